package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.Start;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.main.BootCompleteReceiver;
import com.selnelor.tvsetting.main.QuickSourceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Version A's quick source list (QuickSourceActivity over SourceListLogic) and its boot receiver
 * (BootCompleteReceiver): the list switches the source, then the rules of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class QuickSourceTest {

    @Before
    public void freshMiddleware() {
        ReflectionHelpers.setStaticField(HitvManager.class, "sInstance", null);
    }

    /** The board reports these sources (nothing in the app fills this list). */
    private static void boardSources(int... ids) {
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mSourceList",
                ids);
    }

    private static QuickSourceActivity open() {
        QuickSourceActivity activity =
                Robolectric.buildActivity(QuickSourceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(QuickSourceActivity activity) {
        return (ListView) activity.findViewById(R.id.source_list_view);
    }

    private static void press(QuickSourceActivity activity, int keyCode) {
        Start.press(activity, keyCode);
    }

    @Test
    public void choosingASourceInTheQuickListSwitchesToItAndClosesTheList() {
        boardSources(0, 9, 10);
        SourceManagerInterface.selectSource(0);
        QuickSourceActivity activity = open();

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(9, SourceManagerInterface.getCurSourceId());
        assertEquals(9, SourceManagerInterface.getSelectSourceId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listLeavesOutMediaShowsNamesAndIconsAndMarksLockedSources() {
        boardSources(0, 13, 9, 14, 10);
        SystemSettingInterface.setSrcLockEnable(0, true);
        SystemSettingInterface.setSrcLockEnable(10, true);
        QuickSourceActivity activity = open();
        ListView list = list(activity);

        assertEquals(3, list.getCount());
        String[] names = {"ATV", "HDMI1", "HDMI2"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.source_item_text)).getText());
            assertNotNull(((ImageView) row.findViewById(R.id.source_item_img)).getDrawable());
            // Rows reuse each other's views (the list measures its height on one of them).
            assertEquals(i == 1 ? View.INVISIBLE : View.VISIBLE,
                    row.findViewById(R.id.source_lock_icon).getVisibility());
        }
        // The list opens on the row of the current source (the list view shows it once it
        // leaves touch mode, as a TV starts), and a reused row still shows the lock mark.
        activity.finish();
        SourceManagerInterface.selectSource(10);
        activity = open();
        assertEquals(2, (int) ReflectionHelpers.getField(activity, "mSelectPostion"));
        assertEquals(View.VISIBLE, list(activity).getChildAt(2).findViewById(R.id.source_lock_icon).getVisibility());
    }

    @Test
    public void upOnTheFirstRowWrapsToTheLastAndDownOnTheLastWrapsToTheFirst() {
        boardSources(0, 9, 10);
        SourceManagerInterface.selectSource(0);
        QuickSourceActivity activity = open();
        ListView list = list(activity);

        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, list.getSelectedItemPosition());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, list.getSelectedItemPosition());
    }

    /**
     * The manifest hands BOOT_COMPLETED to BootCompleteReceiver, whose HDMI-CEC sync first reads
     * the audio output device: a vendor member of AudioManager that the stock class under
     * Robolectric lacks, so the job is checked up to that call.
     */
    @Test
    public void bootCompletedReachesTheReceiverWhichStopsAtTheVendorAudioCall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(boot, 0);
        BroadcastReceiver receiver = null;
        for (ResolveInfo info : receivers) {
            if (info.activityInfo.name.equals(BootCompleteReceiver.class.getName())) {
                receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                        .getDeclaredConstructor().newInstance();
            }
        }
        assertNotNull("BootCompleteReceiver is not declared for " + boot.getAction(), receiver);

        try {
            receiver.onReceive(context, boot);
            fail("the vendor audio call ran");
        } catch (NoSuchMethodError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("getMediaOutDevice"));
        }
        assertEquals(-1, Settings.Global.getInt(context.getContentResolver(),
                "hdmi_system_audio_control_enabled", -1));
    }
}

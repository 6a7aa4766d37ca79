/*
 * Drives the input-source popup under Robolectric. Each test sets the source ids the middleware's
 * source manager reports, then opens SourceListActivity in one of two ways: through
 * SettingService's key handling, or directly with the switch action. It then checks the listed
 * names, the focus, the chosen source and when the popup finishes. setUp resets the middleware
 * singleton and tearDown clears the DTV property, so no test sees another's sources or property.
 * The helpers read the list by walking the gallery's children, so names and focus are checked as
 * the views show them.
 */
package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.Start;
import com.selnelor.tvsetting.SettingService;
import com.selnelor.tvsetting.SourceListActivity;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input-source popup that the source key opens: it lists the board's sources in the order of
 * the menu file and switches to the chosen one; then the rules of which sources it lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SourcePagesTest {
    /**
     * System property the popup reads to pick which DTV source to list. tearDown sets it back to
     * empty so a value set by one test does not reach the next.
     */
    private static final String DTV_PROPERTY = "persist.app.support";

    private Application mApp;

    @Before
    public void setUp() {
        // The middleware is process-wide: start each test afresh.
        ReflectionHelpers.setStaticField(HitvManager.class, "sInstance", null);
        // A TV is driven by keys, never in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SystemProperties.set(DTV_PROPERTY, "");
    }

    /** The board reports these sources (nothing in the app sets them). */
    private static void boardSources(int... ids) {
        // Overwrites the source manager's list field directly, in the order given. The popup then
        // lists the sources in the menu file's order: 9, 0, 3 comes out as ATV, CVBS1, HDMI1.
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mSourceList", ids);
    }

    /** The source key as SettingService gets it; returns the activity intent it sends. */
    private Intent pressSourceKey() {
        // The key code goes in the extra SettingService reads, and the service is started with it.
        Intent key = new Intent(mApp, SettingService.class).putExtra("keyevent_keycode", 2001);
        Robolectric.buildService(SettingService.class, key).create().startCommand(0, 1);
        // Idling the main looper runs any work the service posted before the started activity is
        // read; the read gives null if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static SourceListActivity show(Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The idle after it
        // runs whatever the activity posted meanwhile, before the list is read.
        SourceListActivity activity = Robolectric.buildActivity(SourceListActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ViewGroup entries(SourceListActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.tv_source_gallery);
    }

    private static List<String> names(SourceListActivity activity) {
        List<String> names = new ArrayList<String>();
        ViewGroup entries = entries(activity);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Each child of the gallery is one entry, and its text view holds the name, so the
            // names come back in on-screen order.
            names.add(((TextView) entries.getChildAt(i).findViewById(R.id.tv_source_item_txt))
                    .getText().toString());
        }
        return names;
    }

    private static String focusedName(SourceListActivity activity) {
        // If no entry has focus, getFocusedChild gives null and this throws, failing the test
        // instead of returning a name.
        return ((TextView) entries(activity).getFocusedChild().findViewById(R.id.tv_source_item_txt))
                .getText().toString();
    }

    private static void press(SourceListActivity activity, int keyCode) {
        Start.press(activity, keyCode);
    }

    @Test
    public void sourceKeyListsTheBoardSourcesInMenuFileOrderAndChoosingOneSwitches() {
        // Ids 9, 0 and 3 map to HDMI1, ATV and CVBS1. Id 0 is the selected source, which focus
        // starts on as ATV, and 9 is what choosing HDMI1 switches to.
        boardSources(9, 0, 3);
        HitvManager.getInstance().getSourceManager().selectSource(0);

        Intent intent = pressSourceKey();
        // Resolving the sent intent checks that the manifest maps it to SourceListActivity, not
        // merely that some activity intent was sent.
        ResolveInfo target = mApp.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SourceListActivity.class.getName(), target.activityInfo.name);
        SourceListActivity activity = show(intent);

        // The menu file names 21 sources; only the board's three are listed, in the file's order.
        assertEquals(Arrays.asList("ATV", "CVBS1", "HDMI1"), names(activity));
        // Focus starts on the source now shown.
        assertEquals("ATV", focusedName(activity));

        // Two RIGHT presses move focus from ATV past CVBS1 to HDMI1, and CENTER picks it.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("HDMI1", focusedName(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        // Choosing the entry must set both the current and the selected source id to 9.
        assertEquals(9, SourceManagerInterface.getCurSourceId());
        assertEquals(9, SourceManagerInterface.getSelectSourceId());
    }

    @Test
    public void onlyTheDtvSourceNamedByThePropertyIsListed() {
        // DVB-T, ATSC and ISDB-T are all DTV sources; the property picks one of them.
        boardSources(18, 19, 21, 1);
        // ISDB-T is picked, so of ids 18, 19, 21 and 1 only ISDBT and DVBC (id 1) stay.
        SystemProperties.set(DTV_PROPERTY, "isdbt");

        // Opened straight by its action, without going through the key service.
        SourceListActivity activity = show(new Intent("android.intent.hisiaction.HisiSourceSwitch"));

        assertEquals(Arrays.asList("DVBC", "ISDBT"), names(activity));
    }

    @Test
    public void backARepeatedLaunchLostFocusAndTwentyIdleSecondsCloseThePopup() {
        boardSources(0, 9);
        Intent intent = new Intent("android.intent.hisiaction.HisiSourceSwitch");

        SourceListActivity back = show(intent);
        press(back, KeyEvent.KEYCODE_BACK);
        assertTrue(back.isFinishing());

        ActivityController<SourceListActivity> again =
                Robolectric.buildActivity(SourceListActivity.class, intent).setup();
        // A second intent delivered to a popup already up closes it rather than refreshing it.
        again.newIntent(intent);
        assertTrue(again.get().isFinishing());

        ActivityController<SourceListActivity> covered =
                Robolectric.buildActivity(SourceListActivity.class, intent).setup();
        // Losing window focus, as when another window covers the popup, closes it.
        covered.windowFocusChanged(false);
        assertTrue(covered.get().isFinishing());

        // A key restarts the 20 s count.
        SourceListActivity idle = show(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        press(idle, KeyEvent.KEYCODE_DPAD_RIGHT);
        // 19 s, then a key, then 19 s is 38 s in all but only 19 s since the key, so the popup
        // stays. One more second reaches 20 s since the key and closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(idle.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(idle.isFinishing());
    }
}

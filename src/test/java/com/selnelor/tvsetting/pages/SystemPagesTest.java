/*
 * Drives the system pages through MenuDriver and checks each change where it lands. That can be
 * the middleware's system setting, factory or ATV objects, the DTV config, the settings provider
 * read through ProviderHelper, system properties, started and stopped services, or sent
 * broadcasts. setUp clears the middleware and DTV singletons and HiSysManager's reset flag before
 * launching the menu; tearDown empties the two properties a test can set. Rows are reached by
 * counting DPAD presses from the first row, and UP from the first row wraps to the last. Changing
 * a page's row order therefore changes these counts.
 */
package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.widget.EditText;

import com.selnelor.android.hisysmanager.HiSysManager;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SystemSetting;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.ProviderHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The system pages opened from the menu (About System, Restore, More with its Hi Focus page, ESN,
 * Smart Card Manager, Source Setting): each shows its value, writes a change where the code sends
 * it and shows it again on reopening; then the rules these pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SystemPagesTest {
    /**
     * When true, the Restore rows do nothing; tearDown empties it.
     */
    private static final String DISABLE_RESET = "persist.sys.monkey.disablereset";
    /**
     * Action of the ESN reply, and the permission its sender must hold for the page to accept it.
     */
    private static final String ESN_RESPONSE = "com.netflix.ninja.intent.action.ESN_RESPONSE";
    private static final String ESN_PERMISSION = "com.netflix.ninja.permission.ESN";

    private MenuDriver mMenu;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // The middleware is process-wide: start each test afresh.
        ReflectionHelpers.setStaticField(HitvManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DTV.class, "sInstance", null);
        // Static flag set by the factory-reset request. It is cleared so each test sees only its
        // own request.
        ReflectionHelpers.setStaticField(HiSysManager.class, "sResetRequested", false);
        mApp = RuntimeEnvironment.getApplication();
        mMenu = MenuDriver.launch();
    }

    @After
    public void tearDown() {
        SystemProperties.set(DISABLE_RESET, "");
        SystemProperties.set("sys.fbsample.stopservice", "");
    }

    private static DTVConfig dtvConfig() {
        return DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
    }

    private static SystemSetting systemSetting() {
        return HitvManager.getInstance().getSystemSetting();
    }

    private int providerInt(String key) {
        // -1 when the key was never written, so a test can tell "unwritten" apart from a stored 0.
        return ProviderHelper.getInt(mApp.getContentResolver(), key, -1);
    }

    private Dialog open(String strip, String row) {
        return mMenu.open(strip, row);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog reopen(Dialog page, String strip, String row) {
        MenuDriver.press(page, KeyEvent.KEYCODE_BACK);
        assertFalse(page.isShowing());
        Dialog again = open(strip, row);
        assertNotSame(page, again);
        return again;
    }

    private boolean broadcastSent(String action) {
        // Searches every broadcast sent in the test's application, not just the last one.
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aboutSystemShowsTheBoardFacts() {
        Dialog page = open("Advanced", "About System");
        String core = mApp.getString(R.string.str_core);
        // CPU must be a positive core count followed by the core word; DDR must be a decimal size
        // ending in G or M.
        assertTrue(MenuDriver.valueOf(page, "CPU").matches("[1-9][0-9]* " + core));
        // This machine has no Mali GPU parameter file: the page shows the code's 2 cores.
        assertEquals("2 " + core, MenuDriver.valueOf(page, "GPU"));
        assertTrue(MenuDriver.valueOf(page, "DDR").matches("[0-9.]+ [GM]"));
        // No external storage is mounted in the host: the code's 1 G.
        assertEquals("1 G", MenuDriver.valueOf(page, "Flash"));
        assertEquals("Android " + Build.VERSION.RELEASE, MenuDriver.valueOf(page, "Android Version"));
        assertEquals(Build.DISPLAY, MenuDriver.valueOf(page, mApp.getString(R.string.str_software_version)));
    }

    @Test
    public void restoreSettingRestoresTheDefaults() {
        // Both values are moved away from their defaults so the restore can be seen.
        systemSetting().enableScreenBlue(true);
        dtvConfig().setInt("u32StopMode", 0);
        Dialog page = open("Advanced", "Restore");

        // CENTER on the first row raises the settings-restore prompt.
        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog ask = mMenu.top();
        assertNotSame(page, ask);
        assertTrue(MenuDriver.texts(ask).contains(mApp.getString(R.string.user_back_textview)));
        click(ask, R.id.notify_confirm);

        assertFalse(ask.isShowing());
        assertFalse(systemSetting().isScreenBlueEnable());
        // -1 is the default passed to getInt, so the stop mode no longer reads the 0 set above.
        assertEquals(-1, dtvConfig().getInt("u32StopMode", -1));
        assertEquals(mApp.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // The first row alone neither sets the reset flag nor sends MASTER_CLEAR; the second row
        // does both.
        assertFalse((Boolean) ReflectionHelpers.getStaticField(HiSysManager.class, "sResetRequested"));
        assertFalse(broadcastSent("android.intent.action.MASTER_CLEAR"));
    }

    @Test
    public void systemResetRestoresTheSettingsAndAsksForAFactoryReset() {
        systemSetting().enableScreenBlue(true);
        Dialog page = open("Advanced", "Restore");

        // DOWN to the second row, then CENTER raises the system-reset prompt.
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog ask = mMenu.top();
        assertNotSame(page, ask);
        assertTrue(MenuDriver.texts(ask).contains(mApp.getString(R.string.system_back_textview)));
        click(ask, R.id.notify_confirm);

        assertFalse(systemSetting().isScreenBlueEnable());
        assertTrue((Boolean) ReflectionHelpers.getStaticField(HiSysManager.class, "sResetRequested"));
        assertTrue(broadcastSent("android.intent.action.MASTER_CLEAR"));
    }

    @Test
    public void restoreRowsDoNothingWhileTheResetIsDisabled() {
        SystemProperties.set(DISABLE_RESET, "true");
        Dialog page = open("Advanced", "Restore");

        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // No prompt is raised for either row while the property is true.
        assertSame(page, mMenu.top());
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(page, mMenu.top());
        assertFalse(broadcastSent("android.intent.action.MASTER_CLEAR"));
    }

    @Test
    public void moreWritesThePowerMusic() {
        Dialog page = open("Advanced", "More");
        assertEquals(mApp.getString(R.string.off), MenuDriver.valueOf(page, "Power Music"));

        // Power Music starts off; RIGHT turns it on in the factory settings.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(HitvManager.getInstance().getFactory().isPowerMusicEnable());

        assertEquals(mApp.getString(R.string.on), MenuDriver.valueOf(reopen(page, "Advanced", "More"), "Power Music"));
    }

    @Test
    public void moreRowsReachTheSettingsTheyName() {
        Dialog page = open("Advanced", "More");
        // Music Number is off with Power Music, so focus passes to Single Listen and on.
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // Freeze Mode: Black is switch mode 1, written to the DTV and the ATV side alike.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(mApp.getString(R.string.freeze_mode_black), MenuDriver.valueOf(page, "Freeze Mode"));
        // Stop mode 1 must reach both the DTV config and the ATV channel's switch mode.
        assertEquals(1, dtvConfig().getInt("u32StopMode", -1));
        assertEquals(1, HitvManager.getInstance().getAtvChannel().getChnSwitchMode());

        // AI (the last row, UP from the first): face recognition starts the AI service.
        shadowOf(mApp).clearStartedServices();
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        Intent started = shadowOf(mApp).getNextStartedService();
        assertTrue(started.getComponent().getClassName().endsWith(".AIService"));
        assertEquals("face", started.getStringExtra("type"));
        // setting_ai_mode reads 1 after RIGHT. LEFT then stops the same service and writes 0.
        assertEquals(1, providerInt("setting_ai_mode"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(started.getComponent(), shadowOf(mApp).getNextStoppedService().getComponent());
        assertEquals(0, providerInt("setting_ai_mode"));

        // Single Listen (DOWN wraps to the first row and passes Music Number) stores the choice
        // for the service's countdown and closes the menu.
        mMenu.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, providerInt("setting_single_listener"));
        // Turning Single Listen on finishes the menu activity.
        assertTrue(mMenu.activity.isFinishing());
    }

    @Test
    public void hiFocusRowOpensItsPageWhichRunsTheTracker() {
        Dialog more = open("Advanced", "More");
        shadowOf(mApp).clearStartedServices();
        // Hi Focus is the third row from the end.
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog hiFocus = mMenu.top();
        assertNotSame(more, hiFocus);
        assertEquals(mApp.getString(R.string.off), MenuDriver.valueOf(hiFocus, mApp.getString(R.string.str_football_track)));

        // RIGHT turns the tracker on: FbService starts and sys.fbsample.stopservice becomes true.
        // tearDown empties the property.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        Intent started = shadowOf(mApp).getNextStartedService();
        assertTrue(started.getComponent().getClassName().endsWith(".FbService"));
        assertEquals("true", SystemProperties.get("sys.fbsample.stopservice"));

        mMenu.press(KeyEvent.KEYCODE_BACK);
        assertFalse(hiFocus.isShowing());
        // Focus on More is still on Hi Focus, so CENTER opens a fresh page, which must show on.
        MenuDriver.press(more, KeyEvent.KEYCODE_DPAD_CENTER);
        hiFocus = mMenu.top();
        assertEquals(mApp.getString(R.string.on), MenuDriver.valueOf(hiFocus, mApp.getString(R.string.str_football_track)));
        mMenu.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(started.getComponent(), shadowOf(mApp).getNextStoppedService().getComponent());
    }

    @Test
    public void areaCodeTakesFiveDigitsOrMore() {
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        Dialog more = open("Advanced", "More");
        // Four UP presses wrap from the first row to the row that opens the area-code edit dialog.
        mMenu.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog edit = mMenu.top();
        assertNotSame(more, edit);
        assertTrue(MenuDriver.texts(edit).contains(mApp.getString(R.string.str_area_set)));
        EditText input = (EditText) edit.findViewById(R.id.edit_content_input);
        assertEquals("0", input.getText().toString());

        // 1234 has four digits: it is refused with a toast, the dialog stays and the area code
        // stays 0. 12345, with five, is saved and closes the dialog.
        input.setText("1234");
        click(edit, R.id.modify_btn);
        assertEquals(mApp.getString(R.string.toast_num_size_illegal), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertEquals(0, dtv.getAreaCode());

        input.setText("12345");
        click(edit, R.id.modify_btn);
        assertFalse(edit.isShowing());
        assertEquals(12345, dtv.getAreaCode());
    }

    @Test
    public void esnShowsTheValueTheNetflixAppReturns() {
        Dialog page = mMenu.open("Advanced", "ESN");
        // The last matching broadcast is kept, and its flags must be exactly
        // FLAG_INCLUDE_STOPPED_PACKAGES.
        Intent query = null;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if ("com.netflix.ninja.intent.action.ESN".equals(intent.getAction())) {
                query = intent;
            }
        }
        assertEquals(Intent.FLAG_INCLUDE_STOPPED_PACKAGES, query.getFlags());
        String name = mApp.getString(R.string.str_netflix_esn);
        assertEquals(name, MenuDriver.texts(page).get(0));

        // An empty reply is dropped; a reply from a sender holding the permission is shown.
        mApp.sendBroadcast(new Intent(ESN_RESPONSE).putExtra("ESNValue", ""), ESN_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the title row is present, so the empty reply added no value row.
        assertEquals(1, MenuDriver.texts(page).size());
        mApp.sendBroadcast(new Intent(ESN_RESPONSE).putExtra("ESNValue", "TV-ESN-0001"), ESN_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TV-ESN-0001", MenuDriver.valueOf(page, "Netflix ESN:"));
    }

    @Test
    public void smartCardManagerRowsOpenNothing() {
        Dialog page = open("Channel", "Smart Card Manager");
        // The title followed by six rows, in this order.
        assertEquals(List.of("Smart Card Manager", "Info", "Records", "Trading", "Matching", "Manual", "Dual"),
                MenuDriver.texts(page));
        // CENTER on Info, then DOWN and CENTER on Records, opens no dialog.
        mMenu.press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(page, mMenu.top());
    }

    @Test
    public void sourceSettingStoresTheSourceIdWithoutTheMediaSource() {
        // The board's sources as the middleware lists them: ATV, media, DVBC, HDMI1.
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mSourceList",
                new int[] {0, 13, 1, 9});
        Dialog page = open("Advanced", "Source Setting");
        // Source1 starts on ATV (0) and Source2 on DVBC (1).
        assertEquals(mApp.getString(R.string.atv), MenuDriver.valueOf(page, "Source1"));
        assertEquals(mApp.getString(R.string.dvbc), MenuDriver.valueOf(page, "Source2"));

        // Each RIGHT steps Source1 through the list, skipping media id 13: 0 to 1, then 9, then
        // back to 0. LEFT returns it to 9, which the reopened page shows as HDMI1.
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, providerInt("setting_source_source1"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(9, providerInt("setting_source_source1"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, providerInt("setting_source_source1"));
        mMenu.press(KeyEvent.KEYCODE_DPAD_LEFT);

        assertEquals(mApp.getString(R.string.hdmi1),
                MenuDriver.valueOf(reopen(page, "Advanced", "Source Setting"), "Source1"));
    }
}

/*
 * Robolectric tests for the hot-key popups: a broadcast carrying a "hotkey" int reaches
 * SettingHotKeyReceiver, which asks the system to start QuickSettingService. hotKey builds that
 * service once, hands it each started intent, waits for the menu-file parse flag, and returns the
 * newest SelectorView found among the windows Robolectric's window manager holds. setUp clears the
 * static state that outlives a test and sets baseline device values, which each test overrides
 * before sending its key. Tests then press keys on the popup view and check both its texts and the
 * values stored through the interfaces.
 */
package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.HotkeyInputManager;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.main.QuickSettingService;
import com.selnelor.tvsetting.main.SettingHotKeyReceiver;
import com.selnelor.tvsetting.view.SelectorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Version A's hot-key popups: a "hotkey" broadcast to SettingHotKeyReceiver starts
 * QuickSettingService, which parses res/raw/quick_setting.xml and shows a SelectorView window
 * whose value is read from and written to the stand-ins through DataManager and tvlogic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class QuickSettingTest {
    /**
     * The application that sends the broadcasts and records which services were started.
     */
    private Application mApp;
    /**
     * Built on the first hot key and kept, so later keys reach the same service instance and can
     * find the popup it is already showing.
     */
    private ServiceController<QuickSettingService> mService;

    @Before
    public void setUp() {
        // A TV is driven by keys, never in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        mApp = RuntimeEnvironment.getApplication();
        // Process-wide state: the hot-key manager keeps the first context it was given, the
        // selectors' index maps are static, and the stand-ins are singletons.
        ReflectionHelpers.setStaticField(HotkeyInputManager.class, "sInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(
                com.selnelor.tvsetting.main.MyApplication.class, "sTvMenuItemInterface")).clear();
        // Cleared so that hotKey waits for this test's parse and does not see the flag left true
        // by an earlier test.
        com.selnelor.tvsetting.main.MyApplication.setIsParseFinished(false);
        PictureInterface.setPictureMode(0);
        // Baseline values that each test overrides as needed before sending its key.
        SourceManagerInterface.selectSource(22);
        SourceManagerInterface.showTTX(false);
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mFullWindow", false);
        ReflectionHelpers.setField(SourceManagerInterface.getTimingInfo(), "iHeight", 0);
        // Clears the live list the ATV channel reports, so no MTS mode carries over from an
        // earlier test.
        mtsModes().clear();
        ATVChannelInterface.setMtsMode(0);
    }

    @Test
    public void hotKeyShowsPictureModeAndRightChangesIt() throws InterruptedException {
        PictureInterface.setPictureMode(4);

        // 2000 is the Picture Mode key; mode 4 is shown as Vivid.
        SelectorView popup = hotKey(2000);

        assertEquals("Picture Mode", text(popup, R.id.selector_name_txt));
        assertEquals("Vivid", text(popup, R.id.menu_btn));
        // RIGHT from Vivid writes mode 2, shown as Soft.
        key(popup, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Soft", text(popup, R.id.menu_btn));
        assertEquals(2, PictureInterface.getPictureMode());
    }

    @Test
    public void unknownKeyCodeStartsNothing() {
        // Neither 2001 nor -1 leads to a service start, so no popup window appears.
        broadcast(2001);
        broadcast(-1);

        assertNull(shadowOf(mApp).getNextStartedService());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void mtsPopupListsOnlyTheReportedModes() throws InterruptedException {
        SourceManagerInterface.selectSource(0);
        // The device reports modes 1, 7 and 14, with 7 current.
        mtsModes().addAll(Arrays.asList(1, 7, 14));
        ATVChannelInterface.setMtsMode(7);

        SelectorView popup = hotKey(2007);

        List<String> shown = new ArrayList<String>();
        shown.add(text(popup, R.id.menu_btn));
        // Three RIGHT presses walk 7 → 14 → 1 → 7 (BTSC SAP, Auto, Stereo, BTSC SAP), wrapping at
        // the end of the reported list; LEFT from 7 then writes 1.
        for (int i = 0; i < 3; i++) {
            key(popup, KeyEvent.KEYCODE_DPAD_RIGHT);
            shown.add(text(popup, R.id.menu_btn));
        }
        assertEquals(Arrays.asList("BTSC SAP", "Auto", "Stereo", "BTSC SAP"), shown);
        key(popup, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, ATVChannelInterface.getMtsMode());
    }

    @Test
    public void mtsPopupNeedsAtvWithoutTeletext() throws InterruptedException {
        mtsModes().add(1);
        SourceManagerInterface.selectSource(0);
        SourceManagerInterface.showTTX(true);

        // Teletext on ATV blocks the popup even though a mode is reported.
        assertNull(hotKey(2007));
    }

    @Test
    public void displayModeOnlyBelow4kInFullWindow() throws InterruptedException {
        // Aspect 8 is shown as Film once the popup is allowed.
        PictureInterface.setAspect(8, false);
        ReflectionHelpers.setField(SourceManagerInterface.getTimingInfo(), "iHeight", 1080);
        // A 1080-line signal outside full window gets no popup; a full-window 2160-line signal
        // gets none either; only full window at 1080 lines shows it.
        assertNull(hotKey(2004));

        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mFullWindow", true);
        ReflectionHelpers.setField(SourceManagerInterface.getTimingInfo(), "iHeight", 2160);
        assertNull(hotKey(2004));

        ReflectionHelpers.setField(SourceManagerInterface.getTimingInfo(), "iHeight", 1080);
        SelectorView popup = hotKey(2004);
        assertEquals("Display Mode", text(popup, R.id.selector_name_txt));
        assertEquals("Film", text(popup, R.id.menu_btn));
    }

    /**
     * The same hot key on a shown popup steps to the next option; BACK hides the popup, and so
     * does 5 s without a key.
     */
    @Test
    public void sameKeyStepsOnAndBackOrTimeoutHides() throws InterruptedException {
        SelectorView popup = hotKey(2003);
        assertEquals("Standard", text(popup, R.id.menu_btn));

        // The same key returns the same popup and steps Standard to News, written as sound mode 1.
        assertEquals(popup, hotKey(2003));
        assertEquals("News", text(popup, R.id.menu_btn));
        assertEquals(1, HitvManager.getInstance().getAudio().getSoundMode());
        key(popup, KeyEvent.KEYCODE_BACK);
        assertTrue(windows().isEmpty());

        hotKey(2003);
        // At 4.9 s the popup is still shown; 100 ms more reaches the 5 s timeout and removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(windows().isEmpty());
    }

    /** The MTS modes the current signal carries, as the device reports them. */
    private static List<Integer> mtsModes() {
        // The field holds the list object itself, so clearing or adding to it changes what the
        // device reports.
        return ReflectionHelpers.getField(HitvManager.getInstance().getAtvChannel(), "mMtsModeList");
    }

    private void broadcast(int keyCode) {
        mApp.sendBroadcast(new Intent(mApp, SettingHotKeyReceiver.class).putExtra("hotkey", keyCode));
        // Idling the main looper lets the receiver run and request the service start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the hot key, lets the system start (or re-start) QuickSettingService with the intent
     * the receiver asked for, and waits for the menu file to be parsed. Returns the popup on
     * screen, or null.
     */
    private SelectorView hotKey(int keyCode) throws InterruptedException {
        broadcast(keyCode);
        Intent started = shadowOf(mApp).getNextStartedService();
        // A missing start means the receiver refused the key, which the null-returning tests never
        // reach because they still expect a start.
        assertNotNull(started);
        assertEquals(QuickSettingService.class.getName(), started.getComponent().getClassName());
        if (mService == null) {
            mService = Robolectric.buildService(QuickSettingService.class, started).create();
        }
        // Each hot key delivers the receiver's intent as a new start command with start id 1.
        mService.withIntent(started).startCommand(0, 1);
        // Polls up to 500 times at 10 ms, about 5 s of real time; the loop sleeps as well as
        // idling, so the parse finishes off the main looper while posted work keeps running.
        for (int i = 0; i < 500 && !com.selnelor.tvsetting.main.MyApplication.isParseFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<View> shown = windows();
        // The last SelectorView added is the popup this key showed; an empty list means the
        // service showed none.
        return shown.isEmpty() ? null : (SelectorView) shown.get(shown.size() - 1);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = new ArrayList<View>();
        // Only SelectorView windows count, so any other window the app adds does not affect the
        // checks.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof SelectorView) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** A key goes down and up to the popup's focused row, as the window manager sends it. */
    private static void key(View popup, int keyCode) {
        // Both halves are sent because a row may act on the up event rather than the down one.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }
}

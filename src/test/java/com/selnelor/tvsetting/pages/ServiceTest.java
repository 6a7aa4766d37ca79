/*
 * Drives SettingService under Robolectric and checks what it does from outside. The service is
 * created lazily, at most once per test, by key() or service(); key() also hands it an intent
 * carrying a key code. The tests then run or advance the paused main looper so posted and delayed
 * work fires. Results are read from the views added to the window manager, the latest dialog,
 * started activities and services, values in SettingProvider, and middleware fields reached by
 * reflection. setUp puts the process-wide modes, source, timing, backlight, resume timer and
 * booking list back to one start state, and tearDown restores the default time zone.
 */
package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.book.BookTask;
import com.selnelor.tvsetting.BootReceiver;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.SettingService;
import com.selnelor.tvsetting.hotkey.view.MenuView;
import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.util.ProviderHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * SettingService's jobs as the system starts them: the hot-key overlays and actions by the
 * "keyevent_keycode" extra, the sleep, power-off and single-listen countdowns from values written
 * to SettingProvider through ProviderHelper, the wake-up timer on screen-off, and BootReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ServiceTest {
    private Application mApp;
    private ContentResolver mResolver;
    private SettingService mService;
    private TimeZone mZone;

    @Before
    public void setUp() {
        // Kept so tearDown can restore it: setDefault is JVM-wide and would otherwise carry UTC
        // into later test classes.
        mZone = TimeZone.getDefault();
        // The wake-up timer adds the DTV zone offset to bookings; in UTC that offset is 0.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
        // The stand-ins are process-wide: put back what these tests change.
        PictureInterface.setPictureMode(0);
        AudioInterface.setSoundMode(0);
        SourceManagerInterface.selectSource(22);
        SourceManagerInterface.showTTX(false);
        // mFullWindow false and source 22 together mean the zoom key starts out showing nothing.
        Object source = HitvManager.getInstance().getSourceManager();
        ReflectionHelpers.setField(source, "mFullWindow", false);
        // A timing height of 0 is reset here because the zoom test raises it to 2160.
        ReflectionHelpers.setField(SourceManagerInterface.getTimingInfo(), "iHeight", 0);
        ReflectionHelpers.setField(HitvManager.getInstance().getPicture(), "mBacklightOn", false);
        // Zeroed so a resume timer set by an earlier test cannot be mistaken for one set by this
        // test's screen-off.
        ReflectionHelpers.setField(HitvManager.getInstance().getSystemSetting(), "mResumeTimerSeconds", 0);
        // The booking list lives in the shared DTV instance, so a booking left from one test would
        // otherwise move the next test's resume timer.
        bookings().clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        bookings().clear();
    }

    /**
     * Returns the list object held in mTasks itself, so book() and clear() change what the service
     * reads on screen-off.
     */
    private static List<BookTask> bookings() {
        return ReflectionHelpers.getField(
                DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getBookManager(), "mTasks");
    }

    /** Starts the service (once) and hands it a key code the way the system's key handler does. */
    private void key(int code) {
        Intent intent = new Intent(mApp, SettingService.class).putExtra("keyevent_keycode", code);
        // create() runs onCreate only once; later keys reach the same instance, so an overlay
        // shown by an earlier key is still there to be stepped.
        if (mService == null) {
            mService = Robolectric.buildService(SettingService.class, intent).create().get();
        }
        // The intent is delivered explicitly even on the first call, since building and creating
        // the service does not start it.
        mService.onStartCommand(intent, 0, 1);
        // Runs what the command posted, so the overlay is attached before the test looks for it.
        idle();
    }

    private SettingService service() {
        if (mService == null) {
            mService = Robolectric.buildService(SettingService.class).create().get();
            // Lets work posted by onCreate run before the test writes any settings.
            idle();
        }
        return mService;
    }

    private static void idle() {
        // Runs only tasks that are already due, without moving the clock; idleFor moves the clock
        // and fires delayed tasks in time order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        // The shadow records each view added to the window manager, so this list holds the
        // overlays the service put on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The only overlay on screen, or null when none is. */
    private MenuView overlay() {
        List<View> views = overlays();
        // A second key must replace or step the shown overlay, never add another; a larger list
        // fails here.
        assertTrue("more than one overlay: " + views, views.size() <= 1);
        return views.isEmpty() ? null : (MenuView) views.get(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void press(View v, int keyCode) {
        // Both down and up are sent, so the view gets a full press whichever of the two events it
        // acts on.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static boolean press(Dialog d, int keyCode) {
        // The result tells whether the dialog consumed the key; the single-listen test relies on
        // volume down returning false.
        return d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed last dialog counts as none, so assertNull holds both before any dialog and
        // after one has closed.
        return d != null && d.isShowing() ? d : null;
    }

    private Intent nextActivity() {
        // Each call takes the oldest started intent off the queue, so one start can be checked
        // only once and a later call returns null if nothing new started.
        return shadowOf(mApp).getNextStartedActivity();
    }

    private int setting(String key) {
        // -1 tells a key that was never written apart from a 0 the service wrote when clearing it.
        return ProviderHelper.getInt(mResolver, key, -1);
    }

    private static int secondsOfDay() {
        // Seconds since midnight in the default zone, which setUp made UTC, on the same scale as
        // the power-off and power-on times.
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    private static int resumeTimer() {
        // The value the service last passed as the wake-up timer, in seconds from now.
        return ReflectionHelpers.getField(HitvManager.getInstance().getSystemSetting(), "mResumeTimerSeconds");
    }

    // ---- hot keys ----

    @Test
    public void pictureKeyShowsOverlayThatChangesModeAndHidesItself() {
        // setUp set mode 0, which the overlay shows as the standard mode.
        key(2000);

        MenuView view = overlay();
        assertNotNull(view);
        assertEquals("Picture Mode", text(view, R.id.menu_title_txt));
        assertEquals(mApp.getString(R.string.pic_mode_standard_string), text(view, R.id.menu_btn));

        // RIGHT steps the values in a non-numeric order: 0 (standard), then 4 (vivid), then 2
        // (dynamic).
        press(view, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(mApp.getString(R.string.pic_mode_vivid_string), text(view, R.id.menu_btn));
        assertEquals(4, PictureInterface.getPictureMode());

        // The same key while it is shown steps the value.
        key(2000);
        assertEquals(mApp.getString(R.string.pic_mode_dynamic_string), text(overlay(), R.id.menu_btn));
        assertEquals(2, PictureInterface.getPictureMode());

        // Measured from the last key: the overlay is still shown after 4 s and gone by 6 s.
        idleFor(4);
        assertNotNull(overlay());
        idleFor(2);
        assertNull(overlay());

        // Once hidden, the key shows it again with the value set now.
        PictureInterface.setPictureMode(3);
        key(2000);
        assertEquals(mApp.getString(R.string.pic_mode_user_string), text(overlay(), R.id.menu_btn));
        assertEquals(3, PictureInterface.getPictureMode());
    }

    @Test
    public void eachOverlayKeyShowsItsOwnSelectorInPlaceOfTheLastAndStepsItWhenShown() {
        // Paired with keys by index; the last entry comes back to Sound Mode after other overlays
        // have replaced it.
        String[] titles = {"Sound Mode", "3D Mode", "Aspect", "Sound Mode"};
        int[] keys = {2003, 2002, 2021, 2003};
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            MenuView view = overlay();
            assertEquals(titles[i], text(view, R.id.menu_title_txt));
            String shown = text(view, R.id.menu_btn);
            key(keys[i]);
            // The same view object stays on screen and only its value changes when its own key is
            // pressed again.
            assertTrue(view == overlay() && !shown.equals(text(view, R.id.menu_btn)));
        }
        // Standard, stepped to Dialog, shown again on Dialog and stepped to Music.
        assertEquals(2, AudioInterface.getSoundMode());

        // The freeze-close broadcast takes every overlay away.
        mApp.sendBroadcast(new Intent("com.selnelor.tv.setting.freeze.close"));
        idle();
        assertNull(overlay());
    }

    @Test
    public void zoomAndMtsKeysShowTheirOverlayOnlyWhereTheyApply() {
        // Zoom: only for source 13 or a full window, and never on a 4K timing.
        key(2004);
        // Source 22 with no full window: the zoom key adds nothing.
        assertNull(overlay());
        SourceManagerInterface.selectSource(13);
        key(2004);
        assertEquals("Aspect", text(overlay(), R.id.menu_title_txt));
        ReflectionHelpers.setField(SourceManagerInterface.getTimingInfo(), "iHeight", 2160);
        // Clears the shown overlay, so the next key has to open a fresh one rather than step the
        // old one.
        mService.removeAllViews();
        key(2004);
        assertNull(overlay());

        // MTS: only on a TV source, and not while teletext is shown.
        key(2007);
        // The source is still 13 from the zoom steps, which is not a TV source, so MTS shows
        // nothing.
        assertNull(overlay());
        SourceManagerInterface.selectSource(0);
        key(2007);
        assertEquals("MTS", text(overlay(), R.id.menu_title_txt));
        mService.removeAllViews();
        SourceManagerInterface.showTTX(true);
        key(2007);
        assertNull(overlay());
    }

    @Test
    public void sourceAndSettingsKeysStartTheirScreens() {
        // An overlay is shown first to check that the source key removes it before it starts the
        // switcher.
        key(2000);
        key(2001);
        assertNull(overlay());
        Intent source = nextActivity();
        assertEquals("android.intent.hisiaction.HisiSourceSwitch", source.getAction());
        assertTrue((source.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        key(2000);
        key(2005);
        assertNull(overlay());
        Intent menu = nextActivity();
        assertEquals("com.selnelor.android.intent.action.tvsetting", menu.getAction());
        // REORDER_TO_FRONT brings an existing settings activity forward instead of stacking
        // another one.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // With this customer code the source key opens nothing.
        ShadowSystemProperties.override("ro.product.customer.code", "CUSTOMER_X");
        key(2001);
        assertNull(nextActivity());
    }

    // ---- sleep and power-off timers ----

    @Test
    public void sleepTimeShowsCountdownTwentySecondsBeforeTheEndThenShutsDown() {
        service();
        // A value of 1 gives a 60 s timer: the countdown appears 20 s before the end, at 40 s.
        ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 1);
        idle();

        idleFor(39);
        assertNull(shownDialog());
        idleFor(1);
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        assertEquals("20", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        // The countdown uses a system-alert window so it can appear over whatever is in front.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);
        assertNull(nextActivity());

        // The dialog counts 20 down to 1, one a second; the tick after 1 shuts down. (Robolectric's
        // frames move the clock a few ms per tick, hence the margin.)
        idleFor(19);
        assertTrue(dialog.isShowing());
        assertNull(nextActivity());
        idleFor(2);
        assertFalse(dialog.isShowing());
        Intent shutdown = nextActivity();
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", shutdown.getAction());
        // KEY_CONFIRM false asks for a shutdown without a confirmation prompt; the default true
        // makes a missing extra fail.
        assertFalse(shutdown.getBooleanExtra("android.intent.extra.KEY_CONFIRM", true));
        // The sleep time is cleared once it has been used.
        assertEquals(0, setting("setting_sleep_mode_time"));
    }

    @Test
    public void anyKeyCancelsTheCountdown() {
        service();
        ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 1);
        idle();
        idleFor(45);
        Dialog dialog = shownDialog();
        assertNotNull(dialog);

        // Any key at all, including volume up, cancels the countdown.
        press(dialog, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(dialog.isShowing());
        idleFor(60);
        assertNull(nextActivity());
        assertEquals(0, setting("setting_sleep_mode_time"));

        // Also in the last second, when the count has already reached 0.
        ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 1);
        idle();
        // 59.5 s puts the test inside the last second, with 1 showing and the next tick due to
        // shut down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59500));
        dialog = shownDialog();
        assertEquals("1", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        idleFor(5);
        assertNull(nextActivity());
    }

    @Test
    public void powerOffTimeFollowsItsRepeat() {
        service();
        // Every day: the countdown comes 20 s before the time and the setting stays.
        ProviderHelper.putInt(mResolver, "setting_poweroff_time", secondsOfDay() + 60);
        ProviderHelper.putInt(mResolver, "setting_poweroff_repeat", 2);
        idle();
        // With 60 s left the countdown is due at about 40 s: none at 35 s, and one by 45 s.
        idleFor(35);
        assertNull(shownDialog());
        idleFor(10);
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        // CENTER cancels only today's countdown; the daily repeat stays in place.
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, setting("setting_poweroff_repeat"));

        // Once: the timer clears its time and repeat when it fires.
        ProviderHelper.putInt(mResolver, "setting_poweroff_time", secondsOfDay() + 60);
        ProviderHelper.putInt(mResolver, "setting_poweroff_repeat", 1);
        idle();
        idleFor(45);
        assertNotNull(shownDialog());
        assertEquals(0, setting("setting_poweroff_time"));
        assertEquals(0, setting("setting_poweroff_repeat"));
        idleFor(20);
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", nextActivity().getAction());

        // No repeat, or 20 s or less left: nothing is scheduled.
        ProviderHelper.putInt(mResolver, "setting_poweroff_time", secondsOfDay() + 60);
        idle();
        // 15 s left is inside the 20 s countdown window, so even with a repeat nothing is booked.
        ProviderHelper.putInt(mResolver, "setting_poweroff_time", secondsOfDay() + 15);
        ProviderHelper.putInt(mResolver, "setting_poweroff_repeat", 2);
        idle();
        idleFor(90);
        // The latest dialog is still the one closed earlier; not showing means no new countdown
        // appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextActivity());

        // Every day, then moved to a time already passed today: the countdown booked is dropped.
        ProviderHelper.putInt(mResolver, "setting_poweroff_time", secondsOfDay() + 60);
        idle();
        // The repeat is still 2 from the step above, so only the move to a passed time drops the
        // booking.
        ProviderHelper.putInt(mResolver, "setting_poweroff_time", secondsOfDay() - 60);
        idle();
        idleFor(90);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextActivity());
    }

    @Test
    public void countdownEndTakesTheSuspendPathWhenThePropertySaysSo() {
        ShadowSystemProperties.override("persist.sys.shutdown.longpress", "true");
        // Called directly, so the test does not wait for a countdown; no shutdown activity starts
        // on this path.
        service().goToShutdown();
        assertNull(nextActivity());
    }

    // ---- single listen ----

    @Test
    public void singleListenCountsTenSecondsThenCallsTheBacklight() {
        service();
        // Writing 1 shows the countdown dialog at once.
        ProviderHelper.putInt(mResolver, "setting_single_listener", 1);
        idle();
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        assertEquals("10 seconds to turn the screen off, press any key to cancel",
                text(dialog.getWindow().getDecorView(), R.id.progress_title));

        idleFor(9);
        // The backlight call is made only when the 10 s run out, not at 9 s.
        assertFalse((Boolean) ReflectionHelpers.getField(HitvManager.getInstance().getPicture(), "mBacklightOn"));
        idleFor(1);
        assertTrue((Boolean) ReflectionHelpers.getField(HitvManager.getInstance().getPicture(), "mBacklightOn"));
        assertEquals(mApp.getString(R.string.setting_single_listener_exit_tip),
                text(dialog.getWindow().getDecorView(), R.id.progress_title));
    }

    @Test
    public void singleListenKeysCancelExceptVolume() {
        service();
        ProviderHelper.putInt(mResolver, "setting_single_listener", 1);
        idle();
        Dialog dialog = shownDialog();

        // Volume down is not consumed and leaves the dialog open, unlike the other keys.
        assertFalse(press(dialog, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(dialog.isShowing());
        idleFor(2);
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertEquals(0, setting("setting_single_listener"));
        idleFor(20);
        // With the listener cancelled, the backlight call never comes later.
        assertFalse((Boolean) ReflectionHelpers.getField(HitvManager.getInstance().getPicture(), "mBacklightOn"));
    }

    // ---- wake-up timer ----

    private static void book(long startMillis) {
        BookTask task = new BookTask();
        // Only the start date is set, through reflection.
        ReflectionHelpers.setField(task, "mStartDate", new Date(startMillis));
        bookings().add(task);
    }

    private void screenOff() {
        service();
        // idle delivers the broadcast to the receiver the service registered.
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
    }

    private static void assertAbout(int expected, int actual) {
        // A 2 s margin covers the gap between this test reading the clock and the service reading
        // it.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 2);
    }

    @Test
    public void screenOffSetsTheResumeTimerToTheEarlierOfBookingAndPowerOn() {
        service();
        ProviderHelper.putInt(mResolver, "setting_poweron_time", secondsOfDay() + 3600);
        ProviderHelper.putInt(mResolver, "setting_poweron_repeat", 2);
        book(System.currentTimeMillis() + 7200 * 1000L);
        book(System.currentTimeMillis() + 9000 * 1000L);
        screenOff();
        // Power-on at +3600 comes before both bookings (+7200, +9000), so it wins.
        assertAbout(3600, resumeTimer());

        // A booking before the power-on time wins; the timer fires a minute before it.
        book(System.currentTimeMillis() + 1800 * 1000L);
        screenOff();
        // The booking at +1800 now comes first, and the timer is set 60 s before it: 1800 - 60 =
        // 1740.
        assertAbout(1740, resumeTimer());
    }

    @Test
    public void resumeTimerRules() {
        // Power-on time without a repeat: no timer.
        ProviderHelper.putInt(mResolver, "setting_poweron_time", secondsOfDay() + 3600);
        screenOff();
        // The repeat was never written, so the power-on time alone sets no timer.
        assertEquals(0, resumeTimer());

        // Power-on time already passed today: no timer.
        ProviderHelper.putInt(mResolver, "setting_poweron_repeat", 1);
        // Math.max keeps the written time from going below 0.
        ProviderHelper.putInt(mResolver, "setting_poweron_time", Math.max(0, secondsOfDay() - 60));
        screenOff();
        assertEquals(0, resumeTimer());

        // A booking alone sets the timer, also on shutdown.
        book(System.currentTimeMillis() + 600 * 1000L);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        // The booking at +600 less one minute gives 540.
        assertAbout(540, resumeTimer());
    }

    // ---- boot ----

    @Test
    public void bootStartsTheServiceAndResetsAiMode() {
        // A non-zero mode is written first so the reset to 0 on boot can be seen.
        ProviderHelper.putInt(mResolver, "setting_ai_mode", 2);
        // The receiver the manifest declares for boot completed (version A's boot receiver is
        // left out: its own job reaches a vendor AudioManager call).
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        for (BroadcastReceiver receiver : shadowOf(mApp).getReceiversForIntent(boot)) {
            if (receiver instanceof BootReceiver) {
                receiver.onReceive(mApp, boot);
            }
        }

        Intent started = shadowOf(mApp).getNextStartedService();
        // Resolving the started intent against the manifest names the service it reaches.
        ResolveInfo info = mApp.getPackageManager().resolveService(started, 0);
        assertEquals(SettingService.class.getName(), info.serviceInfo.name);
        assertEquals(0, setting("setting_ai_mode"));
    }
}

/*
 * Drives the time pages of the settings menu with key presses through MenuDriver and checks what
 * each row writes: integers in the settings provider (read by stored), Settings.Global values, the
 * default TimeZone, the DTV TimeManager and Robolectric's clock. setUp pins the default zone,
 * resets the shared wake-up, TimeManager, source-list and ATV-programme state, then launches the
 * menu; tearDown restores the zone. Each test opens a page with open, moves the focus with down
 * and press, and reads a row through value, which takes the text after the row's name. Most tests
 * close and reopen a page after BACK to show that the displayed value is read back from storage.
 */
package com.selnelor.tvsetting.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.vo.TvProgram;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.network.si.TimeManager;
import com.selnelor.tvsetting.MenuDriver;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.widget.CustomSettingView;
import com.selnelor.tvsetting.widget.HiDateTimePickerDialog;
import com.selnelor.tvsetting.widget.HiTimePickerDialog;
import com.selnelor.tvsetting.widget.TimeView;
import com.selnelor.tvsetting.widget.TimeZoneView;
import com.selnelor.tvsetting.widget.ZonePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The time pages from the menu: "Time Setup" (date/time, sleep, auto sleep, time sync, time zone
 * and the rows that open "Shutdown Time" and "Power Time"), "Timer Set" and "Boot Wake", with the
 * time pickers their rows open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TimePagesTest {
    private MenuDriver mMenu;
    private ContentResolver mResolver;
    private TimeZone mZone;

    @Before
    public void setUp() throws Exception {
        // Saved before the zone is replaced so tearDown can restore the JVM-wide default that
        // later test classes see.
        mZone = TimeZone.getDefault();
        // Pinned so the Time Zone row starts on London, as timeZoneRowSetsTheSystemZone expects,
        // whatever zone the host runs in.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        // The stand-ins are process-wide: put back what these tests change.
        SystemSettingInterface.setSrcWakeupEnable(6, false);
        SystemSettingInterface.setSrcWakeupEnable(9, false);
        TimeManager timeManager = timeManager();
        // Both TimeManager flags off and its calendar at the current time, so
        // timeSyncSwitchesBetweenNetworkTvAndManualTime starts from a known state whatever an
        // earlier test left.
        timeManager.setTimeToSystem(false);
        timeManager.syncTime(false);
        timeManager.setCalendarTime(Calendar.getInstance());
        // An empty source list and an empty ATV programme list;
        // powerTimeChannelsFollowTheChosenSource fills both, and the instances returned by
        // getInstance are shared, so without this its entries would reach later tests.
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mSourceList", new int[0]);
        ((List<?>) ReflectionHelpers.getField(HitvManager.getInstance().getAtvChannel(), "mProgList")).clear();
        // Launched before the resolver is read, since the resolver comes from the launched
        // activity.
        mMenu = MenuDriver.launch();
        mResolver = mMenu.activity.getContentResolver();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    private static TimeManager timeManager() {
        // Reaches the TimeManager through the DTV plugin named by TimeView.DTV_PLUGIN_NAME; the
        // sync test reads this object's fields by reflection.
        return DTV.getInstance(TimeView.DTV_PLUGIN_NAME).getNetworkManager().getTimeManager();
    }

    private void press(int... keyCodes) {
        mMenu.press(keyCodes);
    }

    private static CustomSettingView page(Dialog dialog) {
        // A page's root view is the first child of the dialog's content frame; the cast holds only
        // while the dialog on top is a settings page, not a picker.
        return (CustomSettingView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Opens a page from the menu as a user does; returns its texts. */
    private List<String> open(String strip, String row) {
        return MenuDriver.texts(mMenu.open(strip, row));
    }

    private List<String> texts() {
        return MenuDriver.texts(mMenu.top());
    }

    /** The value shown right of the row named name on the page on top. */
    private String value(String name) {
        List<String> texts = texts();
        // For a name that is not on the page, indexOf gives -1 and this returns texts.get(0), the
        // page title, rather than failing.
        return texts.get(texts.indexOf(name) + 1);
    }

    private int stored(String key) {
        // -1 comes back for a key never written, so any expected value of 0 or more also proves
        // the row wrote the key.
        return ProviderHelper.getInt(mResolver, key, -1);
    }

    private String string(int id) {
        return mMenu.activity.getString(id);
    }

    /** Moves the focus rows down the page. */
    private void down(int rows) {
        for (int i = 0; i < rows; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    // ---- one short test per page, through the menu ----

    @Test
    public void timeSetupSleepTimeReachesTheProviderAndShowsOnReopen() {
        assertEquals(Arrays.asList("Time Setup", "Time Setting"), open("Time", "Time Setup").subList(0, 2));
        // Three rows down is Sleep Time; one RIGHT moves it from Off to the first entry of the
        // table, stored as 1 minute.
        down(3);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, stored("setting_sleep_mode_time"));

        press(KeyEvent.KEYCODE_BACK);
        // No dialog is left on top, so the reopen below builds the page again from the provider.
        assertNull(mMenu.top());
        open("Time", "Time Setup");
        assertEquals(string(R.string.sleep_1), value("Sleep Time"));
    }

    @Test
    public void shutdownTimeOpensFromTimeSetupAndStoresRepeatAndPickedTime() {
        open("Time", "Time Setup");
        down(1);
        // Row 1 opens Shutdown Time; with nothing stored, Repeat shows Off and Time shows 00:00.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("Shutdown Time", "Repeat", "Off", "Time", "00:00"), texts());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, stored("setting_poweroff_repeat"));

        down(1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(mMenu.top() instanceof HiTimePickerDialog);
        // hour 1, then minute 2, then OK
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // The time is stored in seconds after midnight: 01:02 is 3600 + 2 * 60 = 3720.
        assertEquals(3600 + 2 * 60, stored("setting_poweroff_time"));
        assertEquals("01:02", value("Time"));

        press(KeyEvent.KEYCODE_BACK);
        // The first BACK returns to Time Setup; the second closes the menu before the reopen.
        assertEquals("Time Setup", texts().get(0));
        press(KeyEvent.KEYCODE_BACK);
        open("Time", "Time Setup");
        down(1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The stored repeat code 1 and the 3720 seconds come back as Once and 01:02.
        assertEquals(Arrays.asList("Shutdown Time", "Repeat", string(R.string.timer_repeat_once), "Time", "01:02"),
                texts());
    }

    @Test
    public void powerTimeOpensFromTimeSetupAndStoresTheVolume() {
        open("Time", "Time Setup");
        down(2);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Power Time", texts().get(0));
        // The starting volume is read from the page, so the check holds for any stored default.
        int volume = Integer.parseInt(value("Volume"));
        down(2);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(volume + 1, stored("setting_poweron_valume"));

        // Two BACKs close Power Time and then Time Setup.
        press(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        open("Time", "Time Setup");
        down(2);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(String.valueOf(volume + 1), value("Volume"));
    }

    @Test
    public void timeZoneRowSetsTheSystemZone() {
        open("Time", "Time Setup");
        assertEquals(string(R.string.str_timezone_london), value("Time Zone"));
        // Row 6 is Time Zone; one RIGHT from London goes to the next zone of its list, Asia/Dubai,
        // and sets the JVM default zone.
        down(6);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Asia/Dubai", TimeZone.getDefault().getID());

        press(KeyEvent.KEYCODE_BACK);
        open("Time", "Time Setup");
        assertEquals(string(R.string.str_timezone_dubai), value("Time Zone"));
    }

    @Test
    public void timeZoneListShowsTheDateAndTimeOfThePickedZone() {
        List<Integer> messages = new ArrayList<Integer>();
        // Built directly, not through the menu; the Handler records the what of each message the
        // view sends.
        TimeZoneView view = new TimeZoneView(mMenu.activity,
                new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what)));
        ListView list = view.findViewById(R.id.time_zone_list);
        // Clicking item 0 picks its zone; the expected Calendar is built from the same item
        // through ZonePicker, so both sides use the same zone.
        list.performItemClick(null, 0, 0);
        Calendar now = Calendar.getInstance(ZonePicker.obtainTimeZoneFromItem(list.getItemAtPosition(0)));

        DatePicker date = view.findViewById(R.id.datepicker);
        TimePicker time = view.findViewById(R.id.timepicker);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
        assertEquals(now.get(Calendar.HOUR_OF_DAY), (int) time.getCurrentHour());
        // The view's message arrives only once the main looper runs; exactly one message with what
        // 0 is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), messages);
    }

    @Test
    public void dateTimeRowSetsTheSystemClockToThePickedDate() {
        open("Time", "Time Setup");
        // CENTER on the first row opens the date and time picker.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(mMenu.top() instanceof HiDateTimePickerDialog);
        List<String> shown = texts();
        // The picker's texts are year, month, day, hour and minute in that order.
        int year = Integer.parseInt(shown.get(0));
        // year + 1, then RIGHT over month, day, hour and minute to OK
        press(KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);

        // Robolectric's clock runs the looper: the set moves it on by a year, so the menu's
        // timeouts fall due and it closes; on the TV the clock is apart from the timeouts.
        Calendar clock = Calendar.getInstance();
        // The shadow clock is the one the picker's set moved.
        clock.setTimeInMillis(ShadowSystem.currentTimeMillis());
        assertEquals(year + 1, clock.get(Calendar.YEAR));
        // The picker shows months from 1 while Calendar counts them from 0, hence the + 1.
        assertEquals(Integer.parseInt(shown.get(1)), clock.get(Calendar.MONTH) + 1);
        assertEquals(Integer.parseInt(shown.get(3)), clock.get(Calendar.HOUR_OF_DAY));
        assertEquals(Integer.parseInt(shown.get(4)), clock.get(Calendar.MINUTE));
    }

    /** A year changed under 29 February keeps the day inside the new year's February. */
    @Test
    public void datePickerLimitsTheDayWhenTheYearChanges() {
        open("Time", "Time Setup");
        final int[] picked = new int[3];
        // The listener copies year, month and day out through the array, since a lambda cannot
        // assign a local int.
        new HiDateTimePickerDialog(mMenu.activity, (year, month, day, hour, minute) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        }, 2028, Calendar.FEBRUARY, 29, 10, 0).show();
        // Idling shows the dialog, so it is on top when the keys are pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // year + 1, then RIGHT over month, day, hour and minute to OK
        press(KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // 2029 is no leap year, so day 29 is cut to 28; the month is Calendar.FEBRUARY, counted
        // from 0.
        assertArrayEquals(new int[] {2029, Calendar.FEBRUARY, 28}, picked);
    }

    @Test
    public void timerSetRowsOpenTheTimePickerAndKeepNoValue() {
        // Both rows show 00:00 before the picker and after its OK, so the picked time is not kept.
        assertEquals(Arrays.asList("Timer Set", "Date", "00:00", "Time", "00:00"), open("Time", "Timer Set"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(mMenu.top() instanceof HiTimePickerDialog);
        // UP raises the hour, two RIGHTs move over the minute to OK, and CENTER presses it.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("Timer Set", "Date", "00:00", "Time", "00:00"), texts());
    }

    @Test
    public void bootWakeSwitchOpensTheSourceRowsAndEachStoresItsValue() {
        open("Advanced", "Boot Wake");
        // While the switch is off the source rows are disabled: DOWN stays on the switch.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, stored("SETTING_BOOT_WAKE"));
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, stored("setting_boot_wake_rs232"));
        // The row three below Serial Wake writes to SystemSettingInterface under 6, not to the
        // provider; the reopen shows it as VGA Wake On.
        down(3);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(SystemSettingInterface.getSrcWakeupEnable(6));

        press(KeyEvent.KEYCODE_BACK);
        open("Advanced", "Boot Wake");
        assertEquals(string(R.string.on), value("Wake Switch"));
        assertEquals(string(R.string.on), value("Serial Wake"));
        // Net Wake was never changed and stays Off.
        assertEquals(string(R.string.off), value("Net Wake"));
        assertEquals(string(R.string.on), value("VGA Wake"));
    }

    // ---- rules ----

    @Test
    public void sleepAndAutoSleepRowsMapToMinutes() {
        // Written before the page opens, so the page reads it when it is built.
        ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 45);
        open("Time", "Time Setup");
        // 45 minutes is no row of the table: it shows as the first, Off.
        assertEquals(string(R.string.off), value("Sleep Time"));

        down(3);
        List<Integer> minutes = new ArrayList<Integer>();
        // Ten RIGHTs from Off pass all nine minute entries and wrap back to Off, stored as 0.
        for (int i = 0; i < 10; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            minutes.add(stored("setting_sleep_mode_time"));
        }
        assertEquals(Arrays.asList(1, 10, 20, 30, 60, 90, 120, 180, 240, 0), minutes);

        // Auto Sleep is the next row; its four entries wrap to Off, stored as 0, on the fifth
        // press.
        down(1);
        minutes.clear();
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            minutes.add(stored("setting_auto_sleep_time"));
        }
        assertEquals(Arrays.asList(1, 3, 5, 10, 0), minutes);
    }

    @Test
    public void repeatRowsStoreTheCodesTheServiceReads() {
        open("Time", "Time Setup");
        down(1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        List<Integer> codes = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();
        // Four RIGHTs from Off go round the whole list once, recording code and label after each
        // press.
        for (int i = 0; i < 4; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            codes.add(stored("setting_poweroff_repeat"));
            labels.add(value("Repeat"));
        }
        // SettingService: 1 once, 2 every day, 3 workdays; 0 off.
        assertEquals(Arrays.asList(1, 2, 3, 0), codes);
        assertEquals(Arrays.asList(string(R.string.timer_repeat_once), string(R.string.timer_repeat_everyday),
                string(R.string.timer_repeat_workday), string(R.string.off)), labels);

        // After BACK the focus is still on row 1, so one more row down is Power Time.
        press(KeyEvent.KEYCODE_BACK);
        down(1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        codes.clear();
        List<Integer> bootModes = new ArrayList<Integer>();
        for (int i = 0; i < 4; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            codes.add(stored("setting_poweron_repeat"));
            bootModes.add(stored("setting_boot_mode"));
        }
        assertEquals(Arrays.asList(1, 2, 3, 0), codes);
        // Any repeat but Off also stores 1 in setting_boot_mode; Off stores 0 there.
        assertEquals(Arrays.asList(1, 1, 1, 0), bootModes);
    }

    @Test
    public void powerTimeChannelsFollowTheChosenSource() {
        // Two sources, 0 and 9, and ATV programmes with ids 3 and 7; the page shows 0 as ATV and 9
        // as HDMI.
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mSourceList", new int[] {0, 9});
        List<TvProgram> programmes = ReflectionHelpers.getField(HitvManager.getInstance().getAtvChannel(), "mProgList");
        for (int id : new int[] {3, 7}) {
            TvProgram programme = new TvProgram();
            ReflectionHelpers.setField(programme, "iId", id);
            programmes.add(programme);
        }
        // Source 9 is stored before opening, so the page starts on HDMI.
        ProviderHelper.putInt(mResolver, "setting_poweron_source", 9);
        open("Time", "Time Setup");
        down(2);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // HDMI has no channels: the channel row is off and shows 0.
        assertEquals(string(R.string.hdmi1), value("Source"));
        assertEquals("0", value("Channel"));
        // Index 4 of the page's row list is the Channel row.
        assertFalse(page(mMenu.top()).getList().get(4).isEnable());

        // Source is three rows down; LEFT from 9 goes to 0, ATV, which is stored and shows the
        // first programme's id, 3.
        down(3);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(string(R.string.atv), value("Source"));
        assertEquals(0, stored("setting_poweron_source"));
        assertEquals("3", value("Channel"));
        // The channel row stores the programme id, not its position: RIGHT from 3 gives 7.
        down(1);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("7", value("Channel"));
        assertEquals(7, stored("setting_poweron_atvchanne"));

        // UP back to Source and RIGHT from ATV return to 9, which shows 0 again and disables
        // Channel.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(9, stored("setting_poweron_source"));
        assertEquals("0", value("Channel"));
        assertFalse(page(mMenu.top()).getList().get(4).isEnable());
    }

    @Test
    public void timeSyncSwitchesBetweenNetworkTvAndManualTime() throws Exception {
        open("Time", "Time Setup");
        // The row objects are taken before any press; their isEnable flags, read later, follow the
        // sync changes.
        List<WidgetType> rows = page(mMenu.top()).getList();
        // Row 5 is Time Sync; the first RIGHT from Off picks network time, auto_time 1 and
        // tv_auto_time 0.
        down(5);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(string(R.string.str_timesync_network_time), value("Time Sync"));
        assertEquals(1, Settings.Global.getInt(mResolver, "auto_time"));
        assertEquals(0, Settings.Global.getInt(mResolver, "tv_auto_time"));

        // The DTV clock a second ahead of the host's: TV time sets the system clock from it
        // (a bigger step would run the menu's timeouts on Robolectric's clock).
        Calendar dtv = Calendar.getInstance();
        dtv.setTimeInMillis(ShadowSystem.currentTimeMillis() + 1000);
        timeManager().setCalendarTime(dtv);
        // The second RIGHT picks TV time: both TimeManager flags are set and the settings swap to
        // 0 and 1.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(string(R.string.str_timesync_tv_time), value("Time Sync"));
        assertEquals(0, Settings.Global.getInt(mResolver, "auto_time"));
        assertEquals(1, Settings.Global.getInt(mResolver, "tv_auto_time"));
        assertTrue((Boolean) ReflectionHelpers.getField(timeManager(), "mSyncTime"));
        assertTrue((Boolean) ReflectionHelpers.getField(timeManager(), "mTimeToSystem"));
        // At or after, not equal, because the clock keeps running after the set.
        assertTrue(ShadowSystem.currentTimeMillis() >= dtv.getTimeInMillis());
        // The date/time and zone rows are off while the TV sets the time.
        assertFalse(rows.get(0).isEnable());
        assertFalse(rows.get(6).isEnable());

        // The third RIGHT wraps to Off: both settings are 0, mTimeToSystem is cleared and rows 0
        // and 6 are enabled again.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(string(R.string.off), value("Time Sync"));
        assertEquals(0, Settings.Global.getInt(mResolver, "auto_time"));
        assertEquals(0, Settings.Global.getInt(mResolver, "tv_auto_time"));
        assertFalse((Boolean) ReflectionHelpers.getField(timeManager(), "mTimeToSystem"));
        assertTrue(rows.get(0).isEnable());
        assertTrue(rows.get(6).isEnable());
    }
}

/*
 * Links the settings UI's time-sync choice to Android global settings and the TV time manager, and
 * also handles time-zone sync, daylight saving and the current TV clock. The sync mode is kept as
 * two global flags: AUTO_TIME for network and "tv_auto_time" for TV. dealWithTimeSync writes these
 * flags and getTimeSyncMode reads them back, with network taking priority. getInstance hands out a
 * lazily created shared instance.
 */
package com.selnelor.tvsetting.interfaces;

import android.provider.Settings;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.util.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DTVTimeInterface extends TvBaseInterface {
    private static final String DEFAULT_TIME = "--:--";
    private static final String TAG = "DTVTimeInterface";
    private static final String M_24 = "yyyy-MM-dd H:mm:ss";
    /**
     * Sync positions used by the UI: 0 off, 1 network, 2 TV. dealWithTimeSync treats any other
     * value as off.
     */
    private final int TIME_SYNC_OFF = 0;
    private final int TIME_SYNC_FROM_NETWORK = 1;
    private final int TIME_SYNC_FROM_TV = 2;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile DTVTimeInterface sDTVTimeInterface;

    public DTVTimeInterface() {
    }

    public static DTVTimeInterface getInstance() {
        if (sDTVTimeInterface == null) {
            synchronized (DTVTimeInterface.class) {
                if (sDTVTimeInterface == null) {
                    sDTVTimeInterface = new DTVTimeInterface();
                }
            }
        }
        return sDTVTimeInterface;
    }

    public int enableAutoTvTimeZone(boolean b) {
        return timeManager.syncTimeZone(b);
    }

    public boolean isAutoTvTimeZone() {
        return timeManager.getSyncTimeZoneFlag();
    }

    /**
     * Sets at most one flag per mode so that getTimeSyncMode can read the mode back. Network mode
     * turns TV time and zone sync off and copies the current system Calendar into the TV clock. TV
     * mode turns both syncs on and pushes TV time to the system. Any other pos clears everything.
     */
    public void dealWithTimeSync(int pos) {
        if (pos == TIME_SYNC_FROM_NETWORK) {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
            Settings.Global.putInt(context.getContentResolver(), "tv_auto_time", 0);

            timeManager.syncTime(false);
            timeManager.syncTimeZone(false);

            timeManager.setTimeToSystem(false);
            timeManager.setCalendarTime(Calendar.getInstance());
        } else if (pos == TIME_SYNC_FROM_TV) {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
            Settings.Global.putInt(context.getContentResolver(), "tv_auto_time", 1);

            timeManager.syncTime(true);
            timeManager.syncTimeZone(true);

            timeManager.setTimeToSystem(true);
        } else {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
            Settings.Global.putInt(context.getContentResolver(), "tv_auto_time", 0);

            timeManager.syncTime(false);
            timeManager.syncTimeZone(false);

            timeManager.setTimeToSystem(false);
        }
    }

    /**
     * Only the network position copies system time into the TV clock; other positions do nothing.
     */
    public void syncSystemTime(int pos) {
        if (pos == TIME_SYNC_FROM_NETWORK) {
            timeManager.setCalendarTime(Calendar.getInstance());
        }
    }

    public int getTimeSyncMode() {
        int timeSync = TIME_SYNC_OFF;

        // If both flags are set, network wins, so AUTO_TIME=1 with tv_auto_time=1 reads as 1.
        if (getAutoState(Settings.Global.AUTO_TIME)) {
            timeSync = TIME_SYNC_FROM_NETWORK;
            LogHelper.debug("HiTvApp_Setting_", TAG, "mTimeSync getSysValue return network time");
        } else if (getAutoState("tv_auto_time")) {
            timeSync = TIME_SYNC_FROM_TV;
        } else {
            LogHelper.debug("HiTvApp_Setting_", TAG, "mTimeSync getSysValue return 0");
        }

        return timeSync;
    }

    /**
     * A missing setting counts as off, and any positive value counts as on.
     */
    private boolean getAutoState(String name) {
        boolean enable = false;
        try {
            enable = Settings.Global.getInt(context.getContentResolver(), name) > 0;
        } catch (Settings.SettingNotFoundException snfe) {
            enable = false;
        }
        return enable;
    }

    /**
     * Turns off automatic daylight sync before storing the manual choice, which
     * DataUtil.switchIndexToBool converts from pos.
     */
    public int setDayNightTime(int pos) {
        timeManager.syncDaylight(false);
        return timeManager.setDaylight(DataUtil.switchIndexToBool(pos));
    }

    public int getDayNightMode() {
        return DataUtil.switchBoolToIndex(timeManager.getDaylight());
    }

    /**
     * Formats the TV calendar in its own time zone with a 24-hour pattern, and returns "--:--"
     * when the time manager has no calendar.
     */
    public String getCurTimeDate() {
        Calendar c = timeManager.getCalendarTime();
        String res = DEFAULT_TIME;
        if (c != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(M_24);
            dateFormat.setTimeZone(c.getTimeZone());
            res = dateFormat.format(c.getTime());
        }
        return res;
    }
}

/*
 * Maps settings item ids for power-on and power-off timers, sleep timers, automatic channel and
 * EPG scanning, and TV time options to their stored values. getSysValue and setSysValue route each
 * id first by substring ("ID_Power_Time", "ID_Auto_Scan") to a private helper, otherwise by exact
 * match, and then read or write either Android Settings entries through the context kept by
 * TvBaseLogic or the TV middleware interfaces. Writes report 0 for success and -1 for failure.
 * getItemState and getItems add the power-on source and program lists, and the context must be set
 * before any Settings access.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.Context;
import android.provider.Settings;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.interfaces.DTVTimeInterface;
import com.selnelor.tvsetting.interfaces.PowerTimeInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.Util;

import java.util.Calendar;

public class TvTimeLogic extends TvBaseLogic implements IdInterface {
    private static final String TAG = "TvTimeLogic";

    /**
     * volatile lets the unlocked first check in getInstance see only a fully built instance.
     */
    private static volatile TvTimeLogic sTvTimeLogic;

    private TvTimeLogic() {

    }

    /**
     * Same double-checked locking as the other logic singletons, so all callers share one
     * instance.
     */
    public static TvTimeLogic getInstance() {
        if (sTvTimeLogic == null) {
            synchronized (TvTimeLogic.class) {
                if (sTvTimeLogic == null) {
                    sTvTimeLogic = new TvTimeLogic();
                }
            }
        }
        return sTvTimeLogic;
    }

    @Override
    public int getSysValue(String groupId, String id) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSysValue:id =" + id);
        // An id matching no branch leaves this at 0, while an id that carries one of the two
        // prefixes but is unknown to the helper gets -1 instead.
        int statrt = 0;
        // The prefix checks come first and use contains, so any id holding "ID_Power_Time" or
        // "ID_Auto_Scan" anywhere is sent to a helper before the exact cases below are tried.
        if (id.contains("ID_Power_Time")) {
            statrt = getPowerTimeValue(id);
        } else if (id.contains("ID_Auto_Scan")) {
            statrt = getAutoScanTimeValue(id);
        } else if ("ID_Shutdown_Time_Repeat".equals(id)) {
            statrt = Settings.System.getInt(mContext.getContentResolver(),
                    "setting_poweroff_repeat", 0);
        } else if ("ID_Shutdown_Time_Time".equals(id)) {
            statrt = Settings.System.getInt(mContext.getContentResolver(),
                    "setting_poweroff_time", 0);
        } else if ("ID_Sleep_Time".equals(id)) {
            statrt = Settings.System.getInt(mContext.getContentResolver(),
                    "setting_sleep_mode_time", 0);//default off
        } else if ("ID_Auto_Sleep".equals(id)) {
            // Read from the secure table rather than the system table, and an absent entry yields
            // -1 instead of 0.
            statrt = Settings.Secure.getInt(mContext.getContentResolver(),
                    "sleep_timeout", -1);
        } else if ("ID_No_Signal_Sleep".equals(id)) {
            statrt = Settings.System.getInt(mContext.getContentResolver(),
                    "setting_auto_sleep_time", 0);
        } else if ("ID_Time_Sync".equals(id)) {
            // Reading the sync mode also applies it: the mode just read is passed to
            // syncSystemTime, so displaying this item can change the system time.
            statrt = DTVTimeInterface.getInstance().getTimeSyncMode();
            DTVTimeInterface.getInstance().syncSystemTime(statrt);
        } else if ("ID_Time_Summer_Time".equals(id)) {
            statrt = DTVTimeInterface.getInstance().getDayNightMode();
        } else if ("ID_Time_Auto_TimeZone".equals(id)) {
            // The boolean is turned into the 1/0 index the item uses.
            statrt = (DTVTimeInterface.getInstance().isAutoTvTimeZone()) ? 1 : 0;
        } else {
            LogHelper.debug("HiTvApp_Setting_", TAG, "getSysValue:id( + " + id + " )is other itemID.");
        }
        return statrt;
    }

    @Override
    public int setSysValue(String groupId, String id, int index) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "setSysValue:id = " + id + ", index = " + index);
        // Stays 0 for any branch that does not assign it, so the time sync branch and an unknown
        // id both report success.
        int status = 0;

        if (id.contains("ID_Power_Time")) {
            status = setPowerTimeValue(id, index);
        } else if (id.contains("ID_Auto_Scan")) {
            status = setAutoScanTimeValue(id, index);
        } else if ("ID_Shutdown_Time_Repeat".equals(id)) {
            // The boolean from Util.putSystemSettingsInt becomes 0 on true and -1 on false, the
            // same mapping used for every Settings write here.
            status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                    "setting_poweroff_repeat", index) ? 0 : -1;
        } else if ("ID_Shutdown_Time_Time".equals(id)) {
            status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                    "setting_poweroff_time", index) ? 0 : -1;
        } else if ("ID_Auto_Sleep".equals(id)) {
            // Written through the secure table to match the read in getSysValue.
            status = Settings.Secure.putInt(mContext.getContentResolver(),
                    "sleep_timeout", index) ? 0 : -1;
        } else if ("ID_Sleep_Time".equals(id)) {
            status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                    "setting_sleep_mode_time", index) ? 0 : -1;
        } else if ("ID_No_Signal_Sleep".equals(id)) {
            status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                    "setting_auto_sleep_time", index) ? 0 : -1;
        } else if ("ID_Time_Sync".equals(id)) {
            // The result of dealWithTimeSync is not captured, so status keeps 0.
            DTVTimeInterface.getInstance().dealWithTimeSync(index);
        } else if ("ID_Time_Summer_Time".equals(id)) {
            status = DTVTimeInterface.getInstance().setDayNightTime(index);
        } else if ("ID_Time_Auto_TimeZone".equals(id)) {
            // The index is converted by DataUtil.switchIndexToBool before the automatic time zone
            // is enabled or disabled.
            status = DTVTimeInterface.getInstance().enableAutoTvTimeZone(DataUtil.switchIndexToBool(index));
        } else {
            LogHelper.debug("HiTvApp_Setting_", TAG, "setSysValue:id( + " + id + " )is other itemID.");
        }

        return status;
    }

    @Override
    public DataUtil.ItemStateEnum getItemState(String groupId, String id) {
        // Only the power-on program item has its own rule: it is enabled only while the current
        // source is ATV or a digital broadcast source; every other id uses TvBaseLogic's state.
        switch (id) {
            case "ID_Power_Time_Program":
                return TvSourceStateLogic.getInstance().isTVSource() ? DataUtil.ItemStateEnum.ENABLE
                        : DataUtil.ItemStateEnum.DISABLE;
            default:
                return super.getItemState(groupId, id);
        }
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public String[] getItems(String group, String item) {
        // The source and program lists come from the middleware; every other item falls back to
        // TvBaseLogic.
        if ("ID_Power_Time_Source".equals(item)) {
            return SourceManagerInterface.getSourceList(mContext);
        } else if ("ID_Power_Time_Program".equals(item)) {
            return PowerTimeInterface.getInstance().getTvProgram();
        }

        return super.getItems(group, item);
    }

    private int getPowerTimeValue(String id) {
        int status;
        if ("ID_Power_Time_Repeat".equals(id)) {
            status = Settings.System.getInt(mContext.getContentResolver(),
                    "setting_poweron_repeat", 0);
        } else if ("ID_Power_Time_Time".equals(id)) {
            status = Settings.System.getInt(mContext.getContentResolver(),
                    "setting_poweron_time", 0);
        } else if ("ID_Power_Time_Volume".equals(id)) {
            status = SystemSettingInterface.getWakeupTimeOutVolume();
            LogHelper.debug("HiTvApp_Setting_", TAG, "getWakeupTimeOutVolume: " + status);
        } else if ("ID_Power_Time_Source".equals(id)) {
            status = PowerTimeInterface.getInstance().getPowerOnSource();
        } else if ("ID_Power_Time_Program".equals(id)) {
            status = PowerTimeInterface.getInstance().getPowerOnChannel();
        } else {
            // -1 marks an id with the power-time prefix that none of the five cases names.
            status = -1;
            LogHelper.error("HiTvApp_Setting_", TAG, "getPowerTimeValue:it is invalid id");
        }
        return status;
    }

    private int setPowerTimeValue(String id, int index) {
        int status;
        if ("ID_Power_Time_Repeat".equals(id)) {
            // Both writes must succeed for 0, and with && the boot mode entry is skipped if the
            // repeat write fails. Boot mode is 0 only for index 0; index 3, for example, stores
            // repeat 3 and boot mode 1.
            status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                    "setting_poweron_repeat", index) &&
                    Util.putSystemSettingsInt(mContext.getContentResolver(),
                            "setting_boot_mode", (index == 0) ? 0 : 1) ? 0 : -1;
        } else if ("ID_Power_Time_Time".equals(id)) {
            status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                    "setting_poweron_time", index) ? 0 : -1;
        } else if ("ID_Power_Time_Volume".equals(id)) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "setWakeupTimeOutVolume(index): " + index);
            status = SystemSettingInterface.setWakeupTimeOutVolume(index);
        } else if ("ID_Power_Time_Source".equals(id)) {
            // The program item depends on the chosen power-on source, so it is refreshed right
            // after; the refresh runs whether or not the write succeeded.
            status = PowerTimeInterface.getInstance().setPowerOnSource(index) ? 0 : -1;
            //update channel
            updateItemById("ID_Power_Time_Program");
        } else if ("ID_Power_Time_Program".equals(id)) {
            status = PowerTimeInterface.getInstance().setPowerOnChannel(index);
        } else {
            status = -1;
            LogHelper.error("HiTvApp_Setting_", TAG, "setPowerTimeValue: id is invalid");
        }
        return status;
    }

    private int getAutoScanTimeValue(String id) {
        int status = 0;
        switch (id) {
            case "ID_Auto_Scan_Channel_Switch":
                // Switch states are returned as 1 or 0, and an unknown id gives -1.
                status = SystemSettingInterface.getAutoUpdateProgEnable() ? 1 : 0;
                break;
            case "ID_Auto_Scan_Channel_Time":
                status = Settings.System.getInt(mContext.getContentResolver(),
                        "setting_auto_scan_channel_time", 0);
                break;
            case "ID_Auto_Scan_EPG_Switch":
                status = SystemSettingInterface.getEPGEnable() ? 1 : 0;
                break;
            case "ID_Auto_Scan_EPG_Time":
                status = Settings.System.getInt(mContext.getContentResolver(),
                        "setting_auto_scan_epg_time", 0);
                break;
            default:
                status = -1;
                LogHelper.error("HiTvApp_Setting_", TAG, "getAutoScanTimeValue : id is invalid.");
        }
        return status;
    }

    private int setAutoScanTimeValue(String id, int index) {
        int status = 0;
        switch (id) {
            case "ID_Auto_Scan_Channel_Switch":
                // Any non-zero index enables automatic program updates.
                status = SystemSettingInterface.setAutoUpdateProgEnable((index == 0) ? false : true);
                break;
            case "ID_Auto_Scan_Channel_Time":
                status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                        "setting_auto_scan_channel_time", index) ? 0 : -1;
                break;
            case "ID_Auto_Scan_EPG_Switch":
                status = SystemSettingInterface.setEPGEnable((index == 0) ? false : true);
                break;
            case "ID_Auto_Scan_EPG_Time":
                status = Util.putSystemSettingsInt(mContext.getContentResolver(),
                        "setting_auto_scan_epg_time", index) ? 0 : -1;
                break;
            default:
                status = -1;
                LogHelper.error("HiTvApp_Setting_", TAG, "setAutoScanTimeValue : id is invalid.");
        }
        return status;
    }

    /**
     * Writes the current time to the RTC, then programs an RTC wakeup delayTime seconds from now
     * from the day of week, day of month, hour and minute read at the start.
     */
    private void setRTCAlarmTimeFromNow(int delayTime) {
        Calendar getRtcCalendar = null;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DATE);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        LogHelper.debug("HiTvApp_Setting_", TAG, "delayTime(s) = " +  delayTime);
        LogHelper.debug("HiTvApp_Setting_", TAG, "current:  year=" + year + ",month=" + month + ",date=" + dayOfMonth
                + ",week=" + dayOfWeek + ",hour=" + hourOfDay + ",minute=" + minute + ",second=" + second);

        int ret = SystemSettingInterface.setRtcTime(cal);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setRtcTime, ret = " +  ret);

        // The RTC read-back is only logged; the alarm is computed from the current time.
        getRtcCalendar = SystemSettingInterface.getRtcTime();

        LogHelper.debug("HiTvApp_Setting_", TAG, "getRtcTime:" + "," + "year=" + getRtcCalendar.get(Calendar.YEAR)
                + "," + "month=" + getRtcCalendar.get(Calendar.MONTH) + "," + "date="
                + getRtcCalendar.get(Calendar.DATE) + "," + "week=" + getRtcCalendar.get(Calendar.DAY_OF_WEEK)
                + "," + "hour=" + getRtcCalendar.get(Calendar.HOUR_OF_DAY) + "," + "minute="
                + getRtcCalendar.get(Calendar.MINUTE) + "," + "second=" + getRtcCalendar.get(Calendar.SECOND));

        // Only whole minutes count, since delayTime / 60 drops leftover seconds (90 s adds 1
        // minute). At 14:50 with delayTime 900, minute becomes 65, wraps to 5 and hour goes to 15;
        // hour 24 wraps to 0 while the day values stay as first read.
        minute += delayTime / 60;
        if (minute >= 60) {
            minute %= 60;
            hourOfDay += 1;
        }
        if (hourOfDay >= 24) {
            hourOfDay = 0;
        }

        LogHelper.debug("HiTvApp_Setting_", TAG, "setRTCAlarmTimeFromNow: minute = " + minute);
        SystemSettingInterface.setWakeupTimeByRtc(dayOfWeek, dayOfMonth, hourOfDay, minute, 1);
    }
}

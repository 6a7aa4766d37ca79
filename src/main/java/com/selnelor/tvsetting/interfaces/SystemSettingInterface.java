/*
 * Gives the settings menus one static entry point per SystemSetting call. The calls cover the TV
 * system, locks and parental tables, front-panel keys and blue screen, HDMI input EDID, capability
 * checks, restores, wake-up timers and the RTC, standby scan, and the programme-update and EPG
 * switches. Each method fetches SystemSetting from the HitvManager singleton at call time, passes
 * its arguments on untouched, and writes one debug line holding the arguments and result. The
 * class keeps no state, so calls may come in any order. Most settings come as a setter and a
 * getter named after the same platform setting.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SystemSetting;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Static wrappers over the HitvManager SystemSetting object: locks, parental ratings, wake-up
 * and standby settings, capabilities and restoring defaults. Each call logs and returns the
 * platform's result unchanged (status 0 = success).
 */
public class SystemSettingInterface {
    /**
     * Log tag for this class; every line also carries the shared prefix HiTvApp_Setting_ passed as
     * the first argument.
     */
    private static final String TAG = "SystemSettingInterface";

    /**
     * Looks the object up on every call instead of caching it, so each wrapper always goes through
     * the current HitvManager instance.
     */
    private static SystemSetting getSystemSetting() {
        return HitvManager.getInstance().getSystemSetting();
    }

    /**
     * The raw platform code is returned with no mapping to a menu index.
     */
    public static int getTvSystem() {
        int value = getSystemSetting().getTvSystem();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getTvSystem value = " + value);
        return value;
    }

    /**
     * Turns a lock on or off: type 1 input lock, 2 channel lock, 3 parental (V-chip) lock.
     */
    public static int setLockEnable(int type, boolean enable) {
        int value = getSystemSetting().setLockEnable(type, enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setLockEnable type = " + type + ", enable = " + enable + " value = " + value);
        return value;
    }

    /**
     * Takes the same type codes as setLockEnable (1 input, 2 channel, 3 parental).
     */
    public static boolean getLockEnable(int type) {
        boolean value = getSystemSetting().getLockEnable(type);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "getLockEnable type = " + type + " value = " + value);
        return value;
    }

    /**
     * A per-source lock flag keyed by the platform source id, the same numbering
     * SourceManagerInterface uses.
     */
    public static int setSrcLockEnable(int sourceId, boolean enable) {
        int value = getSystemSetting().setSrcLockEnable(sourceId, enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setSrcLockEnable sourceId = " + sourceId + ", enable = " + enable + " value = "
                + value);
        return value;
    }

    /**
     * Reads the per-source flag set by setSrcLockEnable for the same source id.
     */
    public static boolean getSrcLockEnable(int sourceId) {
        boolean value = getSystemSetting().getSrcLockEnable(sourceId);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "getSrcLockEnable sourceId = " + sourceId + " value = " + value);
        return value;
    }

    /**
     * The parental-lock table of a rating type (0 US movie, 1 US TV, 2 Canadian English,
     * 3 Canadian French). Never null.
     */
    public static ArrayList<Integer> getParentLock(int type) {
        // The log line prints the whole list, so a large table gives a long debug line.
        ArrayList<Integer> value = getSystemSetting().getParentLock(type);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "getParentLock type = " + type + " value = " + value);
        return value;
    }

    /**
     * The list is handed to the platform as given, with no copy or check of its length or values.
     */
    public static int setParentLock(int type, ArrayList<Integer> data) {
        int value = getSystemSetting().setParentLock(type, data);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setParentLock type = " + type + ", data = " + data + " value = " + value);
        return value;
    }

    /**
     * Locks (true) or unlocks the front-panel keys.
     */
    public static int enableLSADCKey(boolean enable) {
        int value = getSystemSetting().enableLSADCKey(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableLSADCKey enable = " + enable + " value = " + value);
        return value;
    }

    /**
     * Reads the state set by enableLSADCKey.
     */
    public static boolean isLSADCKeyEnable() {
        boolean value = getSystemSetting().isLSADCKeyEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isLSADCKeyEnable value = " + value);
        return value;
    }

    /**
     * Switches the blue screen; its state is read with isScreenBlueEnable.
     */
    public static int enableScreenBlue(boolean enable) {
        int value = getSystemSetting().enableScreenBlue(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableScreenBlue enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean isScreenBlueEnable() {
        boolean value = getSystemSetting().isScreenBlueEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isScreenBlueEnable value = " + value);
        return value;
    }

    /**
     * Turns wake-up from standby by a signal on the source on or off.
     */
    public static int setSrcWakeupEnable(int sourceId, boolean enable) {
        int value = getSystemSetting().setSrcWakeupEnable(sourceId, enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setSrcWakeupEnable sourceId = " + sourceId + ", enable = " + enable + " value = "
                + value);
        return value;
    }

    /**
     * Reads the per-source wake-up flag set by setSrcWakeupEnable.
     */
    public static boolean getSrcWakeupEnable(int sourceId) {
        boolean value = getSystemSetting().getSrcWakeupEnable(sourceId);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "getSrcWakeupEnable sourceId = " + sourceId + " value = " + value);
        return value;
    }

    /**
     * The type code is passed unchanged; getHdmirxEdidCap reports the highest version the device
     * supports.
     */
    public static int setHdmirxEdidType(int type) {
        int value = getSystemSetting().setHdmirxEdidType(type);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setHdmirxEdidType type = " + type + " value = " + value);
        return value;
    }

    /**
     * Returns the EDID type code as stored by the platform.
     */
    public static int getHdmirxEdidType() {
        int value = getSystemSetting().getHdmirxEdidType();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getHdmirxEdidType value = " + value);
        return value;
    }

    /**
     * Highest HDMI input EDID version the device supports.
     */
    public static int getHdmirxEdidCap() {
        int value = getSystemSetting().getHdmirxEdidCap();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getHdmirxEdidCap value = " + value);
        return value;
    }

    /**
     * The capability code goes to the platform unchanged; the result is true or false only.
     */
    public static boolean isCapabilitySupport(int capability) {
        boolean value = getSystemSetting().isCapabilitySupport(capability);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "isCapabilitySupport capability = " + capability + " value = " + value);
        return value;
    }

    /**
     * Restores defaults; the narrower restores for picture and audio are separate calls below.
     */
    public static int restoreDefault() {
        int value = getSystemSetting().restoreDefault();
        LogHelper.debug("HiTvApp_Setting_", TAG, "restoreDefault value = " + value);
        return value;
    }

    public static int restorePic() {
        int value = getSystemSetting().restorePic();
        LogHelper.debug("HiTvApp_Setting_", TAG, "restorePic value = " + value);
        return value;
    }

    public static int restoreAud() {
        int value = getSystemSetting().restoreAud();
        LogHelper.debug("HiTvApp_Setting_", TAG, "restoreAud value = " + value);
        return value;
    }

    /**
     * Arms the wake-up timer to fire seconds from now.
     */
    public static int setResumeTimer(int seconds) {
        // Takes a relative delay in seconds, unlike setWakeupTimeByRtc, which takes calendar
        // fields.
        int value = getSystemSetting().setResumeTimer(seconds);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setResumeTimer seconds = " + seconds + " value = " + value);
        return value;
    }

    /**
     * The fields go to the platform in this order, and enable is an int code passed as given, not
     * a boolean.
     */
    public static int setWakeupTimeByRtc(int dayOfWeek, int dayOfMonth, int hourOfDay, int minute,
            int enable) {
        int value = getSystemSetting().setWakeupTimeByRtc(
                dayOfWeek, dayOfMonth, hourOfDay, minute, enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setWakeupTimeByRtc dayOfWeek = " + dayOfWeek + ", dayOfMonth = " + dayOfMonth
                + ", hourOfDay = " + hourOfDay + ", minute = " + minute + ", enable = " + enable
                + " value = " + value);
        return value;
    }

    /**
     * time must not be null: the log line calls time.getTime() after the platform call returns.
     */
    public static int setRtcTime(Calendar time) {
        int value = getSystemSetting().setRtcTime(time);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setRtcTime time = " + time.getTime() + " value = " + value);
        return value;
    }

    /**
     * The RTC time; never null.
     */
    public static Calendar getRtcTime() {
        // The log line calls value.getTime(), so this relies on the platform never returning null.
        Calendar value = getSystemSetting().getRtcTime();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getRtcTime value = " + value.getTime());
        return value;
    }

    /**
     * Switches scanning during standby; read back with getStandbyScanEnable.
     */
    public static int setStandbyScanEnable(boolean enable) {
        int value = getSystemSetting().setStandbyScanEnable(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setStandbyScanEnable enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean getStandbyScanEnable() {
        boolean value = getSystemSetting().getStandbyScanEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getStandbyScanEnable value = " + value);
        return value;
    }

    /**
     * The volume value is passed unchanged, with no range check here.
     */
    public static int setWakeupTimeOutVolume(int volume) {
        int value = getSystemSetting().setWakeupTimeOutVolume(volume);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setWakeupTimeOutVolume volume = " + volume + " value = " + value);
        return value;
    }

    public static int getWakeupTimeOutVolume() {
        int value = getSystemSetting().getWakeupTimeOutVolume();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getWakeupTimeOutVolume value = " + value);
        return value;
    }

    /**
     * Switches automatic programme update; read back with getAutoUpdateProgEnable.
     */
    public static int setAutoUpdateProgEnable(boolean enable) {
        int value = getSystemSetting().setAutoUpdateProgEnable(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setAutoUpdateProgEnable enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean getAutoUpdateProgEnable() {
        boolean value = getSystemSetting().getAutoUpdateProgEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getAutoUpdateProgEnable value = " + value);
        return value;
    }

    /**
     * Switches the EPG; read back with getEPGEnable.
     */
    public static int setEPGEnable(boolean enable) {
        int value = getSystemSetting().setEPGEnable(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setEPGEnable enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean getEPGEnable() {
        boolean value = getSystemSetting().getEPGEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getEPGEnable value = " + value);
        return value;
    }
}

/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * System-setting sub-API of {@link HitvManager}. Every value set is held in memory and read back
 * by the matching getter; setters return 0 (success), values never set read as 0 / false. The TV
 * system, the supported capabilities and the highest HDMI EDID version describe the device;
 * nothing the app calls sets them, so they stay 0 / none unless a test changes the fields.
 * The RTC runs with the system clock until it is set, then keeps the offset it was set to.
 */
public class SystemSetting {

    /** Entries in each parental-lock table (the US TV table is the longest, with 49). */
    private static final int PARENT_LOCK_SIZE = 49;

    private int mTvSystem;
    private final Set<Integer> mCapabilities = new HashSet<>();
    private int mHdmirxEdidCap;

    private final Map<Integer, Boolean> mLockEnable = new HashMap<>();
    private final Map<Integer, Boolean> mSrcLockEnable = new HashMap<>();
    private final Map<Integer, Boolean> mSrcWakeupEnable = new HashMap<>();
    private final Map<Integer, ArrayList<Integer>> mParentLocks = new HashMap<>();
    private boolean mLSADCKeyEnable;
    private boolean mScreenBlueEnable;
    private int mHdmirxEdidType;
    private boolean mStandbyScanEnable;
    private int mWakeupTimeOutVolume;
    private boolean mAutoUpdateProgEnable;
    private boolean mEPGEnable;
    private int mResumeTimerSeconds;
    private int[] mRtcWakeup;
    private long mRtcOffsetMillis;

    /** Returns the device's TV system (3 is the ISDB system). */
    public int getTvSystem() {
        return mTvSystem;
    }

    /** Turns the lock of the given type on or off. */
    public int setLockEnable(int type, boolean enable) {
        mLockEnable.put(type, enable);
        return 0;
    }

    /** Returns whether the lock of the given type is on. */
    public boolean getLockEnable(int type) {
        return mLockEnable.getOrDefault(type, false);
    }

    /** Locks or unlocks one input source. */
    public int setSrcLockEnable(int sourceId, boolean enable) {
        mSrcLockEnable.put(sourceId, enable);
        return 0;
    }

    /** Returns whether the input source is locked. */
    public boolean getSrcLockEnable(int sourceId) {
        return mSrcLockEnable.getOrDefault(sourceId, false);
    }

    /**
     * Returns a copy of the parental-lock table of the given rating type. A table holds {@link
     * #PARENT_LOCK_SIZE} entries, all 0 (nothing blocked) until written.
     */
    public ArrayList<Integer> getParentLock(int type) {
        return new ArrayList<>(table(type));
    }

    /**
     * Writes the given entries over the start of the parental-lock table of the given type; the
     * entries after them keep their values.
     */
    public int setParentLock(int type, ArrayList<Integer> data) {
        List<Integer> table = table(type);
        for (int i = 0; i < data.size() && i < table.size(); i++) {
            table.set(i, data.get(i));
        }
        return 0;
    }

    private ArrayList<Integer> table(int type) {
        ArrayList<Integer> table = mParentLocks.get(type);
        if (table == null) {
            table = new ArrayList<>();
            for (int i = 0; i < PARENT_LOCK_SIZE; i++) {
                table.add(0);
            }
            mParentLocks.put(type, table);
        }
        return table;
    }

    /** Locks or unlocks the front-panel keys. */
    public int enableLSADCKey(boolean enable) {
        mLSADCKeyEnable = enable;
        return 0;
    }

    /** Returns whether the front-panel keys are locked. */
    public boolean isLSADCKeyEnable() {
        return mLSADCKeyEnable;
    }

    /** Turns the blue screen on no signal on or off. */
    public int enableScreenBlue(boolean enable) {
        mScreenBlueEnable = enable;
        return 0;
    }

    /** Returns whether the blue screen on no signal is on. */
    public boolean isScreenBlueEnable() {
        return mScreenBlueEnable;
    }

    /** Turns wake-up by a signal on the given source on or off. */
    public int setSrcWakeupEnable(int sourceId, boolean enable) {
        mSrcWakeupEnable.put(sourceId, enable);
        return 0;
    }

    /** Returns whether a signal on the given source wakes the device. */
    public boolean getSrcWakeupEnable(int sourceId) {
        return mSrcWakeupEnable.getOrDefault(sourceId, false);
    }

    /** Sets the HDMI input EDID version. */
    public int setHdmirxEdidType(int type) {
        mHdmirxEdidType = type;
        return 0;
    }

    /** Returns the HDMI input EDID version. */
    public int getHdmirxEdidType() {
        return mHdmirxEdidType;
    }

    /** Returns the highest HDMI input EDID version the device supports. */
    public int getHdmirxEdidCap() {
        return mHdmirxEdidCap;
    }

    /** Returns whether the device has the given capability (e.g. a sound processor). */
    public boolean isCapabilitySupport(int capability) {
        return mCapabilities.contains(capability);
    }

    /** Restores the factory defaults: picture, audio and the settings held here. */
    public int restoreDefault() {
        restorePic();
        restoreAud();
        mLockEnable.clear();
        mSrcLockEnable.clear();
        mSrcWakeupEnable.clear();
        mParentLocks.clear();
        mLSADCKeyEnable = false;
        mScreenBlueEnable = false;
        mHdmirxEdidType = 0;
        mStandbyScanEnable = false;
        mWakeupTimeOutVolume = 0;
        mAutoUpdateProgEnable = false;
        mEPGEnable = false;
        return 0;
    }

    /** Restores the picture defaults. */
    public int restorePic() {
        HitvManager.getInstance().getPicture().restoreDefaults();
        return 0;
    }

    /** Restores the audio defaults. */
    public int restoreAud() {
        HitvManager.getInstance().getAudio().restoreDefaults();
        return 0;
    }

    /** Arms the wake-up timer to fire the given number of seconds from now. */
    public int setResumeTimer(int seconds) {
        mResumeTimerSeconds = seconds;
        return 0;
    }

    /** Arms (enable 1) or clears the RTC wake-up alarm. */
    public int setWakeupTimeByRtc(int dayOfWeek, int dayOfMonth, int hourOfDay, int minute,
            int enable) {
        mRtcWakeup = enable == 0 ? null : new int[] {dayOfWeek, dayOfMonth, hourOfDay, minute};
        return 0;
    }

    /** Sets the RTC to the given time. */
    public int setRtcTime(Calendar time) {
        mRtcOffsetMillis = time.getTimeInMillis() - System.currentTimeMillis();
        return 0;
    }

    /** Returns the RTC time. */
    public Calendar getRtcTime() {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis() + mRtcOffsetMillis);
        return time;
    }

    /** Turns the channel scan in standby on or off. */
    public int setStandbyScanEnable(boolean enable) {
        mStandbyScanEnable = enable;
        return 0;
    }

    /** Returns whether the channel scan in standby is on. */
    public boolean getStandbyScanEnable() {
        return mStandbyScanEnable;
    }

    /** Sets the volume used after a timer power-on. */
    public int setWakeupTimeOutVolume(int volume) {
        mWakeupTimeOutVolume = volume;
        return 0;
    }

    /** Returns the volume used after a timer power-on. */
    public int getWakeupTimeOutVolume() {
        return mWakeupTimeOutVolume;
    }

    /** Turns the programme update in standby on or off. */
    public int setAutoUpdateProgEnable(boolean enable) {
        mAutoUpdateProgEnable = enable;
        return 0;
    }

    /** Returns whether the programme update in standby is on. */
    public boolean getAutoUpdateProgEnable() {
        return mAutoUpdateProgEnable;
    }

    /** Turns the EPG scan in standby on or off. */
    public int setEPGEnable(boolean enable) {
        mEPGEnable = enable;
        return 0;
    }

    /** Returns whether the EPG scan in standby is on. */
    public boolean getEPGEnable() {
        return mEPGEnable;
    }
}

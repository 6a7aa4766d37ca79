/*
 * Passes analog-TV channel settings to the platform's AtvChannel object and logs each result.
 * These settings are the programme list, MTS mode, sound and colour systems, tuner input and what
 * shows during a channel change. Every public method fetches that object anew through
 * getAtvChannel, so the class holds no state beyond its log tag and needs no order of calls.
 * Arguments reach the platform unchecked, and status codes, lists and flags come back exactly as
 * the platform returned them.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.AtvChannel;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.vo.TvProgram;

import java.util.ArrayList;

/**
 * Static wrappers over the HitvManager analog-channel object. Each call logs and returns the
 * platform's result unchanged (status 0 = success).
 */
public class ATVChannelInterface {
    /**
     * Sent with the shared "HiTvApp_Setting_" prefix on every debug line this class writes, so its
     * lines can be filtered apart from the other wrappers.
     */
    private static final String TAG = "ATVChannelInterface";

    /**
     * Looked up on each call rather than cached, so every wrapper uses whichever AtvChannel
     * HitvManager holds at that moment.
     */
    private static AtvChannel getAtvChannel() {
        return HitvManager.getInstance().getAtvChannel();
    }

    /**
     * The analog programmes; empty, never null, when there are none.
     */
    public static ArrayList<TvProgram> getProgList() {
        ArrayList<TvProgram> value = getAtvChannel().getProgList();
        // The log calls size() on the list, so this line relies on the list never being null, as
        // stated above.
        LogHelper.debug("HiTvApp_Setting_", TAG, "getProgList size = " + value.size());
        return value;
    }

    /**
     * The MTS modes the current signal carries.
     */
    public static ArrayList<Integer> getMtsModeList() {
        // The whole list is logged through its toString, so the log records each mode value the
        // signal reported, not just the count.
        ArrayList<Integer> value = getAtvChannel().getMtsModeList();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getMtsModeList value = " + value);
        return value;
    }

    public static int setMtsMode(int mode) {
        // The mode is forwarded without comparing it to getMtsModeList. Whether a value the signal
        // does not carry is accepted shows only in the returned status.
        int value = getAtvChannel().setMtsMode(mode);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setMtsMode mode = " + mode + " value = " + value);
        return value;
    }

    public static int getMtsMode() {
        int value = getAtvChannel().getMtsMode();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getMtsMode value = " + value);
        return value;
    }

    public static int setAudioSystem(int system) {
        // The stored system that this writes is read back through getAudioSystem;
        // getCurrentAudioSystem reports the one in use, which is a separate query.
        int value = getAtvChannel().setAudioSystem(system);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setAudioSystem system = " + system + " value = " + value);
        return value;
    }

    /**
     * Sound system stored for the current programme.
     */
    public static int getAudioSystem() {
        int value = getAtvChannel().getAudioSystem();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getAudioSystem value = " + value);
        return value;
    }

    /**
     * Sound system in use on the current programme.
     */
    public static int getCurrentAudioSystem() {
        int value = getAtvChannel().getCurrentAudioSystem();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getCurrentAudioSystem value = " + value);
        return value;
    }

    public static int setColorSystem(int system) {
        int value = getAtvChannel().setColorSystem(system);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setColorSystem system = " + system + " value = " + value);
        return value;
    }

    public static int getColorSystem() {
        int value = getAtvChannel().getColorSystem();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getColorSystem value = " + value);
        return value;
    }

    /**
     * Selects the tuner input: true for antenna (air), false for cable.
     */
    public static int setTunerMode(boolean air) {
        // Only the boolean crosses to the platform. This class adds no mapping between it and the
        // value getTunerMode returns.
        int value = getAtvChannel().setTunerMode(air);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setTunerMode air = " + air + " value = " + value);
        return value;
    }

    public static boolean getTunerMode() {
        // Returned exactly as the platform gives it, with no conversion to the air/cable meaning
        // of setTunerMode's argument.
        boolean value = getAtvChannel().getTunerMode();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getTunerMode value = " + value);
        return value;
    }

    /**
     * What the screen shows during a channel change: 1 black screen, 0 the last frame.
     */
    public static int setChnSwitchMode(int mode) {
        // Any int is forwarded; only 1 and 0 carry the meanings above, and nothing here rejects
        // other values.
        int value = getAtvChannel().setChnSwitchMode(mode);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setChnSwitchMode mode = " + mode + " value = " + value);
        return value;
    }

    public static int getChnSwitchMode() {
        int value = getAtvChannel().getChnSwitchMode();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getChnSwitchMode value = " + value);
        return value;
    }
}

/*
 * Passes boot-music and power-on settings to the platform's Factory object, fetched fresh from
 * HitvManager on every call, and logs each result. No state is kept and no call order is required.
 * Turning boot music on and choosing which tune plays are separate calls, so a caller wanting both
 * makes both.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.Factory;
import com.selnelor.android.tvapi.HitvManager;

/**
 * Static wrappers over the HitvManager factory object: boot music and power-on mode. Each call
 * logs and returns the platform's result unchanged (status 0 = success).
 */
public class FactoryInterface {
    private static final String TAG = "FactoryInterface";

    /**
     * Not cached: each wrapper uses whichever Factory HitvManager returns at the moment of the
     * call.
     */
    private static Factory getFactory() {
        return HitvManager.getInstance().getFactory();
    }

    public static int enablePowerMusic(boolean enable) {
        int value = getFactory().enablePowerMusic(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enablePowerMusic enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean isPowerMusicEnable() {
        boolean value = getFactory().isPowerMusicEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isPowerMusicEnable value = " + value);
        return value;
    }

    public static int setPowerMusicNo(int number) {
        // The number passes through unchecked; the settings tables offer tunes 1 and 2 here, and
        // anything else is left to the platform's status.
        int value = getFactory().setPowerMusicNo(number);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setPowerMusicNo number = " + number + " value = " + value);
        return value;
    }

    public static int getPowerMusicNo() {
        int value = getFactory().getPowerMusicNo();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getPowerMusicNo value = " + value);
        return value;
    }

    /**
     * State the device takes when power comes on: 0 on, 1 standby, 2 the last state.
     */
    public static int setPoweronMode(int mode) {
        // Any int is forwarded; values other than 0, 1 and 2 are not rejected by this method.
        int value = getFactory().setPoweronMode(mode);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setPoweronMode mode = " + mode + " value = " + value);
        return value;
    }

    public static int getPoweronMode() {
        int value = getFactory().getPoweronMode();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getPoweronMode value = " + value);
        return value;
    }
}

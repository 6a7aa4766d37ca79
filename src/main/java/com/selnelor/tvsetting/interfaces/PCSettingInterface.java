/*
 * Passes VGA geometry and timing adjustments to the platform's PCSetting object and logs each
 * call. These are horizontal and vertical position, clock and phase. Each setter pairs with a
 * getter of the same quantity. The setters call their argument value and the platform's answer
 * ret, so their log line shows both the requested value and the status. The object is fetched from
 * HitvManager on every call, so the class keeps no state.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.PCSetting;

/**
 * Static wrappers over the HitvManager PC (VGA) input object. Each call logs and returns the
 * platform's result unchanged (status 0 = success).
 */
public class PCSettingInterface {
    private static final String TAG = "PCSettingInterface";

    /**
     * Not cached: each call goes through HitvManager.getInstance() again.
     */
    private static PCSetting getPCSetting() {
        return HitvManager.getInstance().getPCSetting();
    }

    /**
     * Adjusts position, clock and phase to the VGA signal.
     */
    public static int autoAdjust() {
        // Takes no argument. Afterwards, the position, clock and phase getters below are how a
        // caller reads what the adjustment set.
        int value = getPCSetting().autoAdjust();
        LogHelper.debug("HiTvApp_Setting_", TAG, "autoAdjust value = " + value);
        return value;
    }

    public static int setHPosition(int value) {
        // No range check happens here; any limit is the platform's and shows up only in ret.
        int ret = getPCSetting().setHPosition(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setHPosition value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getHPosition() {
        int value = getPCSetting().getHPosition();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getHPosition value = " + value);
        return value;
    }

    public static int setVPosition(int value) {
        int ret = getPCSetting().setVPosition(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setVPosition value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getVPosition() {
        int value = getPCSetting().getVPosition();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getVPosition value = " + value);
        return value;
    }

    public static int setClock(int value) {
        // Clock and phase are forwarded unchanged, like the positions, and each pairs with its own
        // getter.
        int ret = getPCSetting().setClock(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setClock value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getClock() {
        int value = getPCSetting().getClock();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getClock value = " + value);
        return value;
    }

    public static int setPhase(int value) {
        int ret = getPCSetting().setPhase(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setPhase value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getPhase() {
        int value = getPCSetting().getPhase();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getPhase value = " + value);
        return value;
    }
}

/*
 * Gives the 3D settings one static entry point per Video3D call: the 3D mode, the left/right swap,
 * 3D-to-2D, depth and view. Each method fetches Video3D from HitvManager when called, passes its
 * argument on and logs it with the result. No state is kept, and each setter has a getter for the
 * same setting.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.Video3D;

/**
 * Static wrappers over the HitvManager 3D video object. Each call logs and returns the
 * platform's result unchanged (status 0 = success).
 */
public class Video3DInterface {
    private static final String TAG = "Video3DInterface";

    /**
     * Looked up on every call rather than cached.
     */
    private static Video3D getVideo3D() {
        return HitvManager.getInstance().getVideo3D();
    }

    /**
     * The mode code goes to the platform unchanged; get3dMode returns the same kind of code.
     */
    public static int set3dMode(int mode) {
        int value = getVideo3D().set3dMode(mode);
        LogHelper.debug("HiTvApp_Setting_", TAG, "set3dMode mode = " + mode + " value = " + value);
        return value;
    }

    public static int get3dMode() {
        int value = getVideo3D().get3dMode();
        LogHelper.debug("HiTvApp_Setting_", TAG, "get3dMode value = " + value);
        return value;
    }

    /**
     * Swaps the left and right pictures (true) or puts them back.
     */
    public static int switchLR(boolean swap) {
        int value = getVideo3D().switchLR(swap);
        LogHelper.debug("HiTvApp_Setting_", TAG, "switchLR swap = " + swap + " value = " + value);
        return value;
    }

    public static boolean getSwitchLR() {
        boolean value = getVideo3D().getSwitchLR();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSwitchLR value = " + value);
        return value;
    }

    /**
     * Switches showing 3D content as 2D; read back with get3dto2d.
     */
    public static int set3dto2d(boolean enable) {
        int value = getVideo3D().set3dto2d(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "set3dto2d enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean get3dto2d() {
        boolean value = getVideo3D().get3dto2d();
        LogHelper.debug("HiTvApp_Setting_", TAG, "get3dto2d value = " + value);
        return value;
    }

    /**
     * The depth value is passed unchanged, with no range check here.
     */
    public static int setDepth(int depth) {
        int value = getVideo3D().setDepth(depth);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setDepth depth = " + depth + " value = " + value);
        return value;
    }

    public static int getDepth() {
        int value = getVideo3D().getDepth();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getDepth value = " + value);
        return value;
    }

    /**
     * The view value is passed unchanged; read back with getView.
     */
    public static int setView(int view) {
        int value = getVideo3D().setView(view);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setView view = " + view + " value = " + value);
        return value;
    }

    public static int getView() {
        int value = getVideo3D().getView();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getView value = " + value);
        return value;
    }
}

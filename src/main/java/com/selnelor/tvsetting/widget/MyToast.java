package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;

/**
 * The toast of the version A pages: a plain toast of one string resource.
 */
public final class MyToast {
    private static final String TAG = "MyToast";

    private MyToast() {
    }

    /**
     * Makes a toast of the string resId for duration (Toast.LENGTH_SHORT or LENGTH_LONG); the
     * caller shows it.
     */
    public static Toast makeText(Context context, int resId, int duration) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "makeText " + resId);
        return Toast.makeText(context, resId, duration);
    }
}

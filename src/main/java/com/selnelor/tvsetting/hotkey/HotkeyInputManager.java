/*
 * Maps four hotkey codes to quick-setting mode ids and starts QuickSettingService with the chosen
 * id in the "quick_setting_mode" extra; any other key code is ignored.
 */
package com.selnelor.tvsetting.hotkey;

import android.content.Context;
import android.content.Intent;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.main.QuickSettingService;

public class HotkeyInputManager {

    private static final String TAG = "HotkeyInputManager";

    /**
     * Double-checked singleton: the volatile field lets the unlocked first check see only a fully
     * built instance.
     */
    private static volatile HotkeyInputManager sInstance;
    private Context mContext;

    private HotkeyInputManager(Context context) {
        mContext = context;
    }

    /**
     * The Context from the first call is kept for the life of the instance; contexts passed in
     * later calls are ignored.
     */
    public static HotkeyInputManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HotkeyInputManager.class) {
                if (sInstance == null) {
                    sInstance = new HotkeyInputManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Each supported code sends one mode id; for example, 2003 starts the service with
     * "ID_Sound_Mode", and repeated presses send the same intent again.
     */
    public void handleHotkeyEvent(int keyCode) {
        String mode = "";
        switch (keyCode) {
        case 2000:
            mode = "ID_Picture_Mode_Select";
            startService(mode);
            break;
        case 2003:
            mode = "ID_Sound_Mode";
            startService(mode);
            break;
        case 2004:
            mode = "ID_Display_Mode";
            startService(mode);
            break;
        case 2007:
            mode = "ID_Mts_Mode";
            startService(mode);
            break;
        default:
            break;
        }
    }

    private void startService(String mode) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mode : " + mode);
        Intent intent = new Intent(mContext, QuickSettingService.class);
        intent.putExtra("quick_setting_mode", mode);
        mContext.startService(intent);
    }

}

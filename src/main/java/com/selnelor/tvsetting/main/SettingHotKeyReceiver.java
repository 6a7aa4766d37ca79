/*
 * Forwards the int "hotkey" extra of each received broadcast, or -1 when it is absent, to the
 * HotkeyInputManager instance built on the application context, which handles the key.
 */
package com.selnelor.tvsetting.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.hotkey.HotkeyInputManager;

public class SettingHotKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "BootCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.debug("HiTvApp_Setting_", "BootCompleteReceiver", "SettingHotKeyReceiver onReceive");
        int hotkey = intent.getIntExtra("hotkey", -1);
        HotkeyInputManager.getInstance(context.getApplicationContext()).handleHotkeyEvent(hotkey);
    }
}

/*
 * On each broadcast it receives, starts SettingService with an explicit intent and then writes 0
 * under the "setting_ai_mode" key through ProviderHelper and the context's content resolver, so
 * each broadcast leaves that mode off.
 */
package com.selnelor.tvsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnelor.tvsetting.util.ProviderHelper;

public class BootReceiver extends BroadcastReceiver {
    private static final String PROPERTY_SCREENCAP_MODE = "persist.sys.screencap.mode";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent("com.selnelor.tvsetting.SettingService").setClass(context, SettingService.class));
        resetAIProperty(context);
    }

    private void resetAIProperty(Context context) {
        ProviderHelper.putInt(context.getContentResolver(), "setting_ai_mode", 0);
    }
}

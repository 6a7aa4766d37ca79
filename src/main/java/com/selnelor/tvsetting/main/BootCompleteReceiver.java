/*
 * Reacts to the broadcast it is registered for by logging it and passing its context to
 * HdmiCecInterface.hdmiCecSyncData, which does all the work; the intent's contents are never read.
 */
package com.selnelor.tvsetting.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.interfaces.HdmiCecInterface;

public class BootCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "BootCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.debug("HiTvApp_Setting_", "BootCompleteReceiver", "BootCompleteReceiver onReceive");
        HdmiCecInterface.hdmiCecSyncData(context);
    }
}

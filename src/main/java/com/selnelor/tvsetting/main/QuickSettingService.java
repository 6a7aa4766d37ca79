/*
 * Unbound service that shows the quick setting overlay: one QuickSettingViewManager is created in
 * onCreate, and each start request passes it the "quick_setting_mode" string extra.
 */
package com.selnelor.tvsetting.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.hotkey.QuickSettingViewManager;

/**
 * This class is a service of the quick setting menu.
 */
public class QuickSettingService extends Service {
    private static final String TAG = "QuickSettingService";
    private QuickSettingViewManager mSettingViewManager  ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSettingViewManager = new QuickSettingViewManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "start QuickSettingService");
        // A null intent is skipped; START_NOT_STICKY means the system does not recreate the
        // service after it is killed unless starts are pending.
        if (intent != null) {
            mSettingViewManager.showQuickSetting(intent.getStringExtra("quick_setting_mode"));
        }
        return START_NOT_STICKY;
    }
}

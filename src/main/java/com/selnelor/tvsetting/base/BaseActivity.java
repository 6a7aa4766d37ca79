/*
 * Closes setting screens after a period without user input. onCreate reads the timeout in seconds
 * from the "display_duration" system setting, using 30 when it is absent, and schedules a
 * BACK_MENU message that long afterwards. Each user interaction, resume or restartTimeOut call
 * cancels the pending message and schedules a fresh one, while pause and destroy cancel it. When
 * the message arrives and the static canCancel flag is set, menuTimeOutFinish runs; it is empty
 * here, so subclasses decide what timing out does.
 */
package com.selnelor.tvsetting.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

/**
 * Base class of setting activities. Handles the menu inactivity timeout.
 */
public class BaseActivity extends Activity {
    private static final int BACK_MENU = 1;
    /**
     * Static, so every instance shares the last value read; a setting of 15 gives 15 * 1000 =
     * 15000 ms.
     */
    public static int menuTime = 30 * 1000;
    public static boolean canCancel = true;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BACK_MENU) {
                if (canCancel) {
                    menuTimeOutFinish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuTime = Settings.System.getInt(getContentResolver(), "display_duration", 30) * 1000;
        mHandler.sendEmptyMessageDelayed(BACK_MENU, menuTime);
    }

    @Override
    public void onUserInteraction() {
        mHandler.removeMessages(BACK_MENU);
        mHandler.sendEmptyMessageDelayed(BACK_MENU, menuTime);
        super.onUserInteraction();
    }

    public void menuTimeOutFinish() {
    }

    public void restartTimeOut() {
        menuTime = Settings.System.getInt(getContentResolver(), "display_duration", 30) * 1000;
        mHandler.removeMessages(BACK_MENU);
        mHandler.sendEmptyMessageDelayed(BACK_MENU, menuTime);
    }

    @Override
    protected void onResume() {
        mHandler.removeMessages(BACK_MENU);
        mHandler.sendEmptyMessageDelayed(BACK_MENU, menuTime);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removing the message while paused keeps a hidden activity from timing out, and onResume
        // starts the full countdown again.
        mHandler.removeMessages(BACK_MENU);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Installs one process-wide handler for uncaught exceptions. getInstance lazily creates the shared
 * instance, and init must be called once with a context to register it as the default handler.
 * From then on, any uncaught throwable is logged, and the process is killed and exited with status
 * 1.
 */
package com.selnelor.tvsetting.util;

import android.content.Context;
import android.os.Process;

import com.selnelor.android.tv.util.LogHelper;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static final boolean USE_DEFAULT_HANDLER = false;
    private static final String TAG = "CrashCatchHandler";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * threads that skip the synchronized block.
     */
    private static volatile CrashCatchHandler sInstance = null;

    private Context mContext;

    private CrashCatchHandler() {

    }

    public static CrashCatchHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashCatchHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashCatchHandler();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogHelper.error("HiTvApp_Setting_", TAG, "uncaughtException:" + ex);
        // The process is killed right after logging, so no other thread keeps running in a
        // half-crashed state.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}

package com.selnelor.tvsetting.model;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.selnelor.tvsetting.util.LogHelper;

/**
 * Watches a SettingProvider URI and sends the given message to the handler on every change.
 */
public class SettingProviderObserver extends ContentObserver {
    private static final String TAG = "SettingProviderObserver";
    private Handler mHandler;
    private int mWhat;

    public SettingProviderObserver(Context context, Handler handler, int what) {
        super(handler);
        mHandler = handler;
        mWhat = what;
    }

    @Override
    public void onChange(boolean selfChange) {
        LogHelper.d(TAG, "onChange what :" + mWhat);
        mHandler.sendEmptyMessage(mWhat);
    }
}

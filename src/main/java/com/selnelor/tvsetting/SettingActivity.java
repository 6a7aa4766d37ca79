/*
 * Full-screen settings menu that builds its content from the application's MenuInfo. When none is
 * held yet, it parses it in the background with MyAsyncTask, then hands it to a DataManager that
 * initialises the RootMenuLayout. Key and touch events are forwarded to that layout, the menu key
 * or key 2005 closes the screen, and a handler closes it 20 seconds after it gains window focus.
 * Its visibility is announced by a broadcast with a "show" extra and by the sys.tvmenu.resume
 * property.
 */
package com.selnelor.tvsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.MyAsyncTask;
import com.selnelor.tvsetting.model.MenuInfo;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.widget.RootMenuLayout;

public class SettingActivity extends Activity implements View.OnTouchListener {
    private String TAG = "SettingActivity";
    private Context mContext;
    private MyApplication mApplication;
    private RootMenuLayout mAllSettingLay;
    private DataManager mDataManager;
    private MyAsyncTask mTask;

    private static final int ACTIVITY_FINISH = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogHelper.i(TAG, "===== onCreate =====");
        mContext = SettingActivity.this;
        mApplication = ((MyApplication) mContext.getApplicationContext());
        // The title feature must be requested before setContentView, or the window rejects the
        // request with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startService();

        setContentView(R.layout.activity_setting);

        mAllSettingLay = (RootMenuLayout) findViewById(R.id.settingLayout);

        initView();


        Intent settingIntent = new Intent("android.intent.action.XBH_SYSTEM_VIEW_SHOW");
        settingIntent.putExtra("show", true);
        mContext.sendBroadcast(settingIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SystemProperties.set("sys.tvmenu.resume", "1");
    }

    private void initView() {
        LogHelper.d(TAG, "Setting initView");
        // Cancels a task left from an earlier call, so only one parse can report back.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }

        MenuInfo menuInfo = mApplication.getMenuInfo();
        // An absent or empty menu triggers a parse. On completion the menu is read again from the
        // application rather than passed in through the callback.
        if (menuInfo == null || menuInfo.getMenus().size() == 0) {
            mTask = new MyAsyncTask(mContext);
            mTask.registerParseListener(new MyAsyncTask.onParseStatusListener() {
                @Override
                public void onParseFinished() {
                    LogHelper.d(TAG, "Setting onParseFinished");
                    initData(mApplication.getMenuInfo());
                    mAllSettingLay.showView();
                }
            });
            mTask.execute(0);
        } else {
            initData(menuInfo);
        }
    }

    private void initData(MenuInfo menuinfo) {
        LogHelper.d(TAG, "Setting initData");
        mDataManager = new DataManager(mContext, menuinfo);

        mAllSettingLay.init(mContext, mDataManager);
    }

    private void startService() {
        Intent startSIntent = new Intent(SettingActivity.this,
            SettingService.class);
        startSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startService(startSIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 2005 is the vendor settings key
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == 2005) {
            finishActivity();
            return true;
        } else {
            // Other keys first pull focus to the root layout, which receives the key before the
            // activity's default handling runs.
            mAllSettingLay.setFocusable(true);
            mAllSettingLay.requestFocus();
            mAllSettingLay.onKeyDown(keyCode, event);

            return super.onKeyDown(keyCode, event);
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mAllSettingLay.onKeyUp(keyCode, event);

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            delay();
        } else {
            // Losing focus cancels the pending auto-close, so time spent under another window does
            // not count. Regaining focus starts a fresh 20-second wait.
            finishHandle.removeMessages(ACTIVITY_FINISH);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    // Closes the activity after 20 seconds with window focus
    public void delay() {
        // Removing before sending keeps at most one pending close message.
        finishHandle.removeMessages(ACTIVITY_FINISH);
        Message msg = new Message();
        msg.what = ACTIVITY_FINISH;
        finishHandle.sendMessageDelayed(msg, 20000L);
    }

    private Handler finishHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTIVITY_FINISH) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {

        LogHelper.i(TAG, "===== onDestroy =====");
        // Registering a null listener detaches this activity from a parse that may still be
        // running. The task itself is not cancelled here.
        if (mTask != null) {
            mTask.registerParseListener(null);
            mTask = null;
        }
        if (mAllSettingLay != null) {
            mAllSettingLay.onDestroy();
        }
        super.onDestroy();

        // Paired with the broadcast in onCreate: the "show" extra goes false once the activity is
        // destroyed.
        Intent settingIntent = new Intent("android.intent.action.XBH_SYSTEM_VIEW_SHOW");
        settingIntent.putExtra("show", false);
        mContext.sendBroadcast(settingIntent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mAllSettingLay.onTouch(v, event);
        // Returning false leaves the event unconsumed after the layout has seen it.
        return false;
    }

    @Override
    protected void onStop() {
        LogHelper.i(TAG, "===== onStop =====");

        // Cleared on each stop and set again in onStart, so the property is 1 only while the
        // activity is started.
        SystemProperties.set("sys.tvmenu.resume", "0");

        super.onStop();
        mAllSettingLay.onStop();
    }
}

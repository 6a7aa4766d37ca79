/*
 * Shows the SourceListView and closes itself in four cases: the back key, loss of window focus, a
 * new intent reaching this instance, or 20 seconds without user interaction while resumed. The
 * timeout is one Runnable on a main-thread Handler. It is posted in onResume, restarted on each
 * interaction and removed in onPause.
 */
package com.selnelor.tvsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.selnelor.tvsetting.hotkey.view.SourceListView;
import com.selnelor.tvsetting.util.LogHelper;

public class SourceListActivity extends Activity {
    private SourceListView mSourceListView;
    private static final String TAG = "SourceListActivity";

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(TAG, "===== Source List onCreate =====");
        setContentView(R.layout.activity_source_list);
        mSourceListView = (SourceListView) findViewById(R.id.tv_source_list);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.d(TAG, "Source List onNewIntent");
       // A repeated launch that reaches this instance closes the list instead of refreshing it.
       finish();
    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing before posting restarts the 20-second window, so each key press or touch pushes
        // the close back.
        mHandler.removeCallbacks(displayTimeRun);
        mHandler.postDelayed(displayTimeRun,20000L);
    }

    @Override
    protected void onResume() {
        LogHelper.i(TAG, "===== onResume =====");
        super.onResume();
        mHandler.postDelayed(displayTimeRun,20000L);
    }
    private Runnable displayTimeRun = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onPause() {
        LogHelper.i(TAG, "===== onPause =====");
        super.onPause();
        mHandler.removeCallbacks(displayTimeRun);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.d(TAG, "===== onDestroy =====");
        mSourceListView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Keys other than back return false without calling super, so the activity does no default
        // handling of them.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean onFocus) {
        LogHelper.d(TAG, "Source List onWindowFocus:" + onFocus);
        if(onFocus == false){
            finish();
        }
        super.onWindowFocusChanged(onFocus);
    }
}

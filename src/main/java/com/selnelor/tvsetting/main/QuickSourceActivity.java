/*
 * Full-screen list for picking the input source. SourceListLogic receives this activity's handler
 * at creation. Message 2 on that handler loads the supported sources and the current position from
 * SourceListLogic and builds the adapter; message 1 only redraws the existing adapter. Clicking a
 * row passes that source's id to doSelectedItemLogic and closes the screen. The D-pad wraps at
 * both ends of the list, and the activity finishes on stop, on time-out, and on back or key codes
 * 2001 and 2005.
 */
package com.selnelor.tvsetting.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.adapter.SourceListAdapter;
import com.selnelor.tvsetting.base.BaseActivity;
import com.selnelor.tvsetting.hotkey.logic.SourceListLogic;
import com.selnelor.tvsetting.hotkey.model.SourceItem;

import java.util.List;

/**
 * This class is a source list activity of the quick setting , and it can select
 * the current source.
 */
public class QuickSourceActivity extends BaseActivity {
    private static final String TAG = "QuickSourceActivity";
    private ListView mSourceListView;
    private SourceListAdapter mSorceListAdapter;
    private List<SourceItem> mSourceItemList;
    private SourceListLogic mSourceListLogic;
    /**
     * Row of the current source; it highlights that row in the adapter and preselects it in the
     * list.
     */
    private int mSelectPostion = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                mSorceListAdapter.notifyDataSetChanged();
                break;
            case 2:
                // The item list is replaced only here, so click handling uses the same list the
                // current adapter was built from.
                mSourceItemList = mSourceListLogic.getSuportSourceList();
                mSelectPostion = mSourceListLogic.getCurrentSourcePostion();
                LogHelper.debug("HiTvApp_Setting_", TAG,
                        "SourceList will show,the mSelectPostion is "
                                + mSelectPostion);
                mSorceListAdapter = new SourceListAdapter(mSourceItemList,
                        QuickSourceActivity.this, mSelectPostion);
                mSourceListView.setAdapter(mSorceListAdapter);
                mSorceListAdapter.notifyDataSetChanged();
                mSourceListView.setSelection(mSelectPostion);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSourceListLogic = new SourceListLogic(this, mHandler);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.quick_sorce_layout);
        mSourceListView = (ListView) findViewById(R.id.source_list_view);
        mSourceListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        LogHelper.info("HiTvApp_Setting_", TAG,
                                "listView item click=" + position);
                        // The position indexes mSourceItemList directly, so it must match the
                        // adapter's order; a null entry is ignored and leaves the screen open.
                        SourceItem sourceItem = mSourceItemList.get(position);
                        if (sourceItem != null) {
                            int sourceID = mSourceItemList.get(position)
                                    .getSourceId();
                            mSourceListLogic.doSelectedItemLogic(sourceID);
                            LogHelper.info("HiTvApp_Setting_", TAG,
                                    "SourceList sourceID =" + sourceID
                                            + " Name = "
                                            + sourceItem.getSourceName());
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.debug("HiTvApp_Setting_", TAG, "source list show");
    }

    @Override
    public void menuTimeOutFinish() {
        super.menuTimeOutFinish();
        restartTimeOut();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.info("HiTvApp_Setting_", TAG, "keycode:" + keyCode
                + ";event:" + event.getAction());
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        // Back and key code 2001 close the list and consume the key.
        case 2001:
            finish();
            return true;
        // Key code 2005 also closes the list but returns false, leaving the key unhandled here so
        // it can be processed further.
        case 2005:
            finish();
            return false;
        case KeyEvent.KEYCODE_DPAD_UP:
            // Up on the first row jumps to the last, e.g. with 5 rows from 0 to 4; the key is
            // consumed either way.
            if (mSourceListView.getSelectedItemPosition() == 0) {
                mSourceListView.setSelection(mSourceListView.getCount() - 1);
            }
            return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Down on the last row wraps to row 0, mirroring the up case.
            if (mSourceListView.getSelectedItemPosition() == mSourceListView
                    .getCount() - 1) {
                mSourceListView.setSelection(0);
            }
            return true;
        default:
            break;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop that is not already part of finishing ends the activity, so it is never left in
        // the background.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSourceListLogic.onDestroy();
        // Drops pending messages so none reach the handler after SourceListLogic has been torn
        // down.
        mHandler.removeCallbacksAndMessages(null);
    }
}

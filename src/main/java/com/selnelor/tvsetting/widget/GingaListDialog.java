/*
 * Shows a list of app names fetched through GingaInterface and launches the one the user clicks.
 * After the launch it closes itself and, when the host context is a SettingActivity, finishes that
 * activity. A 20-second delayed message on mHandler closes the dialog if it is left idle; show(),
 * each key press and each selection change cancel the pending message and arm a new one. The last
 * clicked position is kept in a static field, so a later dialog opens with the same row selected.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.adapter.GingaAppListAdapter;
import com.selnelor.tvsetting.main.MyApplication;
import com.selnelor.tvsetting.main.SettingActivity;
import com.selnelor.tvui.aidl.GingaInterface;

import java.util.List;

public class GingaListDialog extends Dialog {
    private static final String TAG = "GingaListDialog";

    private GingaAppListAdapter gingaAdapter;
    private List<String> appList;
    private ListView gingaListView;
    private Context mContext;

    /* PRIVATE CONSTANTS */
    private static final int MSG_CLOSE_DIALOG = 1;

    /**
     * Last clicked row, shared by every instance; -1 means none yet. It is applied only when it
     * still falls inside the new list, so a stored 4 is ignored when the list has three apps.
     */
    private static int itemSelect = -1;

    /**
     * Bound to the looper of the thread that builds the dialog. Its only job is the idle close,
     * which skips dismiss when the dialog is already hidden.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLOSE_DIALOG) {
                if (GingaListDialog.this.isShowing()) {
                    GingaListDialog.this.dismiss();
                }
            }
        }
    };

    public GingaListDialog(Context context, int themes) {
        super(context, themes);
        mContext = context;
        // The layout must be set before initView, which looks up the list by id.
        setContentView(R.layout.ginga_listview);
        initView();
    }

    private void initView() {
        final GingaInterface gingaInterface = MyApplication.getGingaInterface();

        gingaListView = (ListView) findViewById(R.id.ginga_list);

        try {
            appList = gingaInterface.getAppList();
        } catch (RemoteException e) {
            LogHelper.warning("HiTvApp_Setting_", TAG, "ginga RemoteException : " + e.getMessage());
        }

        // With no list, including after a failed remote call, the view gets no adapter or
        // listeners, yet show() still arms the idle close.
        if (null == appList || 0 == appList.size()) {
            LogHelper.warning("HiTvApp_Setting_", TAG, "no ginga list");
            return;
        }

        gingaAdapter = new GingaAppListAdapter(mContext, appList);
        gingaListView.setAdapter(gingaAdapter);
        if (itemSelect >= 0 && (itemSelect < appList.size())) {
            gingaListView.setSelection(itemSelect);
        }
        gingaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                itemSelect = position;

                try {
                    // start ginga application
                    gingaInterface.startApp(appList.get(position));
                    dismiss();

                    // finish SettingActivity
                    if (mContext instanceof SettingActivity) {
                        ((SettingActivity) mContext).finishActivity();
                    }
                } catch (RemoteException e) {
                    LogHelper.warning("HiTvApp_Setting_", TAG, "ginga RemoteException : " + e.getMessage());
                }

                // Runs whether or not startApp threw, so the dialog closes in both cases and no
                // idle-close message is left pending.
                mHandler.removeMessages(MSG_CLOSE_DIALOG);
                GingaListDialog.this.dismiss();
            }
        });

        gingaListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mHandler.removeMessages(MSG_CLOSE_DIALOG);
                mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 20000);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mHandler.removeMessages(MSG_CLOSE_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 20000);

        return super.onKeyDown(keyCode, event);
    }

    public void show() {
        super.show();

        mHandler.removeMessages(MSG_CLOSE_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 20000);
    }
}

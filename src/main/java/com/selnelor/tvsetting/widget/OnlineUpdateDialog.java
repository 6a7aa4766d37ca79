/*
 * Runs the online update flow inside one dialog whose content view is swapped by messages on its
 * handler, which is passed to OnlineUpdateView, NetUpdate and the confirm dialog. It opens on
 * OnlineUpdateView. A message carrying a path replaces that view with a NetUpdate view; other
 * codes show a confirm dialog, report a failure, stop the update or install update.zip through
 * RecoverySystem. While the dialog is shown BaseActivity.canCancel is false; dismiss and the back
 * key set it back to true.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RecoverySystem;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseActivity;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.TaskUtil;
import com.selnelor.tvsetting.view.NetUpdate;
import com.selnelor.tvsetting.view.OnlineUpdateView;

import java.io.File;
import java.io.IOException;

public class OnlineUpdateDialog extends Dialog {

    private static final String TAG = "OnlineUpdateDialog";
    Context mContext;
    NetUpdate netUpdate;

    /**
     * Cases are keyed by raw what values, so any sender must use these exact numbers.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    String mPath = null;
                    if (msg.obj instanceof String) {
                        mPath = (String) msg.obj;
                    }
                    // A non-String obj leaves the path null. The path is stored statically on
                    // NetUpdate before the new view is built, and netUpdate is kept so the stop
                    // message and the back key can halt it.
                    NetUpdate.setServerFilePath(mPath);
                    netUpdate = new NetUpdate(mContext, mHandler);
                    setContentView(netUpdate);
                    break;
                case 36:
                    showGoToNextDialog();
                    break;
                case 33:
                    MyToast.makeText(mContext, R.string.toast_download_failed, Toast.LENGTH_LONG).show();
                    dismiss();
                    break;
                case 32:
                    // Expects update.zip directly under Constant.updatePath; when it is missing,
                    // only a toast is shown and the dialog stays open.
                    String path = Constant.updatePath;
                    LogHelper.debug("HiTvApp_Setting_",TAG,"path:"+path);
                    File installPackageFile = new File(path + "/update.zip");
                    if (!installPackageFile.exists()) {
                        MyToast.makeText(mContext, R.string.system_no_update_text, Toast.LENGTH_LONG).show();
                        return;
                    }
                    LogHelper.debug("HiTvApp_Setting_", TAG,
                            "directly go to installPackage, and path =" + installPackageFile);
                    // The install is handed to TaskUtil.post instead of running inline here; an
                    // IOException is only logged.
                    TaskUtil.post(()->{
                        try {
                            RecoverySystem.installPackage(mContext, installPackageFile);
                        } catch (IOException e) {
                            LogHelper.error("HiTvApp_Setting_", TAG, "install pkg error.");
                        }
                    });
                    break;
                case 35:
                    // netUpdate is null until a path message has arrived, so this only stops an
                    // update that was started.
                    if (null != netUpdate) {
                        netUpdate.stopUpdate(false);
                    }
                    dismiss();
                    break;
                case 31:
                    initView();
                    break;
                default:
                    break;
            }

        }
    };

    public OnlineUpdateDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        mContext = context;
        initView();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        // onCreate runs on the first show, so the flag turns false only once the dialog is
        // displayed, not at construction.
        BaseActivity.canCancel = false;
    }

    final void initView() {
        setContentView(new OnlineUpdateView(mContext, mHandler));
    }

    /**
     * The failure and stop messages, and a cancel, all pass through here and restore the flag.
     */
    public void dismiss() {
        super.dismiss();

        BaseActivity.canCancel = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseActivity.canCancel = true;

            if (null != netUpdate) {
                netUpdate.stopUpdate(false);
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a CommonConfirmDialog on top of this one that shares this handler and is tagged with
     * the ID_Update_Online menu item; this dialog stays open.
     */
    final void showGoToNextDialog() {
        MenuItem menuItem = new MenuItem();
        menuItem.setId("ID_Update_Online");

        CommonConfirmDialog.CommonConfirmDialogBuilder commonConfirmDialogBuilder =
                new CommonConfirmDialog.CommonConfirmDialogBuilder(mContext)
                        .setContentView(R.layout.notify_view)
                        .setTitle(mContext.getString(R.string.system_update_net))
                        .setContent(mContext.getString(R.string.system_update_textview))
                        .setHandler(mHandler).setMenuItem(menuItem);
        CommonConfirmDialog dialog = commonConfirmDialogBuilder.createDialog();
        dialog.showDialog();
    }
}

/*
 * Drives the CA update flow, reading and writing NotifyView's static context, path, dialog and
 * task. what 0 picks the storage path, shows a progress dialog and runs the file check on a
 * single-thread executor. The check posts back what 1, which dismisses the dialog and then either
 * starts the upgrade or shows a failure toast.
 */
package com.selnelor.tvsetting.widget;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RecoverySystem;
import android.os.SystemProperties;
import android.widget.Toast;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class UpdateHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            // A null or empty path falls back to the external storage root; /storage/sdcard is
            // replaced by the persist.primary.storage.path property, or by /storage/emulated/0
            // when that property is unset.
            if (null == NotifyView.mPath || NotifyView.mPath.equals("")) {
                NotifyView.mPath = Environment
                        .getExternalStorageDirectory().getPath();
            }
            if(NotifyView.mPath.equals("/storage/sdcard")) {
                NotifyView.mPath = SystemProperties.get("persist.primary.storage.path", "/storage/emulated/0");
            }
            LogHelper.d(NotifyView.TAG, " path = " + NotifyView.mPath);
            NotifyView.mProgressBar = new ProgressDialog(NotifyView.mContext);
            NotifyView.mProgressBar.setTitle(R.string.file_check);
            NotifyView.mProgressBar.setMessage(NotifyView.mContext.getString(R.string.file_checking));
            // Not cancelable, so it stays up until the what 1 result arrives.
            NotifyView.mProgressBar.setCancelable(false);
            NotifyView.mProgressBar.show();
            NotifyView.mThread = new NotifyView.checkCAUpdateThread(NotifyView.mPath);
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.submit(NotifyView.mThread);
            // shutdown lets the submitted check finish and then lets the pool's thread end, so
            // each request gets a fresh one-thread pool.
            exec.shutdown();
            break;
            case 1:
            int ret = msg.arg1;
            // Dismissed before branching, so the dialog closes on success and on failure alike;
            // arg1 values other than 0 and -1 get no further action.
            NotifyView.mProgressBar.dismiss();
            if(ret == 0) {
                // halApi.upgrade and the UUID write finish on this thread before the install task
                // is submitted.
                halApi.upgrade(NotifyView.mPath);
                LogHelper.d(NotifyView.TAG, "last path = " + NotifyView.mPath);
                NotifyView.writeUuid(NotifyView.mPath);

                // The install call runs on its own executor thread, off this handler's looper; an
                // IOException from it is only logged.
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            RecoverySystem
                            .installPackageWithSdcard(
                                    NotifyView.mContext,
                                    new File("/sdcard/update.zip"),
                                    NotifyView.mPath);
                        } catch (IOException e) {
                            LogHelper.e(NotifyView.TAG, "install update package error: " + e);
                        }
                    }
                };
                ExecutorService updateExec = Executors
                        .newSingleThreadExecutor();
                updateExec.submit(thread);
                updateExec.shutdown();
            } else if(ret == -1) {
                Toast tmpToast = Toast.makeText(NotifyView.mContext, R.string.file_check_failed, Toast.LENGTH_SHORT);
                tmpToast.show();
            }
            break;
            default:
            break;
        }
    }
}

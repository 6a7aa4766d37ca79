/*
 * Fetches one file over HTTP on its own thread and writes it to disk, showing the percentage while
 * it runs. The constructor reads the static path, builds the view and starts the thread at once,
 * so setServerFilePath must come before construction. The download thread and the UI thread share
 * only mStopped: stopUpdate sets it, and the read loop checks it. View updates go through
 * mUiHandler to the main looper. The result goes through the caller's handler, with at most one
 * message sent per download.
 */
package com.selnelor.tvsetting.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.Constant;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package chosen on the server (setServerFilePath) to
 * Constant.updatePath/update.zip while it shows the progress and a cancel button. It tells the
 * handler of the dialog that shows it: 33 the download failed, 35 the user cancelled it, 36 the
 * package is complete.
 */
public class NetUpdate extends LinearLayout {
    private static final String TAG = "NetUpdate";

    private static final int MSG_FAILED = 33;
    private static final int MSG_CANCEL = 35;
    private static final int MSG_DONE = 36;

    private static final String FILE_NAME = "update.zip";
    private static final int TIMEOUT = 5000;

    /**
     * Shared by every instance. Each constructor reads it once, so changing it later does not
     * affect a download already running.
     */
    private static String sServerFilePath;

    private final Handler mHandler;
    /**
     * The progress bar and text are only touched on the main thread. The download thread reaches
     * them by posting through this handler.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private ProgressBar mProgress;
    private TextView mText;
    /**
     * Volatile so the download thread sees the write from stopUpdate without any locking.
     */
    private volatile boolean mStopped = false;
    private Thread mThread;

    /**
     * Starts the download of the path set last through setServerFilePath.
     */
    public NetUpdate(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        LayoutInflater.from(context).inflate(R.layout.net_update, this);
        mProgress = (ProgressBar) findViewById(R.id.net_update_seekbar);
        mText = (TextView) findViewById(R.id.net_update_text);
        Button cancel = (Button) findViewById(R.id.net_update_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopUpdate(true);
            }
        });
        cancel.requestFocus();
        mProgress.setMax(100);
        showProgress(0);
        // Copied to a final local before the thread starts, so this download keeps its address
        // even if setServerFilePath is called again.
        final String url = sServerFilePath;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }, TAG);
        mThread.start();
    }

    /**
     * The address of the package the next NetUpdate downloads.
     */
    public static void setServerFilePath(String url) {
        sServerFilePath = url;
    }

    /**
     * Stops a running download and removes the part already written. With notify the handler
     * is told that the user cancelled (35).
     */
    public void stopUpdate(boolean notify) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "stopUpdate notify = " + notify);
        // The read loop checks this flag between reads. A read already waiting therefore returns
        // or times out (TIMEOUT, 5 s) before the loop ends and the partial file is deleted.
        mStopped = true;
        if (mThread != null) {
            mThread.interrupt();
        }
        // With notify false, no message is sent at all, because download skips the failure message
        // once mStopped is set.
        if (notify) {
            mHandler.sendEmptyMessage(MSG_CANCEL);
        }
    }

    private void download(String path) {
        File target = new File(Constant.updatePath, FILE_NAME);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean done = false;
        try {
            if (path == null) {
                throw new IOException("no server file path");
            }
            // If the directory cannot be made, the FileOutputStream below throws an IOException.
            // That ends up on the failure path like any network error.
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode performs the request. Any status other than 200 becomes an
            // IOException, so redirects and errors are reported as failures.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server returned " + conn.getResponseCode());
            }
            // The value is -1 when the server sends no length. No percentage is then shown, and
            // completion cannot be checked against a size.
            long total = conn.getContentLengthLong();
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long count = 0;
            int len;
            while (!mStopped && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                count += len;
                if (total > 0) {
                    // The multiplication is done in long before the division, so large files do
                    // not overflow. For example, count 3 000 000 of total 12 000 000 gives 3 000
                    // 000 × 100 / 12 000 000 = 25.
                    showProgress((int) (count * 100 / total));
                }
            }
            // A connection closed before the announced length leaves no complete package.
            done = !mStopped && (total < 0 || count == total);
        } catch (IOException e) {
            // A null path, a bad URL, a non-200 status or a read error all land here with done
            // still false. The file is then deleted and failure is reported unless the user
            // stopped the download.
            LogHelper.error("HiTvApp_Setting_", TAG, "download " + path + " failed: " + e.getMessage());
        } finally {
            // Runs before the result is reported, so the file is fully written and closed by the
            // time MSG_DONE arrives.
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (done) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "download finished: " + target);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.setProgress(100);
                    mText.setText(R.string.net_update_finish_text);
                }
            });
            mHandler.sendEmptyMessage(MSG_DONE);
        } else {
            // A part of the package must not be installed later.
            target.delete();
            // A stopped download was already reported by stopUpdate, or deliberately left silent,
            // so it is not reported again as a failure.
            if (!mStopped) {
                mHandler.sendEmptyMessage(MSG_FAILED);
            }
        }
    }

    /**
     * The constructor also calls this on the main thread. Posting keeps one path for every caller,
     * whatever thread it runs on.
     */
    private void showProgress(final int percent) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgress.setProgress(percent);
                mText.setText(percent + "%");
            }
        });
    }

    /**
     * Close errors are only logged. They do not change whether the download counts as done.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                LogHelper.error("HiTvApp_Setting_", TAG, "close: " + e.getMessage());
            }
        }
    }
}

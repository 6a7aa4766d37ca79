/*
 * Builds a confirmation panel whose title, text and buttons depend on a flag, and turns button
 * presses into Message codes posted to two caller-supplied handlers: mHandler receives what 0 to
 * close the panel, and mRefreshHandler receives flag-specific follow-up codes. Confirming
 * FLAG_FINISH starts a CA update check instead. It posts to the static mUpdateHandler, which shows
 * a progress dialog and runs checkCAUpdateFile on a worker thread. That method then posts the
 * result back, which leads to either the install or an error toast. mContext, mPath and
 * mProgressBar are static, so UpdateHandler sees the values set by the most recently built view.
 */
package com.selnelor.tvsetting.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.util.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotifyView extends LinearLayout {
    /**
     * Flag values chosen by the caller; they select the title text, whether the cancel button is
     * shown, and which messages each button posts.
     */
    public static final int FLAG_NOTIFY = 1;
    public static final int FLAG_RESTORE = 2;
    public static final int FLAG_UPDATE = 3;
    public static final int FLAG_FINISH = 4;
    public static final int FLAG_USER_RESTORE = 5;
    public static final int FLAG_SYS_RESTORE = 6;
    public static final int FLAG_PVR_FORMAT = 7;
    public static final int FLAG_REBOOT = 8;

    public static final int FLAG_HDMITX_TIMING = 9;
    public static final int FLAG_HDMITX_COLOR = 10;
    public static final String TAG = "NotifyView";
    private TextView mNotifyText;
    private TextView mNotifyTitle;
    private Button positiveBtn;
    private Button negativeBtn;
    private Handler mHandler;
    private Handler mRefreshHandler;
    private int mFlag;
    private String mNotify;
    /**
     * Static so UpdateHandler can reach it; each constructor overwrites it, so it holds the
     * context of the most recently built view.
     */
    static Context mContext;
    /**
     * Root of the storage that holds update.zip. Only the six-argument constructor sets it; the
     * five-argument one leaves any value from an earlier instance in place, and UpdateHandler
     * falls back to external storage when it is null or empty.
     */
    static String mPath;
    /**
     * Created and shown by UpdateHandler while the check runs, and dismissed there when the
     * check's result message arrives.
     */
    static ProgressDialog mProgressBar = null;

    public NotifyView(Context context, String notify, int flag,
            Handler handler, Handler refreshHandler) {
        super(context);
        mContext = context;
        mNotify = notify;
        mFlag = flag;
        mHandler = handler;
        mRefreshHandler = refreshHandler;
        initView();
    }
    public NotifyView(Context context, String notify, int flag,
            Handler handler, Handler refreshHandler, String path) {
        super(context);
        mContext = context;
        mNotify = notify;
        mFlag = flag;
        mHandler = handler;
        mRefreshHandler = refreshHandler;
        mPath = path;
        initView();
    }

    /**
     * Must run after the fields are assigned, because the title and the cancel button's visibility
     * are chosen from mFlag.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.notify_view, this);

        mNotifyText = (TextView) findViewById(R.id.setting_notify_content);
        mNotifyTitle = (TextView) findViewById(R.id.setting_notifytitle);
        // Format and reboot get their own titles and the two HDMI TX flags hide the title; every
        // other flag keeps the layout's default title.
        if(mFlag == FLAG_PVR_FORMAT) {
            mNotifyTitle.setText(R.string.str_format_start);
        } else if(mFlag == FLAG_REBOOT) {
            mNotifyTitle.setText(R.string.str_reboot);
        } else if(mFlag == FLAG_HDMITX_TIMING || mFlag == FLAG_HDMITX_COLOR) {
            mNotifyTitle.setVisibility(View.GONE);
        }
        positiveBtn = (Button) findViewById(R.id.notify_confirm);
        negativeBtn = (Button) findViewById(R.id.notify_cancel);

        mNotifyText.setText(mNotify);
        positiveBtn.setOnClickListener(listener);
        // A plain notice needs only one button, so cancel is hidden and gets no listener.
        if (mFlag == FLAG_NOTIFY) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setOnClickListener(listener);
        }
    }

    /**
     * One listener serves both buttons, which are told apart by view id.
     */
    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel always posts what 0 to mHandler; for format and the two HDMI TX flags it also
            // posts that flag's own code to mRefreshHandler (44, 63 or 64).
            if (v.getId() == R.id.notify_cancel) {
                LogHelper.d(TAG, "onClick cancel");
                Message message = mHandler.obtainMessage();
                message.what = 0;
                mHandler.sendMessage(message);
                if(mFlag == FLAG_PVR_FORMAT) {
                    Message msg = mRefreshHandler.obtainMessage();
                    msg.what = 44;
                    mRefreshHandler.sendMessage(msg);
                }
                if(mFlag == FLAG_HDMITX_TIMING) {
                    Message msg = mRefreshHandler.obtainMessage();
                    msg.what = 63;
                    mRefreshHandler.sendMessage(msg);
                }

                if(mFlag == FLAG_HDMITX_COLOR) {
                    Message msg = mRefreshHandler.obtainMessage();
                    msg.what = 64;
                    mRefreshHandler.sendMessage(msg);
                }

            } else if (v.getId() == R.id.notify_confirm) {
                LogHelper.d(TAG, "onClick confirm :" + mFlag);
                // Most confirm branches post what 0 to mHandler and then a follow-up code to
                // mRefreshHandler; FLAG_UPDATE posts what 2 instead, and FLAG_FINISH and
                // FLAG_REBOOT post nothing to mHandler.
                switch (mFlag) {
                case FLAG_NOTIFY:
                    Message messageSure = mHandler.obtainMessage();
                    messageSure.what = 0;
                    mHandler.sendMessage(messageSure);
                    break;
                case FLAG_RESTORE:
                    Message messageR = mHandler.obtainMessage();
                    messageR.what = 0;
                    mHandler.sendMessage(messageR);
                    Message messageRS = mRefreshHandler.obtainMessage();
                    messageRS.what = 3;
                    mRefreshHandler.sendMessage(messageRS);
                    break;
                case FLAG_UPDATE:
                    Message messageF = mHandler.obtainMessage();
                    messageF.what = 2;
                    mHandler.sendMessage(messageF);
                    break;
                case FLAG_FINISH:
                    // Starts the update check: UpdateHandler's what 0 resolves mPath, shows the
                    // progress dialog and runs checkCAUpdateFile off this thread.
                    Message messageU = mUpdateHandler.obtainMessage(0);
                    mUpdateHandler.sendMessage(messageU);
                    break;
                case FLAG_USER_RESTORE:
                    Message messageU1 = mHandler.obtainMessage();
                    messageU1.what = 0;
                    mHandler.sendMessage(messageU1);
                    Message messageU2 = mRefreshHandler.obtainMessage();
                    messageU2.what = 41;
                    mRefreshHandler.sendMessage(messageU2);
                    break;
                case FLAG_SYS_RESTORE:
                    Message messageS = mHandler.obtainMessage();
                    messageS.what = 0;
                    mHandler.sendMessage(messageS);
                    Message messageS1 = mRefreshHandler.obtainMessage();
                    messageS1.what = 41;
                    mRefreshHandler.sendMessage(messageS1);
                    // The close and refresh messages are queued before the reset and the
                    // MASTER_CLEAR broadcast are issued.
                    halApi.reset();
                    mContext.sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
                    break;
                case FLAG_PVR_FORMAT:
                    Message messageP = mHandler.obtainMessage();
                    messageP.what = 0;
                    mHandler.sendMessage(messageP);
                    //execute format task
                    Message msgP = mRefreshHandler.obtainMessage();
                    msgP.what = 43;
                    mRefreshHandler.sendMessage(msgP);
                    break;
                case FLAG_REBOOT:
                    Message msg = mRefreshHandler.obtainMessage();
                    msg.what = 62;
                    mRefreshHandler.sendMessage(msg);
                    break;

                // Both HDMI TX flags share one confirm path and post the same code 65; only their
                // cancel codes differ.
                case FLAG_HDMITX_COLOR:
                case FLAG_HDMITX_TIMING:
                    Message messageP1 = mHandler.obtainMessage();
                    messageP1.what = 0;
                    mHandler.sendMessage(messageP1);
                    Message msgP1 = mRefreshHandler.obtainMessage();
                    msgP1.what = 65;
                    mRefreshHandler.sendMessage(msgP1);
                    break;

                }
            }
        }

    };

    /**
     * Created when the class is initialized, so it is bound to the Looper of the thread that first
     * initializes NotifyView; the worker thread posts its result here, so the dialog and the toast
     * are handled on that thread.
     */
    final static Handler mUpdateHandler = new UpdateHandler();

    /**
     * Holds the latest check task; UpdateHandler builds it and hands it to an executor.
     */
    static checkCAUpdateThread mThread = null;

    /**
     * Runs on the executor thread. It passes <path>/update.zip to halApi.updateCAFile, so
     * "/storage/usb0" checks "/storage/usb0/update.zip". It reports what 1 to mUpdateHandler with
     * arg1 set to 0 on success or -1 on failure and the path in obj. Any other return value posts
     * nothing, so UpdateHandler receives no what 1 for that check.
     */
    static public void checkCAUpdateFile(String mPath) {
        int ret = -1;
        File file = new File(mPath + "/update.zip");
        LogHelper.v(TAG, "checkCAUpdateFile:" + file);
        ret = halApi.updateCAFile(file);
        if(ret == 0) {
            LogHelper.w(TAG, "CAUpdateFile Check Success!");
            Message message = null;
            message = mUpdateHandler.obtainMessage(1);
            message.arg1 = 0;
            message.obj = mPath;
            mUpdateHandler.sendMessage(message);
        } else if(ret == -1) {
            LogHelper.w(TAG, "CAUpdateFile Check Failed!");
            Message message = null;
            message = mUpdateHandler.obtainMessage(1);
            message.arg1 = -1;
            message.obj = mPath;
            mUpdateHandler.sendMessage(message);
        }
    }

    /**
     * Only its run method is used, because UpdateHandler submits it to an executor as a task
     * rather than starting it as a thread.
     */
    static class checkCAUpdateThread extends Thread {
        public String updatePath = null;
        public checkCAUpdateThread(String path) {
            updatePath = path;
        }

        public void run() {
            checkCAUpdateFile(updatePath);
        }
    }

    /**
     * Writes the volume's UUID and filesystem type to /cache/recovery/uuid. path must be non-null;
     * /mnt/sdcard is skipped, as is any path absent from halApi's list. Each list entry must hold
     * the UUID at index 0 and the type at index 1.
     */
    static void writeUuid(String path) {
        if (path.equals("/mnt/sdcard"))
            return;

        StringBuilder writeSb = new StringBuilder();
        Map<String, ArrayList<String>> uuidList = new HashMap<String, ArrayList<String>>();
        uuidList = halApi.getUuidList();
        LogHelper.d(TAG, "uuidlist size =" + uuidList.size());
        if (uuidList.size() == 0 || uuidList.get(path) == null)
            return;

        String uuid = uuidList.get(path).get(0);
        String type = uuidList.get(path).get(1);
        // For UUID 1234-ABCD and type vfat the file receives UUID="1234-ABCD"; TYPE="vfat".
        writeSb.append("UUID=\"").append(uuid).append("\"; TYPE=\"")
        .append(type).append("\"");

        // Open and write failures are only logged, so the caller goes on to the install step
        // either way; the finally block closes the stream whenever it was opened.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream("/cache/recovery/uuid");
            outputStream.write(writeSb.toString().getBytes());
            LogHelper.d(TAG, "write success");
        } catch (FileNotFoundException e) {
            LogHelper.d(TAG, "file not found!");
        } catch (IOException e) {
            LogHelper.d(TAG, "IOException");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogHelper.e(TAG, "close outputStream failed: ", e);
                }
            }
        }

    }
}

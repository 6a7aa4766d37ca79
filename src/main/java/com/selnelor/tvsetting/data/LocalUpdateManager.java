/*
 * Looks for a local system update package and reports the result to a Handler. One process-wide
 * instance, built lazily with double-checked locking on a volatile field, keeps the context and
 * handler from the latest call. getPaths asks MountInfo for candidate update paths, and
 * dealwithLocalUpate checks one path. A null path shows a toast. Otherwise it posts message 5 with
 * arg1 set to 0 if update.zip exists under the path or -1 if not, and the canonical file path in
 * obj.
 */
package com.selnelor.tvsetting.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.widget.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalUpdateManager {

    private final static String FILE_NAME = "/update.zip";
    private static String TAG = "LocalUpdateManager";
    private Handler mHandler;
    private Context mContext;
    private String mPath;
    private static volatile LocalUpdateManager sLocalUpateInstance;
    private static final String MOUNT_NAME = "TV_Version_Name";
    private static final String MOUNT_TYPE = "mountType";
    private static final String MOUNT_PATH = "mountPath";
    private static final String MOUNT_LABLE = "mountLable";

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static LocalUpdateManager getLocalUpateInstance() {
        if (sLocalUpateInstance == null) {
            synchronized (LocalUpdateManager.class) {
                if (sLocalUpateInstance == null) {
                    sLocalUpateInstance = new LocalUpdateManager();
                }
            }
        }
        return sLocalUpateInstance;
    }

    /**
     * Handler and context are stored before checkoutFile runs, because the check posts to mHandler
     * and the toast needs mContext.
     */
    public void dealwithLocalUpate(Context context, Handler handler, String path) {
        mHandler = handler;
        mContext = context;
        checkoutFile(path);
    }

    public String[] getPaths(Context context) {
        mContext = context;
        MountInfo mountDevices = new MountInfo(mContext);
        return mountDevices.getUpdatePath();
    }

    private void checkoutFile(String path) {
        if (path == null) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "device mount no update.zip find");
            MyToast.makeText(mContext, R.string.system_no_update_text, Toast.LENGTH_LONG).show();
            return;
        }
        // check whether update.zip exists under the path
        checkCAUpdateFile(path);
    }

    private void checkCAUpdateFile(String path) {
        // For the path "/mnt/sda1" the checked file is "/mnt/sda1/update.zip".
        File file = new File(path + FILE_NAME);
        LogHelper.verbose("HiTvApp_Setting_", TAG, "checkCAUpdateFile path:" + file + " file.exists():"
            + file.exists());

        Message msg = new Message();
        if (file.exists()) {
            msg.what = 5;
            msg.arg1 = 0;
            try {
                // If the canonical path cannot be resolved, obj stays null but the message is
                // still sent.
                msg.obj = file.getCanonicalPath();
            } catch (IOException e) {
                LogHelper.verbose("HiTvApp_Setting_", TAG, "Failed to get path of upgrade");
            }
            mHandler.sendMessage(msg);
        } else {
            msg.what = 5;
            msg.arg1 = -1;
            try {
                msg.obj = file.getCanonicalPath();
            } catch (IOException e) {
                LogHelper.verbose("HiTvApp_Setting_", TAG, "Failed to get path of upgrade");
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Adds one map for the mount at index ind, taking type, path and partition from MountInfo's
     * parallel arrays and storing the type as a string.
     */
    private void getChildList(MountInfo mountDevices, ArrayList<HashMap<String, Object>> childList, int ind) {
        final int mapSize = 4;
        HashMap<String, Object> map = new HashMap<String, Object>(mapSize);
        map.put(MOUNT_TYPE, String.valueOf(mountDevices.type[ind]));
        map.put(MOUNT_PATH, mountDevices.path[ind]);
        map.put(MOUNT_LABLE, "");
        map.put(MOUNT_NAME, mountDevices.partition[ind]);
        childList.add(map);
    }

    /**
     * Runs checkCAUpdateFile on its own thread, and the result still reaches callers through
     * mHandler.
     */
    private class CheckCAUpdateThread extends Thread {
        private String updatePath = null;

        public CheckCAUpdateThread(String path) {
            updatePath = path;
        }

        @Override
        public void run() {
            checkCAUpdateFile(updatePath);
        }
    }
}

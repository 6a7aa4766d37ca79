/*
 * Manages storage volumes for a settings screen: it lists mounted volumes, unmounts or formats
 * them, builds used/total size strings, and reads or writes the default app install location. The
 * public unmount, format and init calls post messages to an internal handler. That handler drops
 * every message after destory or while no caller handler has been set, and drops all but init
 * while the volume map is empty. Init and change-state messages rebuild the path-keyed map and
 * send it to the caller's handler. Formatting the emulated path wipes its files in place, while
 * any other path is first unmounted and then formatted by a broadcast receiver once the unmounted
 * event for that path arrives.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.Toast;

import com.android.internal.app.IMediaContainerService;
import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.MyStorageManager;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.util.TaskUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StorageBaseLogic {

    private static final String LOG_MODULE = "HiTvApp_Setting_";
    private static final String TAG = "StorageBaseLogic";
    /**
     * Codes for the internal handler; MSG_INIT and MSG_CHANGE_STATE are also reused as the what of
     * the map message sent to the caller's handler.
     */
    public static final int MSG_UNMOUNT = 1;
    public static final int MSG_FORMAT = 2;
    public static final int MSG_INIT = 3;
    public static final int MSG_CHANGE_STATE = 4;
    public static final int MSG_SELECT_CHANGE = 5;

    /**
     * Binary units used as thresholds by handleSizeString, e.g. SIZE_GB is 1073741824 bytes.
     */
    private static final long SIZE_KB = 1024L;
    private static final long SIZE_MB = SIZE_KB * 1024L;
    private static final long SIZE_GB = SIZE_MB * 1024L;
    private static final long SIZE_TB = SIZE_GB * 1024L;

    /**
     * Values stored under Settings.Global.DEFAULT_INSTALL_LOCATION; APP_INSTALL_AUTO is also
     * returned when the setting is absent.
     */
    public static final int APP_INSTALL_AUTO = 0;
    public static final int APP_INSTALL_DEVICE = 1;
    public static final int APP_INSTALL_SDCARD = 2;
    /**
     * Compared with the format path to choose an in-place file wipe instead of a volume format.
     */
    private static final String SDCARD_PATH = "/storage/emulated/0";

    private Context mContext;
    private StorageManager mStorageManager;
    /**
     * Keyed by volume path in the order returned by getMountInfoList; the same instance is sent to
     * the caller, so a later rebuild also changes what the caller holds.
     */
    private Map<String, StorageInfo> map = new LinkedHashMap<>();
    /**
     * Caller-supplied handler that receives the volume map; until setHandler is called, the
     * internal handler ignores every message.
     */
    private Handler mHandler;
    private MyStorageManager.MyStorageEventListener mStorageListener;
    private boolean isDestroy = false;
    private IMediaContainerService mDefaultContainer;

    /**
     * A single receiver instance is reused for each format; it is registered in
     * registerDiskDetector and unregistered after a format attempt or when the unmount for format
     * fails.
     */
    private UsbReceiver usbReceiver = new UsbReceiver();
    /**
     * True from a non-emulated format request until the receiver sees the first broadcast for
     * formattingPath.
     */
    private boolean waitToFormat = false;
    private String formattingPath = null;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the object, so all message handling runs there in posting order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogHelper.debug(LOG_MODULE, TAG, "handleMessage :" + msg.what);
            if (isDestroy || mHandler == null) {
                return;
            }
            // Unmount and format look paths up in the map, so they are dropped until the first
            // init has filled it.
            if (map.size() == 0 && msg.what != MSG_INIT) {
                return;
            }
            switch (msg.what) {
                case MSG_UNMOUNT:
                    handleMessageUnmount(msg);
                    break;
                case MSG_FORMAT:
                    handleMessageFormat(msg);
                    break;
                case MSG_CHANGE_STATE:
                // Falls through: a state change rebuilds the map exactly as init does.
                case MSG_INIT:
                    handleMessageInit(msg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public StorageBaseLogic(Context context) {
        LogHelper.debug(LOG_MODULE, TAG, "StorageBaseLogic");
        mContext = context;
        mStorageManager = StorageManager.from(mContext);
    }

    private void handleMessageUnmount(Message msg) {
        if (msg.obj instanceof String) {
            String path = (String) msg.obj;
            LogHelper.debug(LOG_MODULE, TAG, " unmount path : " + path);
            StorageInfo storageInfo = map.get(path);
            // Unmounts only if the volume is currently mounted, and shows the removal toast
            // through doUnmount(path).
            if (MyStorageManager.checkVolumeMounted(path)) {
                doUnmount(storageInfo.getPath());
            }
        } else {
            LogHelper.error(LOG_MODULE, TAG, "cannot get unmount path");
        }
    }

    private void handleMessageFormat(Message msg) {
        if (msg.obj instanceof String) {
            String path = (String) msg.obj;
            LogHelper.debug(LOG_MODULE, TAG, " format path : " + path);
            StorageInfo storageInfo = map.get(path);
            Toast.makeText(mContext, map.get(path).getName() + " "
                        + mContext.getString(R.string.str_storage_format_toast), Toast.LENGTH_SHORT).show();
            // For the emulated path no unmount happens: files are deleted, apps flagged as on
            // external storage are uninstalled, and a MSG_CHANGE_STATE is posted so the map is
            // rebuilt and resent to the caller.
            if (SDCARD_PATH.equals(path)) {
                storageInfo.setFormatting(false);
                TaskUtil.post(() -> {
                    deleteAllFiles(new File(SDCARD_PATH));
                    getSizeShowString(storageInfo);
                    uninstallSDApp();
                    handleMessage(MSG_CHANGE_STATE, storageInfo.getPath());
                });
            } else {
                // The flags are set and the receiver is registered before unmounting so that the
                // unmounted broadcast for this path is caught and leads to startFormatDisk.
                storageInfo.setFormatting(true);
                formattingPath = storageInfo.getPath();
                waitToFormat = true;
                registerDiskDetector();
                // No removal toast here, because the format toast has already been shown.
                doUnmount(path, false);
            }
        } else {
            LogHelper.error(LOG_MODULE, TAG, "cannot get format path");
        }
    }

    private void handleMessageInit(Message msg) {
        Message sendMsg = mHandler.obtainMessage();
        // Cleared first, so volumes no longer reported by getMountInfoList disappear from the map.
        map.clear();
        ArrayList<StorageInfo> mountList = MyStorageManager.getMountInfoList(mStorageManager);
        LogHelper.debug(LOG_MODULE, TAG, "getVolumeList:" + mountList.size());
        for (StorageInfo volume : mountList) {
            LogHelper.debug(LOG_MODULE, TAG, "volume :" + volume);
            MyStorageManager.getStorageRemovable(volume);
            // Every listed volume is marked MEDIA_MOUNTED, whatever its state was before.
            volume.setState(Environment.MEDIA_MOUNTED);
            map.put(volume.getPath(), volume);
        }
        sendMsg.what = msg.what;
        sendMsg.obj = map;
        sendMsg.sendToTarget();
    }

    /**
     * unmount device by path.
     */
    public void unmount(String path) {
        LogHelper.debug(LOG_MODULE, TAG, "unmount");
        handleMessage(MSG_UNMOUNT, path);
    }

    /**
     * format device by path.
     */
    public void format(String path) {
        LogHelper.debug(LOG_MODULE, TAG, "format");
        handleMessage(MSG_FORMAT, path);
    }

    /**
     * Posts to the internal handler, so public calls return at once and their work runs later on
     * the handler's thread.
     */
    private void handleMessage(int what, String path) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = path;
        msg.sendToTarget();
    }

    /**
     * init.
     */
    public void init() {
        LogHelper.debug(LOG_MODULE, TAG, "init");
        mStorageListener = new MyStorageManager.MyStorageEventListener(handler);
        mStorageManager.registerListener(mStorageListener);
        // The init branch never reads the path, so an empty string is passed.
        handleMessage(MSG_INIT, "");
    }

    /**
     * destory.
     */
    public void destory() {
        // Once set, any messages still queued are ignored by the internal handler.
        isDestroy = true;
        mStorageManager.unregisterListener(mStorageListener);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * The removal toast takes the display name from the map, so the path must be a map key when
     * show is true.
     */
    private void doUnmount(String path, boolean show) {
        if (show) {
            Toast.makeText(mContext, map.get(path).getName() + " "
                    + mContext.getString(R.string.str_storage_remove_toast), Toast.LENGTH_SHORT).show();
        }
        MyStorageManager.unmountVolume(path);
    }

    private void doUnmount(String path) {
        doUnmount(path, true);
    }

    private boolean doMount(String path) {
        return MyStorageManager.mountVolume(path);
    }

    private boolean doFormat(String path) {
        return MyStorageManager.formatVolume(path);
    }

    public int getAppInstallLocation() {
        int selectedLocation = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.DEFAULT_INSTALL_LOCATION,
                APP_INSTALL_AUTO);
        return selectedLocation;
    }

    /**
     * The index is written without a range check; callers pass one of the APP_INSTALL_* values.
     */
    public void setAppInstallLocation(int index) {
        Settings.Global.putInt(mContext.getContentResolver(),
                Settings.Global.DEFAULT_INSTALL_LOCATION,
                index);
    }

    /**
     * build the "used/total" size string of storageInfo.
     */
    public String getSizeShowString(StorageInfo storageInfo) {
        // Used space is total minus available, e.g. a total of 16 GiB with 4 GiB available gives
        // "12.00GB/16.00GB".
        long useSize =  storageInfo.getTotalSize() - storageInfo.getAvailSize();
        long totalSize = storageInfo.getTotalSize();

        return handleSizeString(useSize) + "/" + handleSizeString(totalSize);
    }

    /**
     * Picks the largest unit not above the size, with two decimals: 512 gives "512B" and 1536
     * gives "1.50KB". Locale.ENGLISH keeps the decimal separator a dot.
     */
    private String handleSizeString(long size) {
        String flag = "B";
        if (size >= SIZE_KB && size < SIZE_MB) {
            flag = "KB";
            flag = String.format(Locale.ENGLISH, "%.2f", size / (double) SIZE_KB) + flag;
        } else if (size >= SIZE_MB && size < SIZE_GB) {
            flag = "MB";
            flag = String.format(Locale.ENGLISH, "%.2f", size / (double) SIZE_MB) + flag;
        } else if (size >= SIZE_GB && size < SIZE_TB) {
            flag = "GB";
            flag = String.format(Locale.ENGLISH, "%.2f", size / (double) SIZE_GB) + flag;
        } else if (size >= SIZE_TB) {
            flag = "TB";
            flag = String.format(Locale.ENGLISH, "%.2f", size / (double) SIZE_TB) + flag;
        } else {
            flag = size + flag;
        }
        return flag;
    }

    /**
     * Deletes the contents of root recursively but keeps root itself; each subdirectory is emptied
     * before it is deleted, because deleting a non-empty directory fails. Failures are only
     * logged.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        if (!f.delete()) {
                            LogHelper.warning(LOG_MODULE, TAG, "failed to delete file"
                                    + f.getCanonicalPath());
                        }
                    } catch (IOException e) {
                        LogHelper.debug(LOG_MODULE, TAG, "deleteAllFiles failed", e);
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        f.delete();
                    }
                }
            }
        }
    }

    /**
    * get install and sdcard app information.
    */
    public List<ApplicationInfo> getInstallAppInfo() {
        // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their data.
        List<ApplicationInfo> appInfoList =
        mContext.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        return appInfoList;
    }

    /**
     * uninstall apps in SDCard for format.
     */
    public List<ApplicationInfo> uninstallSDApp() {
        // Uninstalls each app flagged FLAG_EXTERNAL_STORAGE that is either not a system app or an
        // updated system app, and returns the apps it requested to delete.
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> appList = getInstallAppInfo();
        List<ApplicationInfo> thirdAppList = new ArrayList<>();
        thirdAppList.clear();

        for (ApplicationInfo app:appList) {
            // The masked value is 0 exactly when FLAG_SYSTEM is not set.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && isSDApp(app)) {
                thirdAppList.add(app);
                LogHelper.debug(LOG_MODULE, TAG, "is not system app uninstall:"
                        + app.packageName);
                // With a null observer the outcome of the deletion is not reported back.
                pm.deletePackage(app.packageName, null, 0);
            } else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 && isSDApp(app)) {
                thirdAppList.add(app);
                LogHelper.debug(LOG_MODULE, TAG, "update system app uninstall:"
                        + app.packageName);
                pm.deletePackage(app.packageName, null, 0);
            } else {
                LogHelper.debug(LOG_MODULE, TAG, "uninstallSDApp other situations are not treated");
            }
        }
        return thirdAppList;
    }

    boolean isSDApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /**
     * The Handler is created on the calling thread, which is the receiver's main thread. The
     * format runs through TaskUtil.post, and the remount and the toasts are then posted back to
     * that Handler, after which the receiver is unregistered whatever the outcome.
     */
    private void startFormatDisk(final String path) {
        final Handler tmpHandler = new Handler();
        TaskUtil.post(() -> {
            final boolean result = doFormat(path);
            tmpHandler.post(() -> {
                if (result) {
                    boolean resultMountAgain = doMount(path);
                    if (resultMountAgain) {
                        LogHelper.debug(LOG_MODULE, TAG,"Success to mount" + path + " again");
                        Toast.makeText(mContext, R.string.str_pvr_format_usb_success, Toast.LENGTH_SHORT).show();
                    } else {
                        LogHelper.warning(LOG_MODULE, TAG,"Fail to mount" + path + " again");
                        Toast.makeText(mContext, R.string.str_pvr_format_usb_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LogHelper.warning(LOG_MODULE, TAG,"Fail to format" + path);
                    Toast.makeText(mContext, R.string.str_pvr_format_usb_fail, Toast.LENGTH_SHORT).show();
                }
                // The detector is unregistered here after a format attempt has finished, or where
                // the format is abandoned.
                mContext.unregisterReceiver(usbReceiver);
            });
        });
    }

    private void registerDiskDetector() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry file: URIs, and a filter without a data scheme would not match
        // intents that have data.
        iFilter.addDataScheme("file");
        mContext.registerReceiver(usbReceiver, iFilter);
    }

    /**
     * While waitToFormat is set, the first broadcast for formattingPath decides the outcome:
     * MEDIA_UNMOUNTED starts the format, and any other action abandons it and unregisters. After
     * that, a MEDIA_REMOVED for the same path clears formattingPath. Broadcasts for other paths
     * are ignored.
     */
    private class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            // The URI path is the volume's mount path, which is compared with formattingPath.
            String path = uri.getPath();
            if (waitToFormat) {
                LogHelper.debug(LOG_MODULE, TAG,"to unmount " + path + " for format");
                if (path.equals(formattingPath)) {
                    waitToFormat = false;
                    if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                        startFormatDisk(path);
                    } else {
                        LogHelper.warning(LOG_MODULE, TAG,"Fail to unmount " + path + " for format");
                        mContext.unregisterReceiver(usbReceiver);
                    }
                }
            } else {
                if (path.equals(formattingPath)) {
                    if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                        LogHelper.debug(LOG_MODULE, TAG,"unmount " + path + " for format");
                        formattingPath = null;
                    }
                }
            }
        }
    }

}

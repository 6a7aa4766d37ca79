/*
 * Manages storage volumes for a settings screen: it scans mounted volumes, unmounts removable
 * ones, formats them and sets the default app install location. Requests from unmount(), format()
 * and the service connection become messages on sHandler, which keeps the volume map. After each
 * scan, sHandler passes that map to the caller's handler. Call the constructor, then setHandler,
 * then init. The first scan runs only once the default container service connects, and every later
 * request is dropped until that scan has filled the map. A non-emulated format is a two-step
 * handshake: unmount first, then UsbReceiver waits for the unmounted broadcast, formats on a
 * worker thread and remounts.
 */
package com.selnelor.tvsetting.logic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.Toast;

import com.android.internal.app.IMediaContainerService;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StorageBaseLogic{

    private static final String TAG = "StorageBaseLogic";

    /**
     * Values stored in Settings.Global.DEFAULT_INSTALL_LOCATION by setAppInstallLocation. AUTO is
     * also what getAppInstallLocation returns when the setting is absent.
     */
    public static final int APP_INSTALL_AUTO = 0;
    public static final int APP_INSTALL_DEVICE = 1;
    public static final int APP_INSTALL_SDCARD = 2;
    private static final String DEFAULT_CONTAINER_PACKAGE = "com.android.defcontainer";
    /**
     * Emulated primary storage path. format() clears its files instead of unmounting and
     * formatting it.
     */
    private static final String SDCARD_PATH = "/storage/emulated/0";

    /**
     * Binary units, each 1024 times the previous, used only by handleSizeString.
     */
    private static final long SIZE_KB = 1024L;
    private static final long SIZE_MB = SIZE_KB * 1024L;
    private static final long SIZE_GB = SIZE_MB * 1024L;
    private static final long SIZE_TB = SIZE_GB * 1024L;

    private Context mContext;
    private StorageManager mStorageManager;
    private IMediaContainerService mDefaultContainer;
    private Handler mHandler;
    /**
     * Volumes keyed by path, in the order first seen. A rescan overwrites an entry with the same
     * path but keeps its original position.
     */
    private Map<String, StorageInfo> map = new LinkedHashMap<String, StorageInfo>();
    private halApi.MyStorageEventListener mStorageListener;
    /**
     * Set by destory so that messages still queued on sHandler do nothing afterwards.
     */
    private boolean isDestroy = false;

    /**
     * Bound to the Looper of the thread that constructs this object. Scans, unmounts and format
     * starts all run here one message at a time.
     */
    private Handler sHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            LogHelper.d(TAG, "handleMessage :" + msg.what);
            // If setHandler has not been called yet, even MSG_INIT is dropped, and because
            // MSG_INIT is sent only once the map then stays empty.
            if (isDestroy || mHandler == null)
                return;
            //EXTERNAL STORAGE
            if ((map.size() == 0) && (msg.what != MSG_INIT)) {
                return; //there is no external storage
            }
            //container service not connected yet
            if (mDefaultContainer == null) {
                // The message is discarded, not requeued. A request made before the service
                // connects has to be repeated by the caller.
                LogHelper.w(TAG, "mDefaultContainer is null");
                super.handleMessage(msg);
                return;
            }

            // path stays null when obj is not a String.
            String path = null;
            if (msg.obj instanceof String) {
                path = (String)msg.obj;
            }
            // Obtained for every message but sent only by the scan branch.
            Message sendMsg = mHandler.obtainMessage();

            StorageInfo info;
            switch (msg.what) {
            case MSG_INIT:
            case MSG_CHANGE_STATE: {
                ArrayList<StorageInfo> list = halApi.getMountInfoList(mStorageManager);
                LogHelper.d(TAG, "getVolumeList:" + list.size());
                for (StorageInfo volume : list) {
                    LogHelper.d(TAG, "volume :" + volume);
                    halApi.getStorageRemovable(volume);
                    // Every volume returned by the scan is marked "mounted", whatever its earlier
                    // state.
                    volume.setState("mounted");
                    map.put(volume.getPath(), volume);
                }

                sendMsg.what = msg.what;
                // The UI handler gets this same map object, so later rescans change what it
                // already holds.
                sendMsg.obj = map;
                sendMsg.sendToTarget();
                break;
            }
            case MSG_UNMOUNT: {
                LogHelper.d(TAG, " UNMOUNT path : " + path);
                info = map.get(path);
                isStorageInfoNull(info, false);
                // Paths not in the map, and volumes that are not removable, are ignored without
                // feedback.
                if (info == null || !info.isRemoveable()) {
                    break;
                }
                // doUnmount shows the removal toast, so it only appears when halApi reports the
                // volume mounted.
                if (halApi.CheckVolumeMounted(path)) {
                    doUnmount(info.getPath());
                }
                break;
            }
            case MSG_FORMAT: {
                info = map.get(path);
                isStorageInfoNull(info, true);
                if (info == null || !info.isFormatable()) {
                    break;
                }
                // Shown before any work starts, so it does not mean the format succeeded.
                Toast.makeText(mContext, map.get(path).getName() + " " + mContext.getString(R.string.str_storage_format_toast), Toast.LENGTH_SHORT).show();
                // The emulated internal path is never formatted. On a pool thread, its files are
                // deleted, apps on external storage are removed, and a MSG_CHANGE_STATE rescan is
                // queued.
                if (SDCARD_PATH.equals(path)) {
                    info.setFormatting(false);
                    final StorageInfo emulatedInfo = info;
                    TaskUtil.post(() -> {
                        deleteAllFiles(new File(SDCARD_PATH));
                        getSizeShowString(emulatedInfo);
                        uninstallSDApp();
                        // Goes through sHandler, so the rescan runs on the handler thread and not
                        // on the pool thread.
                        StorageBaseLogic.this.handleMessage(MSG_CHANGE_STATE, emulatedInfo.getPath());
                    });
                } else {
                    info.setFormatting(true);
                    // formattingPath and waitToFormat are set, and the receiver registered, before
                    // the unmount starts. Otherwise the unmounted broadcast could arrive with
                    // nothing listening for it.
                    formattingPath = info.getPath();
                    waitToFormat = true;
                    registerDiskDetector();
                    // show is false, so the removal toast is skipped because the format toast was
                    // already shown.
                    doUnmount(path, false);
                }
                break;
            }
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Connecting to this service is what triggers the first volume scan in init.
     */
    public static final ComponentName DEFAULT_CONTAINER_COMPONENT = new ComponentName(
            DEFAULT_CONTAINER_PACKAGE,
            "com.android.defcontainer.DefaultContainerService");

    /**
     * Message codes for sHandler. MSG_INIT comes only from onServiceConnected, and the
     * emulated-format task sends MSG_CHANGE_STATE.
     */
    public static final int MSG_UNMOUNT = 1;
    public static final int MSG_FORMAT = 2;
    public static final int MSG_INIT = 3;
    public static final int MSG_CHANGE_STATE = 4;

    private void isStorageInfoNull(StorageInfo info, boolean isNeedCheckFormatable) {
        if (info == null || (isNeedCheckFormatable ? !info.isFormatable() : !info.isRemoveable())) {
            return;
        }
    }

    /**
     * Asynchronous: the request is queued, and the only feedback is the removal toast.
     */
    public void unmount(String path) {
        LogHelper.d(TAG, "unmount");
        handleMessage(MSG_UNMOUNT, path);
    }

    public void format(String path) {
        LogHelper.d(TAG, "format");
        handleMessage(MSG_FORMAT, path);
    }

    /**
     * Can be called from any thread. The message is handled on sHandler's thread.
     */
    private void handleMessage(int what, String path) {
        Message msg = sHandler.obtainMessage();
        msg.what = what;
        msg.obj = path;
        msg.sendToTarget();
    }

    public void init() {
        LogHelper.d(TAG, "init");
        // The storage listener is given sHandler, so its events go through the same message path.
        mStorageListener = new halApi.MyStorageEventListener(sHandler);
        mStorageManager.registerListener(mStorageListener);
        Intent service = new Intent().setComponent(DEFAULT_CONTAINER_COMPONENT);
        mDefContainerConn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                IMediaContainerService imcs = IMediaContainerService.Stub
                        .asInterface(service);
                LogHelper.d(TAG, "onServiceConnected");
                mDefaultContainer = imcs;
                // An empty path is fine here because MSG_INIT ignores path and skips the empty-map
                // check.
                handleMessage(MSG_INIT, "");
            }

            // mDefaultContainer is not cleared, so requests keep being handled after a disconnect.
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. It is bound as the owner user.
        mContext.bindServiceAsUser(service, mDefContainerConn, Context.BIND_AUTO_CREATE,
                UserHandle.OWNER);
    }

    private ServiceConnection mDefContainerConn;

    /**
     * Setting isDestroy first makes any messages still queued do nothing.
     */
    public void destory() {
        isDestroy = true;
        mContext.unbindService(mDefContainerConn);
        mStorageManager.unregisterListener(mStorageListener);
    }

    public StorageBaseLogic(Context context) {
        LogHelper.d(TAG, "StorageBaseLogic");
        mContext = context;
        mStorageManager = StorageManager.from(context);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * The toast looks up the volume's name in the map, so path must already be scanned when show
     * is true.
     */
    private void doUnmount(String path, boolean show) {
        if (show)
            Toast.makeText(mContext, map.get(path).getName() + " " + mContext.getString(R.string.str_storage_remove_toast), Toast.LENGTH_SHORT).show();
        halApi.unmountVolume(path);
    }

    private void doUnmount(String path) {
        doUnmount(path, true);
    }

    /**
     * doMount and doFormat return halApi's result unchanged. startFormatDisk uses both.
     */
    private boolean doMount(String path) {
        return halApi.mountVolume(path);
    }

    private boolean doFormat(String path) {
        return halApi.formatVolume(path);
    }

    //APP install location
    public int getAppInstallLocation() {
        int result = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.DEFAULT_INSTALL_LOCATION,
                APP_INSTALL_AUTO);
        return result;
    }

    public void setAppInstallLocation(int index) {
        // index is written unchecked; it is expected to be one of the APP_INSTALL_* values.
        Settings.Global.putInt(mContext.getContentResolver(),
                Settings.Global.DEFAULT_INSTALL_LOCATION, index);
    }

    //size handle
    public String getSizeShowString(StorageInfo volume) {
        long useSize = volume.getTotalSize() - volume.getAvailSize();

        // Example: total 8 GB and available 2 GB give used 6 GB, shown as "6.00GB/8.00GB".
        String str = handleSizeString(useSize) + "/" + handleSizeString(volume.getTotalSize());
        return str;
    }

    /**
     * Picks the largest unit not above size, with two decimals in the default locale. 1536 gives
     * "1.50KB", 500 gives "500B" and 1048576 gives "1.00MB".
     */
    private String handleSizeString(long size) {
        String sizeString = "B";
        if (size >= SIZE_KB && size < SIZE_MB) {
            sizeString = "KB";
            sizeString = String.format("%.2f", (double)size / SIZE_KB) + sizeString;
        } else if (size >= SIZE_MB && size < SIZE_GB) {
            sizeString = "MB";
            sizeString = String.format("%.2f", (double)size / SIZE_MB) + sizeString;
        } else if (size >= SIZE_GB && size < SIZE_TB) {
            sizeString = "GB";
            sizeString = String.format("%.2f", (double)size / SIZE_GB) + sizeString;
        } else if (size >= SIZE_TB) {
            sizeString = "TB";
            sizeString = String.format("%.2f", (double)size / SIZE_TB) + sizeString;
        } else {
            sizeString = size + sizeString;
        }
        return sizeString;
    }

    //recursively delete everything under root
    private void deleteAllFiles(File root) {
        // Deletes only what is under root, not root itself. listFiles returns null for an
        // unreadable path or a non-directory, so nothing happens then.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    // Each directory is emptied before it is deleted. A failed delete is logged
                    // and the loop goes on.
                    if (!f.delete()) {
                        LogHelper.w(TAG, "failed to delete file" + f.getAbsolutePath());
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        f.delete();
                    }
                }
            }
    }

    /**
     * GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their data.
     */
    public List<ApplicationInfo> getInstallAppInfo() {
        List<ApplicationInfo> appInfoList = mContext.getPackageManager().
                getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        return appInfoList;
    }

    /**
     * Removes non-system apps and updated system apps installed on external storage, and returns
     * the ones it asked to delete.
     */
    public List<ApplicationInfo> uninstallSDApp() {
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> appList = getInstallAppInfo();
        List<ApplicationInfo> appInSdcard = new ArrayList<ApplicationInfo>();
        appInSdcard.clear();

        for (ApplicationInfo app : appList) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && isSDApp(app)) {
                appInSdcard.add(app);
                LogHelper.d(TAG, "is not system app uninstall:" + app.packageName);
                // deletePackage is given no observer, so the returned list holds requested
                // removals, not confirmed ones.
                pm.deletePackage(app.packageName, null, 0);

            } else if (((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                    && isSDApp(app)) {
                appInSdcard.add(app);
                LogHelper.d(TAG, "update system app uninstall:" + app.packageName);
                pm.deletePackage(app.packageName, null, 0);
            }
        }
        return appInSdcard;
    }

    /**
     * True only when FLAG_EXTERNAL_STORAGE is set, meaning the app is installed on external
     * storage.
     */
    boolean isSDApp(ApplicationInfo info) {
        boolean result = false;
        if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            result = true;
        }
        return result;
    }

    /**
     * Set by the MSG_FORMAT branch and read by UsbReceiver to match broadcasts to the volume being
     * formatted.
     */
    private boolean waitToFormat = false;
    private String formattingPath = null;
    private void startFormatDisk(final String path) {
        // Created on the calling thread, the receiver's thread, so the result toasts and remount
        // run there rather than on t2.
        final Handler handler = new Handler();
        Thread t2 = new Thread(new Runnable() {
            public void run() {
                // The format runs on this worker thread because doFormat blocks until halApi
                // returns.
                final boolean result = doFormat(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            LogHelper.d(TAG, "Success to format" + path);
                            // A volume is remounted only after a successful format. A failed
                            // format leaves it unmounted.
                            boolean resultMountAgain = doMount(path);
                            if (resultMountAgain) {
                                LogHelper.d(TAG, "Success to mount" + path + " again");
                                Toast.makeText(mContext,R.string.str_pvr_format_usb_success, Toast.LENGTH_SHORT).show();
                            } else {
                                LogHelper.w(TAG, "Fail to mount" + path + " again");
                                Toast.makeText(mContext, R.string.str_pvr_format_usb_fail, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            LogHelper.w(TAG, "Fail to format" + path);
                            Toast.makeText(mContext, R.string.str_pvr_format_usb_fail, Toast.LENGTH_SHORT).show();
                        }
                        // Unregisters the receiver in both success and failure, ending the
                        // handshake that registerDiskDetector began.
                        mContext.unregisterReceiver(usbReceiver);
                    }
                });
            }
        });
        t2.start();
    }

    private UsbReceiver usbReceiver = new UsbReceiver();

    /**
     * Media broadcasts carry file URIs of mount points. UsbReceiver compares their path with
     * formattingPath.
     */
    private void registerDiskDetector() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addDataScheme("file");
        mContext.registerReceiver(usbReceiver, iFilter);
    }

    private class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            String path = uri.getPath();
            // In the waiting phase, broadcasts for other volumes are ignored and the receiver
            // stays registered.
            if (waitToFormat) {
                LogHelper.d(TAG, "to unmount " + path + " for format");
                if (path.equals(formattingPath)) {
                    waitToFormat = false;
                    // A mounted or removed broadcast instead of unmounted means the unmount did
                    // not happen. The format is abandoned and the receiver unregistered.
                    if (!action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                        LogHelper.w(TAG, "Fail to unmount " + path + " for format");
                        mContext.unregisterReceiver(usbReceiver);
                    } else {
                        startFormatDisk(path);
                    }
                }
            } else {
                // Once the format has started, a removed broadcast for the same path clears
                // formattingPath.
                if(path.equals(formattingPath)){
                    if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                        LogHelper.d(TAG, "unmount " + path + " for format");
                        formattingPath = null;
                        return;
                    }
                }
            }
        }
    }
}

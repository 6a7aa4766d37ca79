/*
 * Builds the PVR settings rows (record path, disk format, disk name, a format action and
 * time-shift file size) from the child menu items given to initData, and reads and writes their
 * values through the DTV config. initData must run before getWidgetTypeList, because the rows read
 * modeList entries 0 to 4 and mDtvConfig. Choosing a record path stores it in config, updates the
 * format and name rows, and posts message 0 to the refresh handler given to setHandler. Formatting
 * runs as a chain: a confirm dialog, then mFormatHandler, then startFormat, then an optional
 * unmount that UsbReceiver waits for, then startFormatDisk, which formats on a worker thread and
 * remounts on the calling thread.
 */
package com.selnelor.tvsetting.logic;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.os.storage.StorageManager;
import android.widget.Toast;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * PVR Settings Class.
 * 
 */
public class PVRLogic implements InterfaceLogic {
    private static String TAG = "PVRLogic";

    /**
     * Set by initData; every row's getter and setter reads or writes the record path and
     * time-shift size keys through it.
     */
    public DTVConfig mDtvConfig = null;

    private StorageManager mStorageManager;
    private Context mContext;

    private List<WidgetType> mWidgetList = null;

    /**
     * Disk the format action targets. getWidgetTypeList loads it from config, the record-path
     * setter changes it, and UsbReceiver sets it to null when that disk is removed.
     */
    private String selectedDiskPath = null;
    private WidgetType mRecordPath;
    private WidgetType mFormat;
    private WidgetType mName;
    private SecondSettingDialog mFormatDialog;
    /**
     * True only from the unmount request in startFormat until the first broadcast for
     * selectedDiskPath; while true, UsbReceiver treats broadcasts as the unmount result rather
     * than as removal checks.
     */
    private boolean waitToFormat = false;
    /**
     * The record-path setter indexes this with the same choice index as the mount path list, so
     * both lists are read as if they share an order.
     */
    private List<StorageInfo> mStorageList = null;
    /**
     * Registered in formatConfirm and unregistered when the dialog is cancelled, when the format
     * cannot start, or when startFormatDisk finishes.
     */
    private UsbReceiver usbReceiver = new UsbReceiver();

    private Handler mHandler;

    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private final String FAT = "FAT";
    private final String NTFS = "NTFS";

    /**
     * Sizes for the time-shift row, indexed by the chosen option; each is stored in config as a
     * decimal string, so index 2 stores "512".
     */
    private int[] timeShiftSizeValue = new int[] { 128, 256, 512, 1024 };

    public PVRLogic() {

    }

    public PVRLogic(Context context) {
        mContext = context;
    }

    /**
     * @Description: get the widgetype list
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        // A new list is built on every call, and mRecordPath, mFormat and mName are replaced too,
        // so the callbacks act on the latest rows.
        mWidgetList = new ArrayList<WidgetType>();

        // Storage CAP
        final List<String> deviceList = halApi.getMountPathList();
        mStorageList = halApi.getMountInfoList(mStorageManager);

        // The array keeps deviceList order, so a choice index on the record-path row maps straight
        // back to a path.
        String[] pathArr = new String[deviceList.size()];
        for (int i = 0; i < deviceList.size(); i++) {
            pathArr[i] = deviceList.get(i);
        }
        selectedDiskPath = mDtvConfig.getString("au8RecordFilePath",
            "/storage/sdcard");

        String deviceFormatString = "";
        String deviceNameString = "";
        // Looks up the stored path among the mount infos to fill the format and name rows; with no
        // match, both stay empty strings.
        for (int index = 0; index < mStorageList.size(); index++) {
            if (selectedDiskPath.equals(mStorageList.get(index).getPath())) {
                deviceFormatString = mStorageList.get(index).getFormat();
                deviceNameString = mStorageList.get(index).getName();
                break;
            }
        }

        mRecordPath = new WidgetType();
        mRecordPath.setName(modeList.get(0).getNameToShow(mContext));
        mRecordPath.setType(modeList.get(0).getType());
        mRecordPath.setEnable(!(modeList.get(0).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mRecordPath.setEnableMode(modeList.get(0).getEnable());
        mRecordPath
                .setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        String pathStr = "";

                        // Picks deviceList entry i; an out-of-range index leaves pathStr empty,
                        // and then the stored path is left unchanged.
                        for (int len = 0; len < deviceList.size(); len++) {
                            if (i == len) {
                                pathStr = deviceList.get(i);
                            }
                        }
                        if (!"".equals(pathStr)) {
                            selectedDiskPath = pathStr;
                            mDtvConfig.setString("au8RecordFilePath", pathStr);
                        }
                        // The same index i is used on mStorageList, and message 0 then asks the
                        // screen to refresh the updated format and name rows.
                        if (i < mStorageList.size()) {
                            mFormat.setInfo(mStorageList.get(i).getFormat());
                            mName.setInfo(mStorageList.get(i).getName());

                            Message msg = new Message();
                            msg.what = 0;
                            mHandler.sendMessage(msg);
                        }
                        return 0;
                    }

                    @Override
                    public int getSysValue() {
                        String mRecordPath = mDtvConfig.getString(
                            "au8RecordFilePath", "/storage/sdcard");

                        int index = 0;
                        for (int len = 0; len < deviceList.size(); len++) {
                            // Because && binds tighter than ||, this matches either the exact
                            // stored path or the default "/storage/sdcard" against
                            // "/storage/emulated/0". The last match wins, and no match gives index
                            // 0.
                            if (mRecordPath.equals(deviceList.get(len))
                                    || mRecordPath.equals("/storage/sdcard")
                                    && deviceList.get(len)
                                            .equals("/storage/emulated/0")) {
                                index = len;
                            }
                        }
                        return index;
                    }
                });
        mRecordPath.setDynamicData(pathArr);

        mWidgetList.add(mRecordPath);

        mFormat = new WidgetType();
        mFormat.setName(modeList.get(1).getNameToShow(mContext));
        mFormat.setType(modeList.get(1).getType());
        mFormat.setEnable(!(modeList.get(1).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mFormat.setEnableMode(modeList.get(1).getEnable());
        mFormat.setInfo(deviceFormatString);
        mWidgetList.add(mFormat);

        mName = new WidgetType();
        mName.setName(modeList.get(2).getNameToShow(mContext));
        mName.setType(modeList.get(2).getType());
        mName.setEnable(!(modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mName.setEnableMode(modeList.get(2).getEnable());
        mName.setInfo(deviceNameString);
        mWidgetList.add(mName);

        // Action row with no arrow; selecting it starts the format flow instead of storing a
        // value.
        WidgetType mFormatStart = new WidgetType();
        mFormatStart.setName(modeList.get(3).getNameToShow(mContext));
        mFormatStart.setType(modeList.get(3).getType());
        mFormatStart.setEnable(!(modeList.get(3).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mFormatStart.setEnableMode(modeList.get(3).getEnable());
        mFormatStart.setIshaveArrow(false);
        mFormatStart
                .setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        // A removed disk leaves no path, so there is nothing to format.
                        if (selectedDiskPath == null) {
                            return 0;
                        }
                        // These internal storage paths are refused with a toast; any other path
                        // goes on to the confirm dialog.
                        if (selectedDiskPath
                                .equals("/storage/emulated/0")
                                || selectedDiskPath.equals("/storage/sdcard")
                                || selectedDiskPath.equals("/mnt/sdcard")) {
                            Toast.makeText(mContext,
                                R.string.str_pvr_format_cannot_format,
                                Toast.LENGTH_LONG).show();
                        } else {
                            formatConfirm();
                        }
                        return 0;
                    }

                    @Override
                    public int getSysValue() {
                        return 0;
                    }
                });
        mWidgetList.add(mFormatStart);

        WidgetType mTimeShiftSize = new WidgetType();
        mTimeShiftSize.setName(modeList.get(4).getNameToShow(mContext));
        mTimeShiftSize.setType(modeList.get(4).getType());
        mTimeShiftSize.setEnable(!(modeList.get(4).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mTimeShiftSize.setEnableMode(modeList.get(4).getEnable());
        mTimeShiftSize
                .setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        // i must be between 0 and 3 to index the array; for example, i = 1 stores
                        // "256".
                        mDtvConfig.setString("u64TimeShiftFileSize", String
                                .valueOf(timeShiftSizeValue[i]));
                        return i;
                    }

                    @Override
                    public int getSysValue() {
                        String timeshiftSizeVal = mDtvConfig.getString(
                            "u64TimeShiftFileSize", "128");
                        int valIndex = 0;
                        // Maps the stored string back to its index, so "1024" gives 3; the default
                        // "128" and any value not in the array both give 0.
                        for (int index = 0; index < timeShiftSizeValue.length; index++) {
                            if (String.valueOf(timeShiftSizeValue[index])
                                    .equals(timeshiftSizeVal)) {
                                valIndex = index;
                                break;
                            }
                        }

                        return valIndex;
                    }
                });

        mTimeShiftSize.setData(Util
                .createArrayOfParameters(InterfaceValueMaps.timeshift_size));
        mWidgetList.add(mTimeShiftSize);
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        // Only the refresh handler is kept, and the record-path setter posts to it, so this must
        // run before a path is chosen.
        mHandler = refreshHandler;
    }

    // 43: format confirmed, 44: format cancelled
    Handler mFormatHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Either message closes the dialog afterwards. On cancel, the receiver registered in
            // formatConfirm is released here; on confirm, the startFormat chain releases it.
            if (msg.what == 43) {
                startFormat();
            }
            if (msg.what == 44) {
                waitToFormat = false;
                mContext.unregisterReceiver(usbReceiver);
            }
            if (mFormatDialog != null && mFormatDialog.isShowing()) {
                mFormatDialog.dismiss();
            }
        }
    };

    @Override
    public void initData(Context context, MenuItem menuItem) {
        modeList = menuItem.getChildrenItem();
        mContext = context;
        // Provides the config that all row getters and setters use.
        DTV mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();

        mStorageManager = StorageManager.from(mContext);

        ServiceManager.getService("mount");
    }

    /**
     * @Description:confirm format
     */
    private void formatConfirm() {
        // The receiver is registered before the dialog shows, so it is already listening when
        // startFormat asks for an unmount.
        registerDiskDetector();
        mFormatDialog = new SecondSettingDialog(mContext,
            R.style.Translucent_NoTitle,
            43, mContext
                    .getResources().getString(R.string.str_pvr_format_usb),
            mFormatHandler);
        // Cancel is sent to the same handler as message 44, so cancel cleanup happens in one
        // place.
        mFormatDialog.setOnCancelListener(dialog -> mFormatHandler.sendEmptyMessage(44));
        mFormatDialog.show();

    }

    /**
     * @Description: to start format
     */
    private void startFormat() {

        // A mounted disk is unmounted first and formatted only once UsbReceiver sees the unmount
        // broadcast. An unmounted disk is formatted at once. Any other state ends the flow and
        // releases the receiver.
        if (mStorageManager.getVolumeState(selectedDiskPath).equals(
            Environment.MEDIA_MOUNTED)) {
            waitToFormat = true;
            halApi.unmountVolume(selectedDiskPath);
        } else if (mStorageManager.getVolumeState(selectedDiskPath).equals(
            Environment.MEDIA_UNMOUNTED)) {
            startFormatDisk(selectedDiskPath);
        } else {
            LogHelper.w(TAG, "Can not format " + selectedDiskPath);
            mContext.unregisterReceiver(usbReceiver);
        }

    }

    /**
     * @Description:format disk
     * @param: @param path
     * @return: void
     */
    private void startFormatDisk(final String path) {
        // The spinner cannot be cancelled, so it stays up until the result runnable dismisses it.
        final ProgressDialog mpDialog = new ProgressDialog(mContext); // 进度条对话框
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setMessage(mContext.getResources().getString(
            R.string.str_pvr_format_usb_progressing));
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(false);
        mpDialog.show();

        // Created on the calling thread, so the result runnable runs on that thread's looper
        // rather than on the worker.
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking format call runs on a new thread, and its outcome is posted back
                // through handler.
                final boolean result = doFormat(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The success toast needs both the format and the remount to succeed; a
                        // failed remount after a good format still shows the fail toast.
                        if (result) {
                            LogHelper.d(TAG, "Success to format" + path);
                            boolean resultMountAgain = doMount(path);
                            if (resultMountAgain) {
                                LogHelper.d(TAG, "Success to mount" + path
                                        + " again");
                                Toast
                                        .makeText(mContext,
                                            R.string.str_pvr_format_usb_success,
                                            Toast.LENGTH_SHORT).show();
                            } else {
                                LogHelper.w(TAG, "Fail to mount" + path
                                        + " again");
                                Toast
                                        .makeText(mContext,
                                            R.string.str_pvr_format_usb_fail,
                                            Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            LogHelper.w(TAG, "Fail to format" + path);
                            Toast.makeText(mContext,
                                R.string.str_pvr_format_usb_fail,
                                Toast.LENGTH_SHORT).show();
                        }
                        mpDialog.dismiss();
                        // Pairs with registerDiskDetector. The receiver is also unregistered when
                        // the dialog is cancelled or the format cannot start.
                        mContext.unregisterReceiver(usbReceiver);
                    }
                });
            }
        }).start();
    }

    /**
     * @Description: dofumat
     * @param: @param path
     * @return: boolean
     */
    private boolean doFormat(String path) {
        return halApi.formatVolume(path);
    }

    /**
     * @Description: mount disk
     * @param: @param path
     * @return: boolean
     */
    private boolean doMount(String path) {
        return halApi.mountVolume(path);
    }

    /**
     * @Description:register disk detector
     * @return: void
     */
    private void registerDiskDetector() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry the volume path as a file URI, so the filter needs the file
        // scheme to match them.
        iFilter.addDataScheme("file");
        mContext.registerReceiver(usbReceiver, iFilter);
    }

    /**
     * Listens while a format is pending: it either finishes the unmount step or notes that the
     * chosen disk was removed.
     */
    private class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            // The path is compared with selectedDiskPath so that broadcasts for other volumes are
            // ignored.
            String path = uri.getPath();

            // check if is unmounting for format
            if (waitToFormat) {
                LogHelper.d(TAG, "to unmount " + path + " for format");
                if (path.equals(selectedDiskPath)) {
                    waitToFormat = false;
                    // Any broadcast for the disk other than unmounted, such as removed or mounted,
                    // ends the format and releases the receiver.
                    if (!(action.equals(Intent.ACTION_MEDIA_UNMOUNTED))) {
                        LogHelper.w(TAG, "Fail to unmount " + path
                                + " for format");
                        mContext.unregisterReceiver(usbReceiver);
                    }
                    // unmount success, start to format now
                    else {
                        startFormatDisk(path);
                    }
                }
                // Returns here while waiting, even for other disks, so the removal check is
                // skipped until the unmount result arrives.
                return;
            }

            // check if disk is removed, now format of USB is unavailable
            if (path.equals(selectedDiskPath)
                    && action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                LogHelper.d(TAG, "unmount " + path + " for format");
                // With the path cleared, the format row's setter returns early.
                selectedDiskPath = null;
            }
        }
    }

}

/*
 * Shows a confirmation dialog whose OK button runs an action chosen by the menu item's id: a local
 * or online update, a PVR disk speed test or format, a sound, picture or user-data restore, or
 * clearing a lock password. A nested builder collects the title, layout, content text, menu item,
 * data manager and an outside handler, and the constructor copies these values and inflates the
 * view at once. Speed test and format share one USB broadcast receiver: it is registered when they
 * start and unregistered once they finish or give up. The record path read from the DTV config is
 * kept in selectedDiskPath, and the waitToFormat flag lets the receiver finish a format that first
 * needs an unmount. Results come back through mHandler, which shows toasts or starts a recovery
 * install, while some actions only send message codes to the builder's handler.
 */
package com.selnelor.tvsetting.widget;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RecoverySystem;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseActivity;
import com.selnelor.tvsetting.base.BaseDialog;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.LocalUpdateManager;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.data.MyStorageManager;
import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.DTVTimeInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.util.TaskUtil;
import com.selnelor.tvsetting.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class CommonConfirmDialog extends BaseDialog {

    private static String TAG = "CommonConfirmDialog";

    /**
     * Speed tiers in M/S, compared in onPostExecute against the speed 100 / seconds; the checks
     * run from highest to lowest, so the first threshold reached picks the label.
     */
    private static final double SD = 0.6;

    private static final double HD = 1.5;

    private static final double FHD = 4.5;

    /**
     * Message code posted by dipatchCleanLockPass; it differs from code 5, which carries the local
     * update result.
     */
    private static final int CLEANALOCK_SUCCESS = 101;

    private Button mBtnOK;

    private Button mBtnCancel;

    private Context mContext;

    private CommonConfirmDialogBuilder mCommonConfirmDialogBuilder;

    private View mContentView;

    private DataManager mDataManager;

    private MenuItem mMenuItem;

    private TextView mNotifyTitle;

    private TextView mNotifyContent;

    private Handler mShowHandler;

    /**
     * One receiver instance is shared by the speed test and the format, so each path must
     * unregister it exactly once when it ends.
     */
    private UsbReceiver usbReceiver = new UsbReceiver();

    /**
     * Set from the DTV record path by speed() and format(); the receiver sets it to null when that
     * disk is removed.
     */
    private String selectedDiskPath;

    /**
     * Package path taken from the obj of a code 5 message; if obj is not a String, the previous
     * path is kept.
     */
    private String mPath;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so these
     * toasts run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // result of the local update check, obj carries the package path
                case 5:
                    // An arg1 of 0 means a package was found and is installed from mPath; any
                    // other value only shows the no-update toast.
                    int result = msg.arg1;
                    if (msg.obj instanceof String) {
                        mPath = (String) msg.obj;
                    }
                    if (result == 0) {
                        TaskUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogHelper.debug("HiTvApp_Setting_", TAG,
                                        "start recovery system path = " + mPath);
                                    // installPackage does file work and asks the device to reboot
                                    // into recovery, so it runs through TaskUtil rather than on
                                    // the handler's thread.
                                    RecoverySystem.installPackage(mContext, new File(mPath));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A Toast needs a Looper on the thread that shows it, and this
                                    // background thread has none, so it is shown through mHandler.
                                    mHandler.post(() -> MyToast.makeText(mContext, R.string.system_update_fail, Toast.LENGTH_SHORT).show());
                                }
                            }
                        });
                    } else {
                        MyToast.makeText(mContext, R.string.system_no_update_text, Toast.LENGTH_LONG).show();
                    }
                    break;
                case CLEANALOCK_SUCCESS:
                    MyToast.makeText(mContext, R.string.clean_all_pass_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean waitToFormat = false;

    private TestAsyncTask mTestTask = null;

    /**
     * The builder's fields are read directly by the dialog: the constructor reads the context,
     * data manager, menu item and handler, and initView reads the layout id, title and content.
     */
    public static class CommonConfirmDialogBuilder {
        private Context mContext;

        private String title;

        private int contentViewId;

        private DialogInterface.OnClickListener mBtnOkListener;

        private DialogInterface.OnClickListener mBtnCancelListener;

        private MenuItem mMenuItem;

        private DataManager mDataManager;

        private int mDialogWidth;

        private int mDialogHeight;

        private String mContent;

        private Handler mHandler;

        public CommonConfirmDialogBuilder(Context context) {
            mContext = context;
        }

        public CommonConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonConfirmDialogBuilder setContentView(int contentViewid) {
            this.contentViewId = contentViewid;
            return this;
        }

        public int getViewId() {
            return contentViewId;
        }

        public CommonConfirmDialogBuilder setOnBtnOkListener(DialogInterface.OnClickListener listener) {
            this.mBtnOkListener = listener;
            return this;
        }

        public CommonConfirmDialogBuilder setOnCancelListener(DialogInterface.OnClickListener listener) {
            this.mBtnCancelListener = listener;
            return this;
        }

        public CommonConfirmDialogBuilder setMenuItem(MenuItem mMenuItem) {
            this.mMenuItem = mMenuItem;
            return this;
        }

        public CommonConfirmDialogBuilder setData(DataManager mDataManager) {
            this.mDataManager = mDataManager;
            return this;
        }

        public CommonConfirmDialogBuilder setDialogWidth(int width) {
            this.mDialogWidth = width;
            return this;
        }

        public CommonConfirmDialogBuilder setDialogHeight(int height) {
            this.mDialogHeight = height;
            return this;
        }

        public CommonConfirmDialogBuilder setContent(String content) {
            this.mContent = content;
            return this;
        }

        /**
         * This handler receives the plain codes 9, 31 and 32 that the dialog sends for install
         * location and online update.
         */
        public CommonConfirmDialogBuilder setHandler(Handler handler) {
            this.mHandler = handler;
            return this;
        }

        /**
         * Each call builds a new dialog, and the view is inflated inside the constructor, so the
         * layout id must be set before this call.
         */
        public CommonConfirmDialog createDialog() {
            CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(this);
            return commonConfirmDialog;
        }

    }

    /**
     * The dialog ignores touches outside it, and initView runs last, after every builder value has
     * been copied.
     */
    public CommonConfirmDialog(CommonConfirmDialogBuilder commonConfirmDialogBuilder) {
        super(commonConfirmDialogBuilder.mContext);
        setCanceledOnTouchOutside(false);
        mCommonConfirmDialogBuilder = commonConfirmDialogBuilder;
        mContext = commonConfirmDialogBuilder.mContext;
        mDataManager = commonConfirmDialogBuilder.mDataManager;
        mMenuItem = commonConfirmDialogBuilder.mMenuItem;
        mShowHandler = commonConfirmDialogBuilder.mHandler;
        setHandler(mShowHandler);
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        // The layout must contain the notify_confirm, notify_cancel, setting_notifytitle and
        // setting_notify_content ids, because each is looked up and used without a null check.
        mContentView = LayoutInflater.from(getContext()).inflate(mCommonConfirmDialogBuilder.contentViewId, null);
        setContentView(mContentView);
        mBtnOK = (Button) mContentView.findViewById(R.id.notify_confirm);
        mBtnCancel = (Button) mContentView.findViewById(R.id.notify_cancel);
        mNotifyTitle = (TextView) mContentView.findViewById(R.id.setting_notifytitle);
        mNotifyContent = (TextView) mContentView.findViewById(R.id.setting_notify_content);

        mNotifyTitle.setText(mCommonConfirmDialogBuilder.title);
        mNotifyContent.setText(mCommonConfirmDialogBuilder.mContent);
        mBtnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action runs first; for the speed test the dialog stays open so the result
                // can be written into mNotifyContent.
                checkMenuItemID(mCommonConfirmDialogBuilder.mMenuItem);
                if (!"ID_PVR_File_System_Speed_Test".equals(mCommonConfirmDialogBuilder.mMenuItem.getId())) {
                    dismissDialog();
                }
            }

        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flag stops a later unmount broadcast from starting a format after
                // the user cancels.
                waitToFormat = false;
                if ("ID_Update_Online".equals(mCommonConfirmDialogBuilder.mMenuItem.getId())) {
                    mShowHandler.sendEmptyMessage(31);
                }
                dismissDialog();
            }
        });
    }

    /**
     * Check MenuItem
     */
    private void checkMenuItemID(MenuItem menuItem) {
        if (menuItem == null) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "menuItem is null,then return");
            return;
        }
        String id = menuItem.getId();
        LogHelper.debug("HiTvApp_Setting_", TAG, "menuItem id = " + id);
        // The USB name is the id with the prefix removed, e.g. "ID_Update_Local_sda1" gives
        // "sda1"; the switch below matches no such id.
        if (id.contains("ID_Update_Local_")) {
            String usbName = id.replace("ID_Update_Local_", "");
            dipatchLocalUpdate(usbName);
        }
        // Ids that match no case do nothing here.
        switch (id) {
            case "ID_PVR_File_System_Speed_Test":
                speed();
                break;
            case "ID_Sound_Restore":
                restoreSound();
                break;
            case "ID_Picture_Restore":
                restorePicture();
                break;
            case "ID_PVR_File_System_Format_Start":
                format();
                break;
            case "ID_Clean_All":
                dipatchCleanLockPass();
                break;
            case "Preferred_Install_Location":
                // Codes 9 and 32 are only forwarded; the builder's handler decides what they do.
                mShowHandler.sendEmptyMessage(9);
                break;
            case "ID_Restore":
                restoreUserData();
                break;
            case "ID_Update_Online":
                mShowHandler.sendEmptyMessage(32);
                break;
            default:
                break;
        }
    }

    /**
     * The record path defaults to "/storage/sdcard" when it is unset; the three internal storage
     * paths are refused with a long toast (duration 1 equals Toast.LENGTH_LONG).
     */
    private void speed() {
        DTV mDtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        DTVConfig config = mDtv.getConfig();
        selectedDiskPath = config.getString("au8RecordFilePath", "/storage/sdcard");

        if (selectedDiskPath.equals("/storage/emulated/0") || selectedDiskPath.equals("/storage/sdcard") || selectedDiskPath.equals("/mnt/sdcard")) {
            MyToast.makeText(mContext, R.string.str_pvr_speed_test_NO, 1).show();
        } else {
            LogHelper.warning("HiTvApp_Setting_", TAG, "SpeedTest-one");
            speedTest();
        }
    }

    /**
     * Uses the same path rule as speed(): internal storage paths are never formatted.
     */
    private void format() {
        DTV mDtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        DTVConfig config = mDtv.getConfig();
        selectedDiskPath = config.getString("au8RecordFilePath", "/storage/sdcard");
        if ("/storage/emulated/0".equals(selectedDiskPath) ||
            "/storage/sdcard".equals(selectedDiskPath) ||
            "/mnt/sdcard".equals(selectedDiskPath)) {
            MyToast.makeText(mContext, R.string.str_pvr_format_cannot_format, 1).show();
        } else {
            startFormat();
        }
    }

    /**
     * Skips everything when the global setting "monkey_test_disable_restore" is 1; otherwise it
     * resets display duration, time sync, audio output, system defaults, music volume and DTV
     * config, then releases the player.
     */
    private void restoreUserData() {
        if (Settings.Global.getInt(mContext.getContentResolver(), "monkey_test_disable_restore", 0) == 1) {
            return;
        }
        Util.putSystemSettingsInt(mContext.getContentResolver(), "display_duration", 30);
        // Same 30 second duration as the setting above, kept in milliseconds: 30 * 1000 = 30000.
        BaseActivity.menuTime = 30 * 1000;
        DTVTimeInterface.getInstance().dealWithTimeSync(1);
        AudioInterface.setMediaOutDevice(2, mContext);
        SystemSettingInterface.restoreDefault();
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioInterface.getVolume(0), 0);
        DTV mDtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        DTVConfig mDtvConfig = mDtv.getConfig();
        mDtvConfig.restoreDefaultConfig();
        PlayerManager playerManager = mDtv.getPlayerManager();
        Player mPlayer;
        // The first existing player is reused, or one is created, so releaseResource always has a
        // player to act on.
        if (playerManager.getPlayers().size() > 0) {
            mPlayer = (Player) playerManager.getPlayers().get(0);
        } else {
            mPlayer = playerManager.createPlayer();
        }
        mPlayer.releaseResource(0);

        MyToast.makeText(mContext, R.string.restore_success, 1).show();
    }

    /**
     * Shows the tip text, then starts a test unless an earlier one has not finished; onPostExecute
     * writes the result and unregisters the receiver.
     */
    private void speedTest() {
        registerDiskDetector();
        mNotifyContent.setText(R.string.str_pvr_speed_test_tip);
        if (mTestTask != null && mTestTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        mTestTask = new TestAsyncTask();
        mTestTask.execute();
    }

    /**
     * The path depends on the volume state: a mounted volume is unmounted first and the receiver
     * starts the format after ACTION_MEDIA_UNMOUNTED; an unmounted one is formatted at once; any
     * other state is logged and the receiver is released.
     */
    private void startFormat() {
        registerDiskDetector();
        StorageManager mStorageManager = StorageManager.from(mContext);
        if (mStorageManager.getVolumeState(selectedDiskPath).equals(Environment.MEDIA_MOUNTED)) {
            waitToFormat = true;
            MyStorageManager.unmountVolume(selectedDiskPath);
        } else if (mStorageManager.getVolumeState(selectedDiskPath).equals(Environment.MEDIA_UNMOUNTED)) {
            startFormatDisk(selectedDiskPath);
        } else {
            LogHelper.warning("HiTvApp_Setting_", TAG, "Can not format " + selectedDiskPath);
            mContext.unregisterReceiver(usbReceiver);
        }
    }

    /**
     * Shows a spinner the user cannot cancel, formats on a background thread, then on the caller's
     * thread mounts the volume again after a successful format, shows the result and closes the
     * spinner.
     */
    private void startFormatDisk(final String path) {
        final ProgressDialog mpDialog = new ProgressDialog(mContext);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setMessage(mContext.getResources().getString(R.string.str_pvr_format_usb_progressing));
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(false);
        mpDialog.show();
        // Created on the calling thread, so the result block below runs there and can show toasts
        // and dismiss the dialog.
        final Handler handler = new Handler();
        TaskUtil.post(() -> {
            boolean result = MyStorageManager.formatVolume(path);
            handler.post(() -> {
                if (result) {
                    LogHelper.debug("HiTvApp_Setting_", TAG, "Success to format" + path);
                    boolean resultMountAgain = MyStorageManager.mountVolume(path);
                    if (resultMountAgain) {
                        LogHelper.debug("HiTvApp_Setting_", TAG, "Success to mount" + path + " again");
                        MyToast.makeText(mContext, R.string.str_pvr_format_usb_success, Toast.LENGTH_SHORT).show();
                    } else {
                        LogHelper.warning("HiTvApp_Setting_", TAG, "Fail to mount" + path + " again");
                        MyToast.makeText(mContext, R.string.str_pvr_format_usb_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LogHelper.warning("HiTvApp_Setting_", TAG, "Fail to format" + path);
                    MyToast.makeText(mContext, R.string.str_pvr_format_usb_fail, Toast.LENGTH_SHORT).show();
                }
                mpDialog.dismiss();
                // The receiver registered for this format is released here, once the format has
                // finished.
                mContext.unregisterReceiver(usbReceiver);
            });
        });
    }

    /**
     * With the "file" scheme, the media broadcasts carry the mount path as a file URI, which
     * UsbReceiver reads with getPath().
     */
    private void registerDiskDetector() {
        // register usb hotplug monitor
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addDataScheme("file");
        mContext.registerReceiver(usbReceiver, iFilter);
    }

    private void dipatchLocalUpdate(String usbName) {
        // The manager reports back to mHandler, where code 5 carries the result in arg1 and the
        // package path in obj.
        LocalUpdateManager.getLocalUpateInstance().dealwithLocalUpate(mContext, mHandler, usbName);
    }

    private void dipatchCleanLockPass() {
        // Writes 0 for this menu item's group type and id, then posts the success code to mHandler
        // for the toast.
        mDataManager.setSysValue(mMenuItem.getGroupType(), mMenuItem.getId(), 0);
        mHandler.sendEmptyMessage(CLEANALOCK_SUCCESS);
    }

    private void restoreSound() {
        AudioInterface.setMediaOutDevice(2, mContext);
        AudioInterface.restoreAudioSetting();
    }

    private void restorePicture() {
        SystemSettingInterface.restorePic();
    }

    /**
     * Runs Util.runTest off the main thread and treats its result as milliseconds; e.g. 40000
     * gives 40 s and 100 / 40 = 2.50 M/S, which is at least HD (1.5) but below FHD (4.5), so the
     * HD label is shown.
     */
    private class TestAsyncTask extends AsyncTask<Void, Void, Long> {
        protected void onPreExecute() {

        }

        protected Long doInBackground(Void... params) {
            return Util.runTest();
        }

        protected void onPostExecute(Long result) {
            // A result of 0 or less leaves the tip text unchanged and skips deleting the test
            // file, but the receiver is still unregistered.
            if (result > 0) {
                LogHelper.debug("HiTvApp_Setting_", TAG, "SpeedTestTime" + result);
                float costTime = result / (float) 1000;
                float speed = 100 / costTime;
                String sup;
                // "#.00" always prints two decimals and drops a leading zero, so 0.5 prints as
                // ".50".
                DecimalFormat df = new DecimalFormat("#.00");
                if (speed >= FHD) {
                    sup = mContext.getResources().getString(R.string.str_pvr_speed_test_FHD)
                        + "   " + df.format(speed) + " M/S";
                } else if (speed >= HD) {
                    sup = mContext.getResources().getString(R.string.str_pvr_speed_test_HD)
                        + "   " + df.format(speed) + " M/S";
                } else if (speed >= SD) {
                    sup = mContext.getResources().getString(R.string.str_pvr_speed_test_SD)
                        + "   " + df.format(speed) + " M/S";
                } else {
                    // Below the SD threshold only the number is shown, with no tier label.
                    sup = df.format(speed) + "M/S";
                }
                mNotifyContent.setText(sup);
                Util.deleteTestFile();
            }
            mContext.unregisterReceiver(usbReceiver);
        }
    }

    /**
     * Works in two modes: while waitToFormat is set it waits for the selected disk to unmount, and
     * otherwise it forgets the selected disk when that disk is removed.
     */
    private class UsbReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            String path = uri.getPath();

            // Only a broadcast for selectedDiskPath ends the wait; an unmount starts the format,
            // while a mounted or removed broadcast gives up and releases the receiver.
            if (CommonConfirmDialog.this.waitToFormat) {
                LogHelper.debug("HiTvApp_Setting_", TAG, "to unmount " + path + " for format");
                if (path.equals(CommonConfirmDialog.this.selectedDiskPath)) {
                    CommonConfirmDialog.this.waitToFormat = false;
                    if (!action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                        LogHelper.warning("HiTvApp_Setting_", TAG, "Fail to unmount " + path + " for format");
                        mContext.unregisterReceiver(usbReceiver);
                    } else {
                        startFormatDisk(path);
                    }
                }
            } else {
                // Clearing the path after removal means later broadcasts no longer match this
                // disk.
                if (path.equals(selectedDiskPath) && action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                    LogHelper.debug("HiTvApp_Setting_", TAG, "unmount " + path + " for format");
                    selectedDiskPath = null;
                }
            }
        }
    }
}

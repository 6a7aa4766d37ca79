/*
 * Lets the user choose where apps are installed, applying a change only through a confirmation
 * dialog followed by a reboot. getWidgetTypeList builds one widget whose getter reads the global
 * install-location setting. Choosing a different value stores it in mSelectIndex and shows a
 * dialog that is handed mRestoreHandler. When that handler receives what 62, doReboot writes the
 * global setting and the primary-storage system properties, then reboots. setHandler and initData
 * do nothing; the context comes from the constructor.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class AppInstallLocationLogic implements InterfaceLogic {
    private static final String TAG = "AppInstallLocationLogic";

    /**
     * These are the values of the global install-location setting read by getAppInstallLocation.
     * AUTO is returned when the setting is unset.
     */
    public static final int APP_INSTALL_AUTO = 0;

    public static final int APP_INSTALL_DEVICE = 1;

    public static final int APP_INSTALL_SDCARD = 2;

    /**
     * Carries the chosen index from setAppInstallLocation to doReboot, which runs later, after the
     * dialog posts back.
     */
    private int mSelectIndex = 0;

    private Context mContext;

    public AppInstallLocationLogic(Context context) {
        mContext = context;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs this object,
     * and that thread must have a Looper.
     */
    private Handler mRestoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reboot once the dialog confirms.
            if (msg.what == 62) {
                doReboot();
            }
        }
    };

    private void doReboot() {
        // The setting is written only here, so until the dialog posts what 62,
        // getAppInstallLocation still returns the old value.
        Settings.Global.putInt(mContext.getContentResolver(), "default_install_location",
                mSelectIndex);

        // Only index 0 picks the emulated-storage path; 1 and 2 both pick the mmcblk1p1 values.
        // Above API 22, the path and the physical flag use separate properties; for example, index
        // 2 sets the path to mmcblk1p1 and primary_physical to true.
        if (Build.VERSION.SDK_INT > 22) {
            SystemProperties.set("persist.sys.primary.path",
                    mSelectIndex == 0 ? "/storage/emulated/0" : "mmcblk1p1");
            SystemProperties.set("persist.sys.primary_physical",
                    mSelectIndex == 0 ? "false" : "true");
        } else {
            SystemProperties.set("persist.primary.storage.path",
                    mSelectIndex == 0 ? "/storage/emulated/0" : "/mnt/mmcblk1p1");
        }

        PowerManager pm = (PowerManager) mContext
                .getApplicationContext().getSystemService(
                        Context.POWER_SERVICE);
        // If no PowerManager is returned, nothing reboots, although the setting and properties
        // above have already been written.
        if (pm != null) {
            SystemProperties.set("sys.shutdown.recovery", "true");
            pm.reboot(null);
        }
    }

    /**
     * get widget list.
     *
     * @return widget type list.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType mAppInstall = new WidgetType();
        mAppInstall.setName(res.getString(R.string.str_app_install_location));
        mAppInstall.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mAppInstall setSysValue i = " + i);
                // Picking the current value shows no dialog. Either way the setter returns i at
                // once, even though the stored setting changes only on the reboot path.
                if (i != getAppInstallLocation()) {
                    setAppInstallLocation(i);
                }
                return i;
            }

            @Override
            public int getSysValue() {
                int i = getAppInstallLocation();
                LogHelper.d(TAG, "mAppInstall getSysValue i = " + i);
                return i;
            }
        });
        mAppInstall.setData(Util.createArrayOfParameters(InterfaceValueMaps.app_install_location));

        mAppInstall.setOffset(getAppInstallLocation());

        mWidgetList.add(mAppInstall);

        return mWidgetList;
    }

    /**
     * Set handler.
     *
     * @param refreshHandler  refresh handler.
     * @param dialogHandler handler.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

    /**
     * init data.
     *
     * @param context  context.
     * @param menuItem menu item.
     */
    @Override
    public void initData(Context context, MenuItem menuItem) {

    }

    public int getAppInstallLocation() {
        int selectedLocation = Settings.Global.getInt(
                mContext.getContentResolver(),
                Settings.Global.DEFAULT_INSTALL_LOCATION, APP_INSTALL_AUTO);

        return selectedLocation;
    }

    /**
     * Sets the app install location.
     *
     * @param index the new app install location.
     */
    public void setAppInstallLocation(int index) {
        mSelectIndex = index;

        SecondSettingDialog dialog = new SecondSettingDialog(
                mContext, R.style.Translucent_NoTitle,
                61,
                mContext.getResources().getString(R.string.str_storage_reboot), mRestoreHandler);
        dialog.show();
    }
}

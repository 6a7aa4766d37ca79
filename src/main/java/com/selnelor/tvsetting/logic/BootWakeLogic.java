/*
 * Builds the six on/off rows of the boot wake-up settings screen from the first six children of a
 * menu item, and gives each row callbacks that read and write its value. The master switch,
 * serial, network and wifi rows store ints through ProviderHelper under their own keys. The VGA
 * and HDMI rows call SystemSettingInterface with a fixed source id. The master switch's callbacks
 * enable or disable the other five rows, so those rows must be built before either callback runs.
 * initData must run before getWidgetTypeList, and setHandler must supply the refresh handler
 * before the switch is set.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BootWakeLogic implements InterfaceLogic {
    private static final String TAG = "BootWakeLogic";

    private Context mContext;
    /**
     * Starts empty; getWidgetTypeList reads indexes 0 through 5, so initData must supply at least
     * six children or get throws IndexOutOfBoundsException.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Kept as fields rather than locals so the master switch's callbacks, created before these
     * rows exist, can reach them when the callbacks later run.
     */
    private WidgetType mWakeSwitch;
    private WidgetType mSerialWake;
    private WidgetType mNetWake;
    private WidgetType mWifiWake;
    private WidgetType mVGAWake;
    private WidgetType mHDMIWake;


    /**
     * Set by setHandler; the master switch sends it a message with what 0 after each change so the
     * screen is redrawn.
     */
    private Handler mRefreshHandler;

    public BootWakeLogic() {

    }

    /**
     * Keeps only the context; modeList stays empty until initData replaces it.
     */
    public BootWakeLogic(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Rows are built in the fixed order master, serial, network, wifi, VGA, HDMI, matching child
     * indexes 0 to 5. Each call makes new WidgetType objects and overwrites the fields, so
     * callbacks from a list built earlier act on the rows of the newest list.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        mWakeSwitch = new WidgetType();    //boot wake switch
        mWakeSwitch.setName(modeList.get(0).getNameToShow(mContext));
        mWakeSwitch.setType(modeList.get(0).getType());
        // A row starts enabled unless its menu item's mode is DISABLE; the raw mode is also passed
        // on through setEnableMode.
        mWakeSwitch.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mWakeSwitch.setEnableMode(modeList.get(0).getEnable());
        mWakeSwitch.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mWakeSwitch setSysValue i = " + i);
                // Only 0 counts as off; any other value, such as 1, enables the five dependent
                // rows.
                if (0 == i) {
                    mSerialWake.setEnable(false);
                    mNetWake.setEnable(false);
                    mWifiWake.setEnable(false);
                    mVGAWake.setEnable(false);
                    mHDMIWake.setEnable(false);
                } else {
                    mSerialWake.setEnable(true);
                    mNetWake.setEnable(true);
                    mWifiWake.setEnable(true);
                    mVGAWake.setEnable(true);
                    mHDMIWake.setEnable(true);
                }
                // The value is stored after the rows are toggled, and the refresh message follows
                // so the screen redraws with the new enable states.
                ProviderHelper.putInt(mContext.getContentResolver(), "SETTING_BOOT_WAKE", i);
                Message msg = new Message();
                msg.what = 0;
                // mRefreshHandler must already be set through setHandler; if it is null this call
                // throws.
                mRefreshHandler.sendMessage(msg);
                return i;
            }
 
            @Override
            public int getSysValue() {
                // Reading also re-applies the enable state of the five rows, so loading the saved
                // value keeps them in step with the switch; a missing key reads as 0, which
                // disables them.
                int ret = ProviderHelper.getInt(mContext.getContentResolver(), "SETTING_BOOT_WAKE", 0);
                if (0 == ret) {
                    mSerialWake.setEnable(false);
                    mNetWake.setEnable(false);
                    mWifiWake.setEnable(false);
		            mVGAWake.setEnable(false);
                    mHDMIWake.setEnable(false);
                } else {
                    mSerialWake.setEnable(true);
                    mNetWake.setEnable(true);
                    mWifiWake.setEnable(true);
		            mVGAWake.setEnable(true);
                    mHDMIWake.setEnable(true);
                }
                LogHelper.d(TAG, "mWakeSwitch getSysValue return = " + ret);
                return ret;
            }
        });
        // All six rows use the same on_off choice list.
        mWakeSwitch.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mWakeSwitch);

        mSerialWake = new WidgetType();    //RS232 serial wake
        mSerialWake.setName(modeList.get(1).getNameToShow(mContext));
        mSerialWake.setType(modeList.get(1).getType());
        mSerialWake.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSerialWake.setEnableMode(modeList.get(1).getEnable());
        mSerialWake.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The serial, network and wifi rows each store a plain int under their own key,
                // read back with default 0, and return the value they were given rather than a
                // result from the store.
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_boot_wake_rs232", i);
                LogHelper.d(TAG, "mSerialWake setSysValue i = " + i);
                return i;
            }

            @Override
            public int getSysValue() {
                int m = ProviderHelper.getInt(mContext.getContentResolver(), "setting_boot_wake_rs232", 0);
                LogHelper.d(TAG, "mSerialWake getSysValue m = " + m);
                return m;
            }
        });
        mSerialWake.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mSerialWake);

        mNetWake = new WidgetType();    //network wake
        mNetWake.setName(modeList.get(2).getNameToShow(mContext));
        mNetWake.setType(modeList.get(2).getType());
        mNetWake.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mNetWake.setEnableMode(modeList.get(2).getEnable());
        mNetWake.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mNetWake setSysValue i = " + i);
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_boot_wake_net", i);
                return i;
            }

            @Override
            public int getSysValue() {
                int m = ProviderHelper.getInt(mContext.getContentResolver(), "setting_boot_wake_net",0);
                LogHelper.d(TAG, "mNetWake getSysValue m = " + m);
                return m;
            }
        });
        mNetWake.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mNetWake);

        mWifiWake = new WidgetType();    //wifi wake
        mWifiWake.setName(modeList.get(3).getNameToShow(mContext));
        mWifiWake.setType(modeList.get(3).getType());
        mWifiWake.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mWifiWake.setEnableMode(modeList.get(3).getEnable());
        mWifiWake.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mWifiWake setSysValue i = " + i);
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_boot_wake_wifi",i);
                return i;
            }

            @Override
            public int getSysValue() {
                int m = ProviderHelper.getInt(mContext.getContentResolver(), "setting_boot_wake_wifi",0);
                LogHelper.d(TAG, "mWifiWake getSysValue m = " + m);
                return m;
            }
        });
        mWifiWake.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mWifiWake);

        mVGAWake= new WidgetType();    //VGA wake
        mVGAWake.setName(modeList.get(4).getNameToShow(mContext));
        mVGAWake.setType(modeList.get(4).getType());
        mVGAWake.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mVGAWake.setEnableMode(modeList.get(4).getEnable());
        mVGAWake.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Only exactly 1 turns VGA wakeup on; any other value, for example 2, turns it
                // off. The return value is whatever setSrcWakeupEnable gives, not i.
                LogHelper.d(TAG, "mVGAWake setSysValue i = " + i);
                // source id 6 is VGA
                return SystemSettingInterface.setSrcWakeupEnable(6, (1 == i));
            }

            @Override
            public int getSysValue() {
                // The flag is mapped to 1 for true and 0 for false, the two values setSysValue
                // treats as on and off.
                boolean value = SystemSettingInterface.getSrcWakeupEnable(6);
                LogHelper.d(TAG, "mVGAWake getSysValue value = " + value);
                return value ? 1 : 0;
            }
        });
        mVGAWake.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mVGAWake);

        mHDMIWake= new WidgetType();    //HDMI wake
        mHDMIWake.setName(modeList.get(5).getNameToShow(mContext));
        mHDMIWake.setType(modeList.get(5).getType());
        mHDMIWake.setEnable(!modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE));
        mHDMIWake.setEnableMode(modeList.get(5).getEnable());
        mHDMIWake.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Same as the VGA row, but with source id 9.
                LogHelper.d(TAG, "mHDMIWake setSysValue i = " + i);
                // source id 9 is HDMI
                return SystemSettingInterface.setSrcWakeupEnable(9, (1 == i));
            }

            @Override
            public int getSysValue() {
                boolean value = SystemSettingInterface.getSrcWakeupEnable(9);
                LogHelper.d(TAG, "mHDMIWake getSysValue value = " + value);
                return value ? 1 : 0;
            }
        });
        mHDMIWake.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mHDMIWake);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler mHandler, Handler mDialogHandler) {
        // Only the first handler is kept; the dialog handler is not used.
        this.mRefreshHandler = mHandler;
    }

    @Override
    public void initData(Context mContext,MenuItem menuItem) {
        // Replaces any context given to the constructor, so the rows built next use this one.
        this.mContext = mContext;
        modeList = menuItem.getChildrenItem();
    }
}

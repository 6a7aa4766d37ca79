/*
 * Builds a three-row Wi-Fi menu from the first three children of the menu item: an on/off switch,
 * a row that posts message 1, and a row that posts message 2 to the dialog handler, each carrying
 * its own menu item. The switch opens or closes Wi-Fi through WifiAdmin, enables or disables the
 * other two rows to match, and posts message 0 to the refresh handler. initData and setHandler
 * must both run before the rows are built and used.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.WifiAdmin;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WifiSettingLogic implements InterfaceLogic {

    private Context mContext;

    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private WifiAdmin mWifiAdmin;
    private WifiManager mWifiManager;
    /**
     * Cached on/off state, read from WifiAdmin in the constructor or initData. After that only the
     * switch callback changes it; the adapter is not read again.
     */
    private boolean isWiFiOn;
    /**
     * Kept as fields so the switch callbacks, which run after getWidgetTypeList returns, can
     * enable or disable these rows. Both stay null until the first getWidgetTypeList call.
     */
    private WidgetType mWifiList;
    private WidgetType mNetState;
    private Handler mRefreshHandler;
    private Handler mDialogHandler;

    private static final String TAG = "WifiSettingLogic";

    /**
     * Leaves every field unset; initData supplies the context, the menu children and the Wi-Fi
     * state.
     */
    public WifiSettingLogic() {

    }

    public WifiSettingLogic(Context context) {

        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiAdmin = new WifiAdmin(mWifiManager);
        isWiFiOn = mWifiAdmin.isWifiOpen();

    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        mContext.getResources();

        WidgetType mWifiSwitch = new WidgetType();
        mWifiSwitch.setName(modeList.get(0).getNameToShow(mContext));
        mWifiSwitch.setType(modeList.get(0).getType());
        mWifiSwitch.setEnable(!(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mWifiSwitch.setEnableMode(modeList.get(0).getEnable());
        mWifiSwitch.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mWifiSwitch setSysValue i = " + i);
                // The cache is updated before the adapter call, so getSysValue reports the
                // requested state at once. For example, 1 or 2 both set it to true and 0 sets it
                // to false.
                isWiFiOn = i==0?false:true;
                if (i== 0) {
                    mWifiAdmin.closeWifi();
                    mWifiList.setEnable(false);
                    mNetState.setEnable(false);
                } else { // any non-zero value opens wifi
                    mWifiAdmin.openWifi();
                    mWifiList.setEnable(true);
                    mNetState.setEnable(true);
                }

                // Posts what 0 to the refresh handler once the row states have changed. Without an
                // earlier setHandler call, mRefreshHandler is null and sendMessage throws
                // NullPointerException.
                Message msg = new Message();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                // Besides returning 1 for on and 0 for off, every read also re-syncs the enabled
                // state of the list row and the status row.
                int m = 0;
                if (isWiFiOn) {
                    m = 1;
                    mWifiList.setEnable(true);
                    mNetState.setEnable(true);
                } else {
                    m = 0;
                    mWifiList.setEnable(false);
                    mNetState.setEnable(false);
                }
                LogHelper.d(TAG, "mWifiSwitch getSysValue m = " + m);
                return m;
            }
        });
        // The switch labels come from the on_off value map, and the switch reports 0 for off and 1
        // for on.
        mWifiSwitch.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mWifiSwitch);

        mWifiList = new WidgetType();
        mWifiList.setName(modeList.get(1).getNameToShow(mContext));
        mWifiList.setType(modeList.get(1).getType());
        mWifiList.setEnable(!(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mWifiList.setEnableMode(modeList.get(1).getEnable());
        mWifiList.setIshaveArrow(false);
        mWifiList.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mWifiList setSysValue i = " + i);
                // Sends what 1 with child item 1 as obj so the dialog handler receives the item to
                // act on. The int argument is ignored.
                Message msg = mDialogHandler.obtainMessage();
                MenuItem menuItemtemp = modeList.get(1);
                msg.what = 1;
                msg.obj = menuItemtemp;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mWifiList);

        mNetState = new WidgetType();
        mNetState.setName(modeList.get(2).getNameToShow(mContext));
        mNetState.setType(modeList.get(2).getType());
        mNetState.setEnable(!(modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mNetState.setEnableMode(modeList.get(2).getEnable());


        mNetState.setIshaveArrow(false);
        mNetState.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
             @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mNetState setSysValue i = " + i);
                Message msg = mDialogHandler.obtainMessage();
                // Same pattern as the list row, but with what 2 and child item 2.
                MenuItem menuItemtemp = modeList.get(2);
                msg.obj = menuItemtemp;
                msg.what = 2;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
             public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mNetState);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

        mRefreshHandler = refreshHandler;
        mDialogHandler = dialogHandler;

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        // Fetches the WifiManager and reads the adapter state here, so isWiFiOn matches the
        // adapter at the moment the menu data is loaded.
        modeList = menuItem.getChildrenItem();
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiAdmin = new WifiAdmin(mWifiManager);
        isWiFiOn = mWifiAdmin.isWifiOpen();
    }

}

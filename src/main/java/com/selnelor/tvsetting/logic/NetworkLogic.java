/*
 * Drives the Ethernet settings menu: an on/off switch, a DHCP or manual address mode, a PPPoE
 * entry and a network-state entry, each bound to a WidgetType whose accessor reads or changes the
 * system through halApi. initData must run before getWidgetTypeList, because it creates the three
 * reused widgets that the switch's getSysValue enables and disables. setHandler must supply the
 * handlers the accessors post to. As a broadcast receiver it records the address mode reported by
 * Ethernet state events in a stored setting, which the mode widget then reads back.
 */
package com.selnelor.tvsetting.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.INetworkManagementService;
import android.os.Message;
import android.os.ServiceManager;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.model.WidgetType.AccessSysValueInterface;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class NetworkLogic extends BroadcastReceiver implements InterfaceLogic {
    private final static String TAG = "NetworkLogic";

    /**
     * Values of the stored setting_net_dhcp_mode key and indexes of the mode widget's choices.
     */
    private static final int DHCP_MODE_AUTO = 0;
    private static final int DHCP_MODE_MANUAL = 1;

    private Context mContext;

    private IntentFilter mIntentFilter;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Mirrors the switch; setSysValue sets it from the chosen value and getSysValue from the
     * manager's actual state.
     */
    private boolean isEthernetOn = true;
    private Handler mDialogHandler;
    private Handler mRefreshHandler;
    private SecondSettingDialog mSettingDialog;
    /**
     * Created in initData and reused across getWidgetTypeList calls, so the switch's accessor can
     * change their enabled flags.
     */
    private WidgetType mDHCP;
    private WidgetType mPppoe;
    private WidgetType mNetState;

    /**
     * Prepares the same Ethernet and network state intent filter that initData builds again.
     */
    public NetworkLogic(Context mContext) {
        this.mContext = mContext;
        mIntentFilter = new IntentFilter(halApi.ETHERNET_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(halApi.NETWORK_STATE_CHANGED_ACTION);
        IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
        INetworkManagementService.Stub.asInterface(b);
    }

    public NetworkLogic() {

    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        // The switch row is created fresh on each call, unlike the three rows after it.
        WidgetType mEnableNet = new WidgetType();
        mEnableNet.setName(modeList.get(0).getNameToShow(mContext));
        mEnableNet.setType(modeList.get(0).getType());
        mEnableNet.setEnable(!modeList.get(0).getEnable().equals(ViewType.DISABLE));
        mEnableNet.setEnableMode(modeList.get(0).getEnable());
        mEnableNet.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mEnableNet setSysValue i = " + i);
                // 0 turns Ethernet off and any other value turns it on; a refresh message with
                // what 0 follows, so setHandler must have run.
                if (i == 0) {
                    isEthernetOn = false;
                } else {
                    isEthernetOn = true;
                }
                halApi.getEthernetManager(mContext).enableEthernet(isEthernetOn);
                Message msg = new Message();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);
                return i;
            }

            @Override
            public int getSysValue() {
                int m;
                // Reading the switch also syncs the dependent rows: enabled Ethernet turns on the
                // mode and state rows, and PPPoE only if supported; any other state turns all
                // three off. This needs the widgets initData created.
                if (halApi.getEthernetManager(mContext).getEthernetState() == halApi.ETHERNET_STATE_ENABLED) {
                    isEthernetOn = true;
                    m = 1;
                    mDHCP.setEnable(true);
                    mPppoe.setEnable(halApi.isPppoeSupported(mContext));
                    mNetState.setEnable(true);
                } else {
                    isEthernetOn = false;
                    m = 0;
                    mDHCP.setEnable(false);
                    mPppoe.setEnable(false);
                    mNetState.setEnable(false);
                }
                LogHelper.d(TAG, "mEnableNet getSysValue m = " + m);
                return m;
            }
        });

        mEnableNet.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableNet);

        mDHCP.setName(modeList.get(1).getNameToShow(mContext));
        mDHCP.setType(modeList.get(1).getType());
        mDHCP.setEnable(!modeList.get(1).getEnable().equals(ViewType.DISABLE));
        mDHCP.setEnableMode(modeList.get(1).getEnable());
        mDHCP.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDHCP setSysValue : " + i);
                // Manual mode opens a secondary dialog of kind 32 and asks for a refresh once it
                // closes; any other value restarts DHCP at once. The stored mode is not written
                // here but by onReceive after a connect event.
                if (i == DHCP_MODE_MANUAL) {//二次弹窗菜单（手动输入-----ethernet）
                    mSettingDialog = new SecondSettingDialog(mContext,
                            R.style.Translucent_NoTitle,32, null, null);
                    mSettingDialog.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Message msg = new Message();
                            msg.what = 0;
                            mRefreshHandler.sendMessage(msg);
                        }
                    });
                    mSettingDialog.show();
                } else {
                    startDhcp();
                }
                return i;
            }

            @Override
            public int getSysValue() {
                // Shows the mode last confirmed by a broadcast, defaulting to automatic when the
                // key was never stored.
                int m = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_net_dhcp_mode", DHCP_MODE_AUTO);
                LogHelper.d(TAG, "mDHCP getSysValue : " + m);
                return m;
            }
        });
        mDHCP.setData(Util.createArrayOfParameters(InterfaceValueMaps.connection_mode));
        mWidgetList.add(mDHCP);

        mPppoe.setName(modeList.get(2).getNameToShow(mContext));
        mPppoe.setType(modeList.get(2).getType());
        // The PPPoE row's enabled flag follows platform support rather than its item's enable
        // mode, though that mode is still passed on.
        mPppoe.setEnable(halApi.isPppoeSupported(mContext));
        mPppoe.setEnableMode(modeList.get(2).getEnable());
        mPppoe.setIshaveArrow(false);
        mPppoe.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.i(TAG, "mPppoe setSysValue : " + i);
                // Opens the PPPoE dialog of kind 33; the row keeps no value, so both accessors
                // return 0.
                mSettingDialog = new SecondSettingDialog(mContext,
                        R.style.Translucent_NoTitle, 33, null, null);
                mSettingDialog.show();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mPppoe);

        mNetState.setName(modeList.get(3).getNameToShow(mContext));
        mNetState.setType(modeList.get(3).getType());
        mNetState.setEnable(!modeList.get(3).getEnable().equals(ViewType.DISABLE));
        mNetState.setEnableMode(modeList.get(3).getEnable());
        mNetState.setIshaveArrow(false);
        mNetState.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The dialog handler receives the fourth child item with what 3; the row itself
                // keeps no value.
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(3);
                msg.obj = item;
                msg.what = 3;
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

    private void startDhcp() {
        halApi.startDhcp(mContext);
    }

    /**
     * Both handlers must be set before any accessor that posts to them runs.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        this.mRefreshHandler = refreshHandler;
        this.mDialogHandler = dialogHandler;
    }

    /**
     * Replaces the three dependent widgets with new objects, so rows from an earlier
     * getWidgetTypeList call no longer get their enabled flags updated.
     */
    @Override
    public void initData(Context mContext, MenuItem mItem) {
        this.mContext = mContext;
        modeList = mItem.getChildrenItem();
        mDHCP = new WidgetType();
        mPppoe = new WidgetType();
        mNetState = new WidgetType();
        mIntentFilter = new IntentFilter(halApi.ETHERNET_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(halApi.NETWORK_STATE_CHANGED_ACTION);
        IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
        INetworkManagementService.Stub.asInterface(b);
    }

    /**
     * Only Ethernet state changes are handled; other actions, including the network-state action
     * in the filter, fall through. A missing extra yields -1 and reaches the default branch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int rel = -1;
        if (action.equals(halApi.ETHERNET_STATE_CHANGED_ACTION)) {
            int message = intent.getIntExtra(halApi.EXTRA_ETHERNET_STATE, rel);  //取得状态值
            LogHelper.d(TAG, "onReceive  message :" + message);
            switch (message) {
                // DHCP success and physical link loss store automatic mode; static connect and
                // static disconnect both store manual mode.
                case halApi.EVENT_DHCP_CONNECT_SUCCESSED:
                    ProviderHelper.putInt(context.getContentResolver(), "setting_net_dhcp_mode", DHCP_MODE_AUTO);
                    break;
                case halApi.EVENT_STATIC_CONNECT_SUCCESSED:
                    ProviderHelper.putInt(context.getContentResolver(), "setting_net_dhcp_mode", DHCP_MODE_MANUAL);
                    break;
                case halApi.EVENT_STATIC_DISCONNECT_SUCCESSED:
                    ProviderHelper.putInt(context.getContentResolver(), "setting_net_dhcp_mode", DHCP_MODE_MANUAL);
                    break;
                case halApi.EVENT_PHY_LINK_DOWN:
                    ProviderHelper.putInt(context.getContentResolver(), "setting_net_dhcp_mode", DHCP_MODE_AUTO);
                    break;
                default:
                    break;
            }
        }
    }
}

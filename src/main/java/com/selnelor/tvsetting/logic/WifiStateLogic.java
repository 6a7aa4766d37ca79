/*
 * Builds a read-only six-row network status menu from the first six children of the menu item:
 * connection state, IP address, netmask, gateway, DNS and MAC. initData captures the WifiManager's
 * connection info and DHCP info, then calls refreshNetStat, which decides whether Wi-Fi counts as
 * connected and fills the address fields. getWidgetTypeList reformats the DHCP addresses and
 * copies the cached strings into each row's info text. Nothing is re-read between initData and
 * later getWidgetTypeList calls, so another initData is needed to see changed network data.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkUtils;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class WifiStateLogic implements InterfaceLogic {

    private Context mContext;

    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private WifiManager mWifiManager;
    /**
     * Snapshot taken in the constructor or initData; getWidgetTypeList reads it without refreshing
     * it.
     */
    private DhcpInfo dhcpInfo;
    private boolean isEtherConnected = false;
    private boolean isWifiConnected = false;
    private WifiInfo wifiInfo;

    /**
     * Address strings start as null and are shown as empty text until filled. mMac is set only by
     * refreshNetStat, and only when Wi-Fi is connected.
     */
    private String mIpAddress = null;
    private String mNetMask = null;
    private String mGateway = null;
    private String mDNS = null;
    private String mMac = null;

    private static final String TAG = "WifiStateLogic";

    public WifiStateLogic() {

    }

    public WifiStateLogic(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = mWifiManager.getConnectionInfo();
        dhcpInfo = mWifiManager.getDhcpInfo();
        refreshNetStat();
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        // Runs whether or not Wi-Fi is connected, so the four address rows show DHCP values even
        // when refreshNetStat left them unset. NetworkUtils.intToInetAddress turns each int into
        // an InetAddress, and getHostAddress gives its text form.
        if (dhcpInfo != null) {
            mIpAddress = NetworkUtils.intToInetAddress(dhcpInfo.ipAddress).getHostAddress();
            mNetMask = NetworkUtils.intToInetAddress(dhcpInfo.netmask).getHostAddress();
            mGateway = NetworkUtils.intToInetAddress(dhcpInfo.gateway).getHostAddress();
            mDNS = NetworkUtils.intToInetAddress(dhcpInfo.dns1).getHostAddress();
            LogHelper.d(TAG, "  mIpAddress =  " + mIpAddress + " mNetMask =  " + mNetMask
                    + " mGateway =  " + mGateway + "  mDNS = " + mDNS);
        }

        WidgetType mInfo = new WidgetType();

        mInfo.setName(modeList.get(0).getNameToShow(mContext));
        mInfo.setType(modeList.get(0).getType());
        mInfo.setEnable(!(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mInfo.setEnableMode(modeList.get(0).getEnable());
        // Uses the flag computed by refreshNetStat, which is false whenever Ethernet is connected.
        mInfo.setInfo(isWifiConnected ? res.getString(R.string.netstat_connected)
                : res.getString(R.string.netstat_unconnected));
        mWidgetList.add(mInfo);

        WidgetType mInfo1 = new WidgetType();

        mInfo1.setName(modeList.get(1).getNameToShow(mContext));
        mInfo1.setType(modeList.get(1).getType());
        mInfo1.setEnable(!(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mInfo1.setEnableMode(modeList.get(1).getEnable());
        // Null fields are passed to the row as empty strings.
        mInfo1.setInfo((mIpAddress == null) ? "" : mIpAddress);
        mWidgetList.add(mInfo1);

        WidgetType mInfo2 = new WidgetType();

        mInfo2.setName(modeList.get(2).getNameToShow(mContext));
        mInfo2.setType(modeList.get(2).getType());
        mInfo2.setEnable(!(modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mInfo2.setEnableMode(modeList.get(2).getEnable());
        mInfo2.setInfo((mNetMask == null) ? "" : mNetMask);
        mWidgetList.add(mInfo2);

        WidgetType mInfo3 = new WidgetType();

        mInfo3.setName(modeList.get(3).getNameToShow(mContext));
        mInfo3.setType(modeList.get(3).getType());
        mInfo3.setEnable(!(modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mInfo3.setEnableMode(modeList.get(3).getEnable());
        mInfo3.setInfo((mGateway == null) ? "" : mGateway);
        mWidgetList.add(mInfo3);

        WidgetType mInfo4 = new WidgetType();

        mInfo4.setName(modeList.get(4).getNameToShow(mContext));
        mInfo4.setType(modeList.get(4).getType());
        mInfo4.setEnable(!(modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mInfo4.setEnableMode(modeList.get(4).getEnable());
        mInfo4.setInfo((mDNS == null) ? "" : mDNS);
        mWidgetList.add(mInfo4);

        WidgetType mInfo5 = new WidgetType();

        // Index 5 is the last child read, so the menu item must have at least six children.
        mInfo5.setName(modeList.get(5).getNameToShow(mContext));
        mInfo5.setType(modeList.get(5).getType());
        mInfo5.setEnable(!(modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mInfo5.setEnableMode(modeList.get(5).getEnable());
        mInfo5.setInfo((mMac == null) ? "" : mMac);
        mWidgetList.add(mInfo5);

        return mWidgetList;
    }

    private void refreshNetStat() {
        ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager both flags keep their previous values, which are false on
        // first use.
        if (conManager != null) {
            // getNetworkInfo returns null for a network type the device does not support, so the
            // result is checked before isConnected is called.
            isEtherConnected = conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) != null
                    && conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isConnected();
            isWifiConnected = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnected();
            LogHelper.d(TAG, " isEtherConnected = " + isEtherConnected + " isWifiConnected = "
                    + isWifiConnected);
            // an ethernet connection takes precedence over wifi
            if (isEtherConnected) {
                isWifiConnected = false;
            }
        }

        if (isWifiConnected) {
            if ((mIpAddress == null) || mIpAddress.equals("") || mIpAddress.equals("0.0.0.0")) {
                if (dhcpInfo != null) {
                    mIpAddress = NetworkUtils.intToInetAddress(dhcpInfo.ipAddress)
                            .getHostAddress();
                    mNetMask = NetworkUtils.intToInetAddress(dhcpInfo.netmask).getHostAddress();
                    mGateway = NetworkUtils.intToInetAddress(dhcpInfo.gateway).getHostAddress();
                    mDNS = NetworkUtils.intToInetAddress(dhcpInfo.dns1).getHostAddress();
                    // The MAC comes from the connection info rather than from DHCP, and it is the
                    // only field that getWidgetTypeList does not recompute.
                    mMac = wifiInfo.getMacAddress();
                }
            }

        }
    }

    /**
     * Both handlers are ignored because none of the rows sends messages.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        // Repeats the constructor's setup. refreshNetStat must come after the two info reads
        // because it copies from dhcpInfo and wifiInfo.
        mContext = context;
        modeList = menuItem.getChildrenItem();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = mWifiManager.getConnectionInfo();
        dhcpInfo = mWifiManager.getDhcpInfo();
        refreshNetStat();
    }

}

/*
 * Shows a read-only snapshot of the device's network state: whether Ethernet, Wi-Fi and PPPoE are
 * connected, plus the IP address, netmask, gateway, first DNS server and MAC address. initData
 * stores the context and the child menu items, then refreshNetStat samples ConnectivityManager
 * once. It fills the fields from Ethernet DHCP data, or from Wi-Fi data when only Wi-Fi is up and
 * no usable address was found. getWidgetTypeList then turns those fields into eight WidgetType
 * rows, one per child item in a fixed order, so initData must run first and the menu item needs at
 * least eight children.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkUtils;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetStateLogic implements InterfaceLogic {
    private static final String TAG = "NetStateLogic";

    /**
     * Connection flags set by refreshNetStat; each getWidgetTypeList call maps them to the
     * connected or unconnected strings.
     */
    private boolean isEtherConnected = false;
    private boolean isWiFiConnected = false;
    private boolean isPppoeConnected = false;

    private Context mContext;
    /**
     * Display strings; null means the value was never filled, and getWidgetTypeList shows an empty
     * row for null.
     */
    private String mIpAddress = null;
    private String mNetMask = null;
    private String mGateway = null;
    private String mDNS = null;
    private String mMac = null;
    private String mEthernetState = null;
    private String mWiFiState = null;
    private String mPppoe = null;

    /**
     * Last DHCP record read by refreshNetStat, from the Ethernet manager or from WifiManager; null
     * when neither source was read or the read returned null.
     */
    private DhcpInfo dhcpInfo;
    /**
     * Child items of the menu; positions 0 to 7 feed the Ethernet, Wi-Fi, PPPoE, IP, mask,
     * gateway, DNS and MAC rows in getWidgetTypeList.
     */
    private List<MenuItem> modeList = new ArrayList<>();
    private WifiManager mWifiManager;

    public NetStateLogic(Context context) {
        mContext = context;
    }

    /**
     * Leaves mContext null; initData must supply it before getWidgetTypeList or refreshNetStat
     * runs.
     */
    public NetStateLogic() {

    }

    /**
     * Each row is enabled unless its item's enable mode is DISABLE, and that mode is also passed
     * on unchanged; names come from the items and values from the fields filled here or in
     * refreshNetStat.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();
        int ipInt;
        String ip;
        // dhcpInfo holds whichever source refreshNetStat read last, Ethernet or Wi-Fi. The address
        // fields are derived from it again on every call; the mask only for Ethernet, since the
        // Wi-Fi mask comes from the link's prefix length.
        if (dhcpInfo != null) {
            ipInt = dhcpInfo.ipAddress;
            ip = NetworkUtils.intToInetAddress(ipInt).getHostAddress();
            mIpAddress = ip;

            if (isEtherConnected) {
                ipInt = dhcpInfo.netmask;
                ip = NetworkUtils.intToInetAddress(ipInt).getHostAddress();
                mNetMask = ip;
            }

            ipInt = dhcpInfo.gateway;
            ip = NetworkUtils.intToInetAddress(ipInt).getHostAddress();
            mGateway = ip;

            ipInt = dhcpInfo.dns1;
            ip = NetworkUtils.intToInetAddress(ipInt).getHostAddress();
            mDNS = ip;
            LogHelper.d(TAG,"  mIpAddress =  " + mIpAddress
                    + " mNetMask =  " + mNetMask
                    + " mGateway =  " + mGateway
                    + "  mDNS = " + mDNS);
        }

        if (!isEtherConnected) {
            mEthernetState = res.getString(R.string.netstat_unconnected);
        } else {
            // Connected Ethernet adds a suffix from the manager's current mode: DHCP gives the
            // auto IP text, manual gives the manual IP text, and any other mode, such as PPPoE,
            // gives the plain connected text.
            if (halApi.ETHERNET_CONNECT_MODE_DHCP.equals(halApi.getEthernetManager(mContext).getEthernetMode())) {
                mEthernetState = res.getString(R.string.netstat_connected)
                        + " , " + res.getString(R.string.auto_ip);
            } else if (halApi.ETHERNET_CONNECT_MODE_MANUAL.equals(halApi.getEthernetManager(mContext).getEthernetMode())) {
                mEthernetState = res.getString(R.string.netstat_connected)
                        + " , " + res.getString(R.string.manual_ip);
            } else {
                mEthernetState = res.getString(R.string.netstat_connected);
            }
        }

        if (!isWiFiConnected) {
            mWiFiState = res.getString(R.string.netstat_unconnected);
        } else {
            mWiFiState = res.getString(R.string.netstat_connected);
        }

        // The PPPoE flag reflects only whether the Ethernet manager was in PPPoE mode at refresh
        // time, not a separate session check.
        if (!isPppoeConnected) {
            mPppoe = res.getString(R.string.netstat_unconnected);
        } else {
            mPppoe = res.getString(R.string.netstat_connected);
        }
        //Ethernet state
        WidgetType mInfo = new WidgetType();
        // Rows read modeList by fixed index, so fewer than eight child items throws
        // IndexOutOfBoundsException here or below.
        mInfo.setName(modeList.get(0).getNameToShow(mContext));
        mInfo.setType(modeList.get(0).getType());
        mInfo.setEnable(!modeList.get(0).getEnable().equals(ViewType.DISABLE));
        mInfo.setEnableMode(modeList.get(0).getEnable());
        mInfo.setInfo(mEthernetState);
        mWidgetList.add(mInfo);

        //WiFi state
        WidgetType mInfo1 = new WidgetType();
        mInfo1.setName(modeList.get(1).getNameToShow(mContext));
        mInfo1.setType(modeList.get(1).getType());
        mInfo1.setEnable(!modeList.get(1).getEnable().equals(ViewType.DISABLE));
        mInfo1.setEnableMode(modeList.get(1).getEnable());
        mInfo1.setInfo(mWiFiState);
        mWidgetList.add(mInfo1);

        //PPPoE state
        WidgetType mInfo2 = new WidgetType();
        mInfo2.setName(modeList.get(2).getNameToShow(mContext));
        mInfo2.setType(modeList.get(2).getType());
        mInfo2.setEnable(!modeList.get(2).getEnable().equals(ViewType.DISABLE));
        mInfo2.setEnableMode(modeList.get(2).getEnable());
        mInfo2.setInfo(mPppoe);
        mWidgetList.add(mInfo2);

        // IP address
        WidgetType mInfo3 = new WidgetType();
        mInfo3.setName(modeList.get(3).getNameToShow(mContext));
        mInfo3.setType(modeList.get(3).getType());
        mInfo3.setEnable(!modeList.get(3).getEnable().equals(ViewType.DISABLE));
        mInfo3.setEnableMode(modeList.get(3).getEnable());
        // Null strings appear as empty text, for example when no DHCP record was read.
        mInfo3.setInfo(mIpAddress == null ? "" : mIpAddress);
        mWidgetList.add(mInfo3);

        // Net Mask
        WidgetType mInfo4 = new WidgetType();
        mInfo4.setName(modeList.get(4).getNameToShow(mContext));
        mInfo4.setType(modeList.get(4).getType());
        mInfo4.setEnable(!modeList.get(4).getEnable().equals(ViewType.DISABLE));
        mInfo4.setEnableMode(modeList.get(4).getEnable());
        mInfo4.setInfo(mNetMask == null ? "" : mNetMask);
        mWidgetList.add(mInfo4);

        // Gateway
        WidgetType mInfo5 = new WidgetType();
        mInfo5.setName(modeList.get(5).getNameToShow(mContext));
        mInfo5.setType(modeList.get(5).getType());
        mInfo5.setEnable(!modeList.get(5).getEnable().equals(ViewType.DISABLE));
        mInfo5.setEnableMode(modeList.get(5).getEnable());
        mInfo5.setInfo(mGateway == null ? "" : mGateway);
        mWidgetList.add(mInfo5);

        // DNS
        WidgetType mInfo6 = new WidgetType();
        mInfo6.setName(modeList.get(6).getNameToShow(mContext));
        mInfo6.setType(modeList.get(6).getType());
        mInfo6.setEnable(!modeList.get(6).getEnable().equals(ViewType.DISABLE));
        mInfo6.setEnableMode(modeList.get(6).getEnable());
        mInfo6.setInfo(mDNS == null ? "" : mDNS);
        mWidgetList.add(mInfo6);
        
        // MAC address
        WidgetType mInfo7 = new WidgetType();
        mInfo7.setName(modeList.get(7).getNameToShow(mContext));
        mInfo7.setType(modeList.get(7).getType());
        mInfo7.setEnable(!modeList.get(7).getEnable().equals(ViewType.DISABLE));
        mInfo7.setEnableMode(modeList.get(7).getEnable());
        // mMac is set only by refreshNetStat; this method does not recompute it.
        mInfo7.setInfo(mMac == null ? "" : mMac);
        mWidgetList.add(mInfo7);

        return mWidgetList;
    }

    /**
     * Samples connection state and addresses once; it runs from initData, so values shown later
     * date from that moment, apart from the fields getWidgetTypeList derives again from dhcpInfo.
     */
    private void refreshNetStat() {
        ConnectivityManager connectivity = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // The Ethernet network info is checked for null first, so a device without an Ethernet
            // type leaves the flag false instead of throwing.
            isEtherConnected = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) != null
                    && connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isConnected();
            isWiFiConnected = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            // The PPPoE flag is only ever set to true here, never back to false, so once set it
            // stays true for this instance.
            if (halApi.ETHERNET_CONNECT_MODE_PPPOE.equals(halApi.getEthernetManager(mContext).getEthernetMode())) {
                isPppoeConnected = true;
            }
            LogHelper.d(TAG, " isEtherConnected = " + isEtherConnected + ", isWiFiConnected"
                    + isWiFiConnected + ", isPppoeConnected = " + isPppoeConnected);
        }

        String ip = null;
        if (isEtherConnected) {
            // Ethernet takes precedence: its DHCP record supplies all four addresses, and the MAC
            // comes from getMac, which scans every interface rather than the Ethernet one alone.
            dhcpInfo = halApi.getDhcpInfo(halApi.getEthernetManager(mContext));

            if (dhcpInfo != null) {
                ip = NetworkUtils.intToInetAddress(dhcpInfo.ipAddress).getHostAddress();
                mIpAddress = ip;
                ip = NetworkUtils.intToInetAddress(dhcpInfo.netmask).getHostAddress();
                mNetMask = ip;

                ip = NetworkUtils.intToInetAddress(dhcpInfo.gateway).getHostAddress();
                mGateway = ip;

                ip = NetworkUtils.intToInetAddress(dhcpInfo.dns1).getHostAddress();
                mDNS = ip;

                mMac = getMac();
                LogHelper.d(TAG," getInfo: mIpAddress =  " + mIpAddress
                        + " mNetMask =  " + mNetMask
                        + " mGateway =  " + mGateway
                        + "  mDNS = " + mDNS);
            }
        }

        if ((!isEtherConnected && isWiFiConnected) && (mIpAddress == null || mIpAddress.equals("") || mIpAddress.equals("0.0.0.0"))) {
            mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            dhcpInfo = mWifiManager.getDhcpInfo();
            if (dhcpInfo != null) {
                ip = NetworkUtils.intToInetAddress(dhcpInfo.ipAddress).getHostAddress();
                mIpAddress = ip;
                ip = NetworkUtils.intToInetAddress(dhcpInfo.gateway).getHostAddress();
                mGateway = ip;

                ip = NetworkUtils.intToInetAddress(dhcpInfo.dns1).getHostAddress();
                mDNS = ip;

                // In the Wi-Fi case the MAC comes from the Wi-Fi connection info instead of the
                // interface scan.
                mMac = mWifiManager.getConnectionInfo().getMacAddress();
            }

            // The Wi-Fi mask is built from the IPv4 prefix length of the current network's link
            // addresses; with no network, no link properties or no IPv4 address the prefix stays 0
            // and the mask becomes 0.0.0.0.
            int prefix = 0;
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network mNetwork = mWifiManager.getCurrentNetwork();
            if(mNetwork != null) {
                LinkProperties mLinkProperties = mConnectivityManager.getLinkProperties(mNetwork);
                if(mLinkProperties != null){
                    // If several IPv4 addresses are listed, the last one decides the prefix.
                    for (LinkAddress addr : mLinkProperties.getLinkAddresses()) {
                        if (addr.getAddress() instanceof Inet4Address) {
                            prefix = addr.getPrefixLength();
                        }
                    }
                }
            }
            mNetMask = ipv4PrefixLengthToSubnetMask(prefix);
        }
    }

    /*
     * In ipv4 world, convert prefix length number into 4-byte style network mask
     */
    private String ipv4PrefixLengthToSubnetMask(int prefixLength) {
        // Clamping to 0..32 keeps the loop below inside the four bytes; 40 becomes 32 and -3
        // becomes 0.
        prefixLength = Math.max(Math.min(prefixLength, 32), 0);

        /*
         * There is always 4 bytes in ipv4 address
         */
        int[] bytes = new int[4];

        for (int i = 0; i < prefixLength; i++) {
            // Bit i of the mask is the (i mod 8)-th bit from the top of byte i/8. For prefix 20,
            // bits 0 to 15 fill bytes 0 and 1 with 255, bits 16 to 19 give 0x80|0x40|0x20|0x10 =
            // 240, so the result is 255.255.240.0.
            bytes[i / 8] |= 0x80 >> (i % 8);
        }

        return String.format("%d.%d.%d.%d", bytes[0], bytes[1], bytes[2], bytes[3]);
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

    /**
     * Must run before getWidgetTypeList: it supplies the context and child items and takes the
     * only snapshot of network state.
     */
    @Override
    public void initData(Context mContext, MenuItem mItem) {
        this.mContext = mContext;
        modeList = mItem.getChildrenItem();
        refreshNetStat();
    }

    /**
     * Returns the hardware address of an interface carrying a non-loopback, non-wildcard IPv4
     * address, as lower-case hex pairs joined by colons, or an empty string when none is found or
     * enumeration throws.
     */
    public static final String getMac() {
        byte[] mac = null;
        StringBuffer sb = new StringBuffer();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                Enumeration<InetAddress> address = ni.getInetAddresses();

                while (address.hasMoreElements()) {
                    InetAddress ip = address.nextElement();
                    if (!ip.isAnyLocalAddress() && (ip instanceof Inet4Address)
                            && !ip.isLoopbackAddress()) {
                        // A site-local address records the MAC but keeps scanning; any other
                        // non-link-local address records it and stops scanning that interface's
                        // addresses. Later interfaces are still visited and overwrite mac, so the
                        // last qualifying interface enumerated wins, and interfaces with only
                        // link-local IPv4 addresses are skipped.
                        if (ip.isSiteLocalAddress()) {
                            mac = ni.getHardwareAddress();
                        } else if (!ip.isLinkLocalAddress()) {
                            mac = ni.getHardwareAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            LogHelper.e(TAG, "getMac occurred SocketException: ", ex);
        }

        if (mac != null) {
            for (int i = 0; i < mac.length; i++) {
                sb.append(parseByte(mac[i]));
            }
            // Each pair ends in a colon, so the last character is dropped.
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    /**
     * Turns a byte into two hex digits and a colon. toHexString sign-extends negatives, so 0xAB
     * (-85) gives ffffffab, and the last three characters of 00ffffffab: are ab:; 0x05 gives 005:
     * and then 05:.
     */
    private static String parseByte(byte b) {
        String str = "00" + Integer.toHexString(b) + ":";
        return str.substring(str.length() - 3);
    }

}

package com.selnelor.tvsetting.interfaces;

import android.net.wifi.WifiManager;

import com.selnelor.tvsetting.util.LogHelper;

/**
 * Switches the Wi-Fi radio through the given WifiManager and reports whether it is on.
 */
public class WifiAdmin {
    private static final String TAG = "WifiAdmin";

    private final WifiManager mWifiManager;

    public WifiAdmin(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    /**
     * Whether the radio is on; a radio that is still switching on counts as off.
     */
    public boolean isWifiOpen() {
        boolean open = mWifiManager.isWifiEnabled();
        LogHelper.d(TAG, "isWifiOpen " + open);
        return open;
    }

    /**
     * Switches the radio on, unless it is on already.
     */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            boolean ret = mWifiManager.setWifiEnabled(true);
            LogHelper.d(TAG, "openWifi ret = " + ret);
        }
    }

    /**
     * Switches the radio off, unless it is off already.
     */
    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            boolean ret = mWifiManager.setWifiEnabled(false);
            LogHelper.d(TAG, "closeWifi ret = " + ret);
        }
    }
}

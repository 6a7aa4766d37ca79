/*
 * Compile-time declaration of vendor members on a stock framework class; Robolectric loads the
 * stock class. This file replaces android.net.IConnectivityManager for javac only and declares
 * every member the app uses (the device keeps the VPN calls on this interface).
 */
package android.net;

import android.os.IInterface;
import android.os.RemoteException;

import com.android.internal.net.LegacyVpnInfo;

/**
 * Connectivity service binder interface with the vendor's VPN members.
 */
public interface IConnectivityManager extends IInterface {

    /** Vendor: returns the legacy VPN state of the user. */
    LegacyVpnInfo getLegacyVpnInfo(int userId) throws RemoteException;

    /** Vendor: hands the VPN over from one package to another. */
    boolean prepareVpn(String oldPackage, String newPackage, int userId) throws RemoteException;
}

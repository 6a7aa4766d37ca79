/*
 * Compile-time declaration of vendor members on a stock framework class; Robolectric loads the
 * stock class. This file replaces android.net.IConnectivityManager for javac only and declares
 * every member the app uses (the device keeps the VPN calls on this interface).
 */
package android.net;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.internal.net.LegacyVpnInfo;
import com.android.internal.net.VpnProfile;

/**
 * Connectivity service binder interface with the vendor's VPN members.
 */
public interface IConnectivityManager extends IInterface {

    /** Vendor: returns the legacy VPN state of the user. */
    LegacyVpnInfo getLegacyVpnInfo(int userId) throws RemoteException;

    /** Vendor: hands the VPN over from one package to another. */
    boolean prepareVpn(String oldPackage, String newPackage, int userId) throws RemoteException;

    /** Vendor: starts the legacy VPN of the profile. */
    void startLegacyVpn(VpnProfile profile) throws RemoteException;

    /** Vendor: applies the always-on VPN stored under "LOCKDOWN_VPN". */
    boolean updateLockdownVpn() throws RemoteException;

    /** The binder side of the interface. */
    abstract class Stub extends Binder implements IConnectivityManager {

        /** Returns the interface of the service binder. */
        public static IConnectivityManager asInterface(IBinder obj) {
            throw new UnsupportedOperationException("compile-time declaration only");
        }
    }
}

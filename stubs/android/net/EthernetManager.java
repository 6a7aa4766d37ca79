/*
 * Compile-time declaration of vendor members on a stock framework class; Robolectric loads the
 * stock class. This file replaces android.net.EthernetManager for javac only and declares every
 * member the app uses (stock and vendor); its bodies never run.
 */
package android.net;

/**
 * Ethernet manager with the vendor's connection-mode, auto-reconnect and on/off members.
 */
public class EthernetManager {

    /** Turns Ethernet on or off. */
    public void setEthernetEnabled(boolean enabled) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: sets the connection mode ("dhcp", "manual", "pppoe") with optional static config. */
    public void setEthernetMode(String mode, DhcpInfo dhcpInfo) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: returns the connection mode. */
    public String getEthernetMode() {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: sets whether a dropped connection is re-established. */
    public void setAutoReconnectState(boolean autoReconnect) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: returns the auto-reconnect state (1 on). */
    public int getAutoReconnectState() {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: returns the current address configuration. */
    public DhcpInfo getDhcpInfo() {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: turns the Ethernet interface on or off. */
    public void enableEthernet(boolean enable) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: returns the Ethernet state (1 on). */
    public int getEthernetState() {
        throw new UnsupportedOperationException("compile-time declaration only");
    }
}

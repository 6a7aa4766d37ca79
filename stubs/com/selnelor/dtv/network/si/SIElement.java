/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.si;

import com.selnelor.dtv.network.EnNetworkType;

/**
 * An element of the service information, tied to one network type.
 */
public abstract class SIElement {
    /**
     * Returns the network type the element belongs to.
     */
    public abstract EnNetworkType getNetworkType();
}

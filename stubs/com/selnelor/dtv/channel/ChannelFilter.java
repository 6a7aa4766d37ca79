/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.channel;

import com.selnelor.dtv.network.si.SIElement;

/**
 * Selects channels by the network type of an SI element.
 */
public class ChannelFilter {
    private SIElement mSIElement;

    public void setSIElement(SIElement element) {
        mSIElement = element;
    }
}

/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * Digital (708) caption service. One constant per option of the menu item
 * ID_CC_Advanced_Selection (Off, Service1-6, values 0-6 in tvlogic/ItemIdForm).
 */
public enum EnCCDigitalSelector {
    OFF,
    SERVICE1,
    SERVICE2,
    SERVICE3,
    SERVICE4,
    SERVICE5,
    SERVICE6;

    /**
     * Returns the value of the constant: its position, 0 for the first.
     */
    public int getValue() {
        return ordinal();
    }
}

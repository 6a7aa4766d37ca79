/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * Analog (608) caption service. One constant per option of the menu item
 * ID_CC_Base_Selection (CC1-CC4, T1-T4, values 0-7 in tvlogic/ItemIdForm).
 */
public enum EnCCAnalogSelector {
    CC1,
    CC2,
    CC3,
    CC4,
    TEXT1,
    TEXT2,
    TEXT3,
    TEXT4;

    /**
     * Returns the value of the constant: its position, 0 for the first.
     */
    public int getValue() {
        return ordinal();
    }
}

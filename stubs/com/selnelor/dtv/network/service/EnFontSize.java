/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * Caption font size. One constant per option of ID_DTV_CC_Options_Font_Size
 * (values 0-3 in tvlogic/ItemIdForm).
 */
public enum EnFontSize {
    DEFAULT,
    SMALL,
    NORMAL,
    LARGE;

    /**
     * Returns the value of the constant: its position, 0 for the first.
     */
    public int getValue() {
        return ordinal();
    }
}

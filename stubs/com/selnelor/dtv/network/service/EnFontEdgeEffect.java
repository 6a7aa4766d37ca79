/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * Caption font edge style. One constant per option of
 * ID_DTV_CC_Options_Font_Edge_Style (values 0-6 in tvlogic/ItemIdForm).
 */
public enum EnFontEdgeEffect {
    DEFAULT,
    NONE,
    RAISED,
    DEPRESSED,
    UNIFORM,
    LEFT_SHADOW,
    RIGHT_SHADOW;

    /**
     * Returns the value of the constant: its position, 0 for the first.
     */
    public int getValue() {
        return ordinal();
    }
}

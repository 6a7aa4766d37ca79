/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * Caption colour. One constant per option of the ID_DTV_CC_Options_Color_* list
 * (values 0-8 in tvlogic/ItemIdForm).
 */
public enum EnColor {
    DEFAULT,
    BLACK,
    WHITE,
    RED,
    GREEN,
    BLUE,
    YELLOW,
    MAGENTA,
    CYAN;

    /**
     * Returns the value of the constant: its position, 0 for the first.
     */
    public int getValue() {
        return ordinal();
    }
}

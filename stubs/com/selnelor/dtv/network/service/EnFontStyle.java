/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * Caption font style. One constant per option of ID_DTV_CC_Options_Font_Style
 * (Default, Font0-Font7, values 0-8 in tvlogic/ItemIdForm).
 */
public enum EnFontStyle {
    DEFAULT,
    FONT0,
    FONT1,
    FONT2,
    FONT3,
    FONT4,
    FONT5,
    FONT6,
    FONT7;

    /**
     * Returns the value of the constant: its position, 0 for the first.
     */
    public int getValue() {
        return ordinal();
    }
}

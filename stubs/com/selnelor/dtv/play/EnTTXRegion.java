/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

/**
 * Teletext character set region. One constant per option of ID_Teletext_Region (West, East,
 * Russian, Arabic, Farsi: values 0-4 in tvlogic/ItemIdForm).
 */
public enum EnTTXRegion {
    WEST,
    EAST,
    RUSSIAN,
    ARABIC,
    FARSI;

    /**
     * Returns the value of the constant: its position, 0 for the first.
     */
    public int getValue() {
        return ordinal();
    }

    /**
     * Returns the constant with the given value.
     *
     * @throws IllegalArgumentException when no constant has that value
     */
    public static EnTTXRegion valueOf(int value) {
        for (EnTTXRegion region : values()) {
            if (region.getValue() == value) {
                return region;
            }
        }
        throw new IllegalArgumentException("No EnTTXRegion with value " + value);
    }
}

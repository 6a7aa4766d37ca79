/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

/**
 * Teletext settings of a player, held in memory. The project never names this type (it only
 * chains Player.getTeletextControl()), so the name is the stand-in's choice.
 */
public class TeletextControl {
    private EnTTXRegion mRegion = EnTTXRegion.values()[0];
    private String mLanguage;

    /**
     * Returns the region last set, the first region before any set.
     */
    public EnTTXRegion getTTXRegion() {
        return mRegion;
    }

    /**
     * Sets the region; returns 0 (success).
     */
    public int setTTXRegion(EnTTXRegion region) {
        mRegion = region;
        return 0;
    }

    /**
     * Sets the preferred teletext language (ISO 639 code).
     */
    public void setTTXLanguage(String language) {
        mLanguage = language;
    }
}

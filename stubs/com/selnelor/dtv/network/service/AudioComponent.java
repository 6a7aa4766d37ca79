/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * One audio track of a channel.
 */
public class AudioComponent {
    private String mLanguageCode;
    private int mPID;
    private int mType;

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public int getPID() {
        return mPID;
    }

    public int getType() {
        return mType;
    }
}

/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * One subtitle track of a channel.
 */
public class SubtitleComponent {
    private String mLanguageCode;
    private int mPID;
    private int mSubtitleType;
    private int mMagazingNum;
    private int mPageNum;
    private int mPos;

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public int getPID() {
        return mPID;
    }

    public int getSubtitleType() {
        return mSubtitleType;
    }

    /**
     * Returns the teletext magazine number (spelt as the project calls it).
     */
    public int getMagazingNum() {
        return mMagazingNum;
    }

    public int getPageNum() {
        return mPageNum;
    }

    /**
     * Returns the index of the track in its channel's subtitle list.
     */
    public int getPos() {
        return mPos;
    }
}

/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

/**
 * Source sub-API of {@link HitvManager}: the analog closed-caption state, held in memory.
 */
public class SourceManager {

    private int mCcShown;
    private int mCcEnable;
    private int mCcChannel;

    /** Shows (1) or hides (0) closed captions; returns 0 (success). */
    public int showCc(int show) {
        mCcShown = show;
        return 0;
    }

    /** Sets the closed-caption enable value; returns 0 (success). */
    public int setCcEnable(int enable) {
        mCcEnable = enable;
        return 0;
    }

    /** Returns the last closed-caption enable value set, 0 before any. */
    public int getCcEnable() {
        return mCcEnable;
    }

    /** Sets the closed-caption channel; returns 0 (success). */
    public int setCcChannel(int channel) {
        mCcChannel = channel;
        return 0;
    }

    /** Returns the last closed-caption channel set, 0 before any. */
    public int getCcChannel() {
        return mCcChannel;
    }
}

/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

/**
 * Picture sub-API of {@link HitvManager}. The backlight level is held in memory.
 */
public class Picture {

    private int mBacklight;

    /** Sets the backlight level; returns 0 (success). */
    public int setBacklight(int value) {
        mBacklight = value;
        return 0;
    }

    /** Returns the last backlight level set, 0 before any. */
    public int getBacklight() {
        return mBacklight;
    }
}

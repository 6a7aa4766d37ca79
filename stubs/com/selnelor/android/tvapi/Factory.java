/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

/**
 * Factory sub-API of {@link HitvManager}: boot music and power-on mode, held in memory. Setters
 * return 0 (success); values never set read as 0 / false.
 */
public class Factory {

    private boolean mPowerMusic;
    private int mPowerMusicNo;
    private int mPoweronMode;

    /** Turns the boot music on or off. */
    public int enablePowerMusic(boolean enable) {
        mPowerMusic = enable;
        return 0;
    }

    /** Returns whether the boot music is on. */
    public boolean isPowerMusicEnable() {
        return mPowerMusic;
    }

    /** Chooses the boot tune. */
    public int setPowerMusicNo(int number) {
        mPowerMusicNo = number;
        return 0;
    }

    /** Returns the boot tune. */
    public int getPowerMusicNo() {
        return mPowerMusicNo;
    }

    /** Sets the state the device takes when power comes on. */
    public int setPoweronMode(int mode) {
        mPoweronMode = mode;
        return 0;
    }

    /** Returns the state the device takes when power comes on. */
    public int getPoweronMode() {
        return mPoweronMode;
    }
}

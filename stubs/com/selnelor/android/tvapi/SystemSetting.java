/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

/**
 * System-setting sub-API of {@link HitvManager}. The TV system is a property of the device;
 * nothing the app calls sets it, so it stays at 0 unless a test changes the field.
 */
public class SystemSetting {

    private int mTvSystem;
    private boolean mShutdownRecoveryEnable;

    /** Returns the device's TV system (3 is the ISDB system). */
    public int getTvSystem() {
        return mTvSystem;
    }

    /** Sets whether the next boot after a shutdown runs recovery. */
    public void setShutdownRecoveryEnable(boolean enable) {
        mShutdownRecoveryEnable = enable;
    }
}

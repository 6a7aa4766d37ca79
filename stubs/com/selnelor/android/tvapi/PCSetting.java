/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

/**
 * PC (VGA) input sub-API of {@link HitvManager}: picture position, clock and phase, held in
 * memory. Setters return 0 (success); values never set read as 0.
 */
public class PCSetting {

    /** Signal status of a signal the device can show. */
    private static final int SIGNAL_SUPPORTED = 0;

    private int mHPosition;
    private int mVPosition;
    private int mClock;
    private int mPhase;

    /**
     * Adjusts position, clock and phase to the input signal. It needs a signal the device can
     * show: without one it returns -1 and changes nothing.
     */
    public int autoAdjust() {
        if (HitvManager.getInstance().getSourceManager().getSignalStatus() != SIGNAL_SUPPORTED) {
            return -1;
        }
        return 0;
    }

    /** Sets the horizontal position. */
    public int setHPosition(int value) {
        mHPosition = value;
        return 0;
    }

    /** Returns the horizontal position. */
    public int getHPosition() {
        return mHPosition;
    }

    /** Sets the vertical position. */
    public int setVPosition(int value) {
        mVPosition = value;
        return 0;
    }

    /** Returns the vertical position. */
    public int getVPosition() {
        return mVPosition;
    }

    /** Sets the sampling clock. */
    public int setClock(int value) {
        mClock = value;
        return 0;
    }

    /** Returns the sampling clock. */
    public int getClock() {
        return mClock;
    }

    /** Sets the sampling phase. */
    public int setPhase(int value) {
        mPhase = value;
        return 0;
    }

    /** Returns the sampling phase. */
    public int getPhase() {
        return mPhase;
    }
}

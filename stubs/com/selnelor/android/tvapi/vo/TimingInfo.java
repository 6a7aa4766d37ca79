/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi.vo;

/**
 * Timing of the current input signal. With no signal both sizes are 0.
 */
public class TimingInfo {

    private int iWidth;
    private int iHeight;

    /** Returns the active width in pixels. */
    public int getiWidth() {
        return iWidth;
    }

    /** Returns the active height in lines. */
    public int getiHeight() {
        return iHeight;
    }
}

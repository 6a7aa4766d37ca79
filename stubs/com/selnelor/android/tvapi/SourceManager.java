/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import com.selnelor.android.tvapi.vo.TimingInfo;

/**
 * Source sub-API of {@link HitvManager}: the input sources, the signal on the current one, and
 * the teletext and analog closed-caption overlays, held in memory. Source ids are numbered as
 * the platform numbers them (0 ATV, 1 DVB-C, ..., 13 media, ..., 22 none). The facts the device
 * reports start as "nothing connected": the board lists no sources, no source is selected
 * ({@link #NO_SOURCE}), there is no signal and the timing is 0 x 0.
 */
public class SourceManager {

    /** Id reported while no input source is selected (the end of the platform's source enum). */
    private static final int NO_SOURCE = 22;
    /** Signal status: no signal (0 supported, 1 no signal, 2 unsupported, 3 unstable). */
    private static final int SIGNAL_NONE = 1;

    private int[] mSourceList = new int[0];
    private int mCurSourceId = NO_SOURCE;
    private int mSelectSourceId = NO_SOURCE;
    private int mSignalStatus = SIGNAL_NONE;
    private boolean mFullWindow;
    private boolean mTtxVisible;
    private final TimingInfo mTimingInfo = new TimingInfo();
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

    /** Returns the ids of the sources this board has (a copy; empty until the board lists any). */
    public int[] getSourceList() {
        return mSourceList.clone();
    }

    /** Returns the id of the source now shown. */
    public int getCurSourceId() {
        return mCurSourceId;
    }

    /** Returns the id of the source the user selected. */
    public int getSelectSourceId() {
        return mSelectSourceId;
    }

    /**
     * Switches to a source: it becomes both the selected and the current one. Returns 0 (success).
     */
    public int selectSource(int sourceId) {
        mSelectSourceId = sourceId;
        mCurSourceId = sourceId;
        return 0;
    }

    /**
     * Deselects a source: if it is the selected or the current one, that becomes {@link
     * #NO_SOURCE}; with minimizeFull a full-screen window is left. Returns 0 (success).
     */
    public int deselectSource(int sourceOrig, boolean minimizeFull) {
        if (sourceOrig == mSelectSourceId) {
            mSelectSourceId = NO_SOURCE;
        }
        if (sourceOrig == mCurSourceId) {
            mCurSourceId = NO_SOURCE;
        }
        if (minimizeFull) {
            mFullWindow = false;
        }
        return 0;
    }

    /** Returns the timing of the current signal (the same object on every call). */
    public TimingInfo getTimingInfo() {
        return mTimingInfo;
    }

    /** Returns the signal status of the current source. */
    public int getSignalStatus() {
        return mSignalStatus;
    }

    /** Returns whether the video is shown in the full-screen window. */
    public boolean isFullWindow() {
        return mFullWindow;
    }

    /** Shows or hides teletext; returns 0 (success). */
    public int showTTX(boolean show) {
        mTtxVisible = show;
        return 0;
    }

    /** Returns whether teletext is on screen. */
    public boolean isTTXVisible() {
        return mTtxVisible;
    }
}

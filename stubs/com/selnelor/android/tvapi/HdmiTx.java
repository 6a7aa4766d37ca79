/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import java.util.ArrayList;

/**
 * HDMI output sub-API of {@link HitvManager}. The chosen timing and colour formats are held in
 * memory. The lists of selectable formats start empty (no sink reported its capabilities), and
 * no sink is connected or HDCP-authenticated until the fields say so.
 */
public class HdmiTx {

    private final ArrayList<Integer> mTimmingFormatList = new ArrayList<>();
    private final ArrayList<Integer> mColorFormatList = new ArrayList<>();
    private int mTimmingFormat;
    private int mColorFormat;
    private boolean mHdmiTxConnected;
    private boolean mHdcpAuthSuccess;

    /** Sets the output timing format; returns 0 (success). */
    public int setTimmingFormat(int format) {
        mTimmingFormat = format;
        return 0;
    }

    /** Returns the output timing format. */
    public int getTimmingFormat() {
        return mTimmingFormat;
    }

    /** Returns the selectable timing formats (the live list). */
    public ArrayList<Integer> getTimmingFormatList() {
        return mTimmingFormatList;
    }

    /** Sets the output colour format; returns 0 (success). */
    public int setColorFormat(int format) {
        mColorFormat = format;
        return 0;
    }

    /** Returns the output colour format. */
    public int getColorFormat() {
        return mColorFormat;
    }

    /** Returns the selectable colour formats (the live list). */
    public ArrayList<Integer> getColorFormatList() {
        return mColorFormatList;
    }

    /** Returns whether an HDMI sink is connected. */
    public boolean isHdmiTxConnected() {
        return mHdmiTxConnected;
    }

    /** Returns whether HDCP authentication with the sink succeeded. */
    public boolean isHdcpAuthSuccess() {
        return mHdcpAuthSuccess;
    }
}

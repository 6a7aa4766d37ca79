/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

/**
 * 3D video sub-API of {@link HitvManager}. Every value set is held in memory and read back by the
 * matching getter; setters return 0 (success), values never set read as 0 / false.
 */
public class Video3D {

    private int m3dMode;
    private boolean mSwitchLR;
    private boolean m3dto2d;
    private int mDepth;
    private int mView;

    /** Sets the 3D mode. */
    public int set3dMode(int mode) {
        m3dMode = mode;
        return 0;
    }

    /** Returns the 3D mode. */
    public int get3dMode() {
        return m3dMode;
    }

    /** Swaps the left and right pictures, or puts them back. */
    public int switchLR(boolean swap) {
        mSwitchLR = swap;
        return 0;
    }

    /** Returns whether the left and right pictures are swapped. */
    public boolean getSwitchLR() {
        return mSwitchLR;
    }

    /** Shows 3D content as 2D, or not. */
    public int set3dto2d(boolean enable) {
        m3dto2d = enable;
        return 0;
    }

    /** Returns whether 3D content is shown as 2D. */
    public boolean get3dto2d() {
        return m3dto2d;
    }

    /** Sets the 3D depth. */
    public int setDepth(int depth) {
        mDepth = depth;
        return 0;
    }

    /** Returns the 3D depth. */
    public int getDepth() {
        return mDepth;
    }

    /** Sets the 3D viewpoint. */
    public int setView(int view) {
        mView = view;
        return 0;
    }

    /** Returns the 3D viewpoint. */
    public int getView() {
        return mView;
    }
}

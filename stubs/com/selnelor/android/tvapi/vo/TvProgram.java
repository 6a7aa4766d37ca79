/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi.vo;

/**
 * One analog TV programme (channel).
 */
public class TvProgram {

    private int iId;

    /** Returns the programme id. */
    public int getiId() {
        return iId;
    }
}

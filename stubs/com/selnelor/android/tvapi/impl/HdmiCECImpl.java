/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.HdmiCEC;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide HDMI CEC implementation; {@code HitvManager.getHdmiCEC()} hands out the same
 * object. Remote-key commands and menu states sent to devices are held in memory.
 */
public class HdmiCECImpl extends HdmiCEC {

    private static HdmiCECImpl sInstance;

    private final Map<Integer, Boolean> mMenuStates = new HashMap<>();
    private int mLastUICommand = -1;

    private HdmiCECImpl() {
    }

    /** Returns the process-wide instance. */
    public static synchronized HdmiCECImpl getInstance() {
        if (sInstance == null) {
            sInstance = new HdmiCECImpl();
        }
        return sInstance;
    }

    /** Sends a remote-key command to the active CEC device; returns 0 (success). */
    public int setUICommand(int command) {
        mLastUICommand = command;
        return 0;
    }

    /** Sets the menu state of the CEC device at the logical address; returns 0 (success). */
    public int requestMenuStat(int logicAddr, boolean active) {
        mMenuStates.put(logicAddr, active);
        return 0;
    }
}

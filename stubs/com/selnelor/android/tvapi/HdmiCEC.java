/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import com.selnelor.android.tvapi.vo.HdmiCecDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * HDMI CEC sub-API of {@link HitvManager}. UI switches and TIF options are held in memory, keyed
 * by id. The device list starts empty: no CEC device is attached until one is added to it.
 */
public class HdmiCEC {

    private final Map<Integer, Boolean> mUIStatus = new HashMap<>();
    private final Map<Integer, Boolean> mTifCecOptions = new HashMap<>();
    private final ArrayList<HdmiCecDeviceInfo> mDeviceList = new ArrayList<>();
    private int mSelectedLogicAddr = -1;

    /** Sets the CEC UI switch with the given id; returns 0 (success). */
    public int setUIStatus(int id, boolean enable) {
        mUIStatus.put(id, enable);
        return 0;
    }

    /** Returns the CEC UI switch with the given id, false if never set. */
    public boolean getUIStatus(int id) {
        return mUIStatus.getOrDefault(id, false);
    }

    /** Sets the TV-input-framework CEC option with the given id; returns 0 (success). */
    public int setTifCecOption(int id, boolean enable) {
        mTifCecOptions.put(id, enable);
        return 0;
    }

    /** Returns the TV-input-framework CEC option with the given id, false if never set. */
    public boolean getTifCecOption(int id) {
        return mTifCecOptions.getOrDefault(id, false);
    }

    /** Returns the attached CEC devices (the live list). */
    public ArrayList<HdmiCecDeviceInfo> getDeviceList() {
        return mDeviceList;
    }

    /** Selects the CEC device with the given logical address as the active source. */
    public void selectDevice(int logicAddr) {
        mSelectedLogicAddr = logicAddr;
    }
}

/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi.vo;

/**
 * One HDMI CEC device: the source index of its HDMI port, its logical address, its OSD name and
 * its vendor id.
 */
public class HdmiCecDeviceInfo {

    private final int mHdmiDevPort;
    private final int mLogicAddr;
    private final String mOsdName;
    private final int mVendorId;

    /** Creates the device record. */
    public HdmiCecDeviceInfo(int hdmiDevPort, int logicAddr, String osdName, int vendorId) {
        mHdmiDevPort = hdmiDevPort;
        mLogicAddr = logicAddr;
        mOsdName = osdName;
        mVendorId = vendorId;
    }

    /** Returns the source index of the HDMI port the device is on. */
    public int getHdmiDevPort() {
        return mHdmiDevPort;
    }

    /** Returns the CEC logical address. */
    public int getLogicAddr() {
        return mLogicAddr;
    }

    /** Returns the OSD name the device reported. */
    public String getosdName() {
        return mOsdName;
    }
}

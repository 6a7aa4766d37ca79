/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network;

import com.selnelor.dtv.network.si.TimeManager;

/**
 * Network state of the tuner. The project never names this type (it only chains
 * DTV.getNetworkManager()), so the name is the stand-in's choice.
 */
public class NetworkManager {
    private final TimeManager mTimeManager = new TimeManager();
    private EnNetworkType mCurrentNetworkType = EnNetworkType.NONE;

    public TimeManager getTimeManager() {
        return mTimeManager;
    }

    /**
     * Returns the network type last set, NONE before any set.
     */
    public EnNetworkType getCurrentNetworkType() {
        return mCurrentNetworkType;
    }

    public void setCurrentNetworkType(EnNetworkType type) {
        mCurrentNetworkType = type;
    }
}

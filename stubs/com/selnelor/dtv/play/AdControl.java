/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

/**
 * Audio description settings of a player, held in memory.
 */
public class AdControl {
    private boolean mAdEnable;
    private int mAdBalance;
    private boolean mAdToSomePort;

    public void setAdEnable(boolean enable) {
        mAdEnable = enable;
    }

    public boolean isAdEnable() {
        return mAdEnable;
    }

    public void setAdBalance(int balance) {
        mAdBalance = balance;
    }

    public int getAdBalance() {
        return mAdBalance;
    }

    /**
     * Sets whether the description goes to the extra output port.
     */
    public void setAdToSomePort(boolean enable) {
        mAdToSomePort = enable;
    }

    public boolean isAdToSomePort() {
        return mAdToSomePort;
    }
}

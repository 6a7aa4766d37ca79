/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.message;

/**
 * Receives middleware messages.
 */
public interface IDTVListener {
    /**
     * Called with a message id, two parameters and an optional object.
     */
    void notifyMessage(int messageID, int param1, int param2, Object obj);
}

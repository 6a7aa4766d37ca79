/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

import java.util.ArrayList;
import java.util.List;

/**
 * CI+ common interface slots. The stand-in has no slot, so the status list is empty.
 */
public class CIPlus {
    private final List<Integer> mCardStatus = new ArrayList<Integer>();

    /**
     * Returns one status per slot, 1 meaning a card is inserted.
     */
    public List<Integer> getCIPlusCardStatus() {
        return new ArrayList<Integer>(mCardStatus);
    }
}

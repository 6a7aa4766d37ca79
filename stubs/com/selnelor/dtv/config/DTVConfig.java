/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed key/value store of the DTV configuration, held in memory: one map for ints, one for
 * strings.
 */
public class DTVConfig {
    private final Map<String, Integer> mInts = new HashMap<String, Integer>();
    private final Map<String, String> mStrings = new HashMap<String, String>();

    /**
     * Returns the int stored under key, or def when none is stored.
     */
    public synchronized int getInt(String key, int def) {
        Integer value = mInts.get(key);
        return value == null ? def : value;
    }

    /**
     * Stores an int; returns 0 (success).
     */
    public synchronized int setInt(String key, int value) {
        mInts.put(key, value);
        return 0;
    }

    /**
     * Returns the string stored under key, or def when none is stored.
     */
    public synchronized String getString(String key, String def) {
        return mStrings.containsKey(key) ? mStrings.get(key) : def;
    }

    /**
     * Stores a string; returns 0 (success).
     */
    public synchronized int setString(String key, String value) {
        mStrings.put(key, value);
        return 0;
    }

    /**
     * Drops every stored value, so each getter returns its default again.
     */
    public synchronized void restoreDefaultConfig() {
        mInts.clear();
        mStrings.clear();
    }
}

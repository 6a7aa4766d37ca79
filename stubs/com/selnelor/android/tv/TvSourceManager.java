/*
 * Stand-in for the TV device's vendor library (TV source manager, com.selnelor.android.tv),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tv;

import java.util.HashSet;
import java.util.Set;

/**
 * Source manager of the TV platform. One instance per process. The set of supported attributes
 * describes the board; it starts empty.
 */
public class TvSourceManager {

    private static TvSourceManager sInstance;

    private final Set<String> mSupportedAttributes = new HashSet<>();

    private TvSourceManager() {
    }

    /** Returns the process-wide instance. */
    public static synchronized TvSourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new TvSourceManager();
        }
        return sInstance;
    }

    /** Returns whether the board supports the named attribute (e.g. "HDMI_VERSION"). */
    public boolean isAttributeSupport(String attribute) {
        return mSupportedAttributes.contains(attribute);
    }
}

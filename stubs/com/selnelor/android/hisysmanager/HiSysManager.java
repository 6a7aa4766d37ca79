/*
 * Stand-in for the TV device's vendor library (system manager, com.selnelor.android.hisysmanager),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.hisysmanager;

import java.io.File;

/**
 * System-level operations of the board. The app makes a new instance for every call, so the
 * requests are held in process-wide fields.
 */
public class HiSysManager {

    /** Whether the board boots from a SATA disk; nothing the app calls changes it. */
    private static boolean sSata;
    private static boolean sResetRequested;
    private static String sUpgradePath;

    /** Returns whether the board boots from a SATA disk. */
    public boolean isSata() {
        return sSata;
    }

    /** Requests a factory reset of the board. */
    public void reset() {
        sResetRequested = true;
    }

    /**
     * Checks a CA update package: returns 0 when the source is a readable file, -1 otherwise.
     */
    public int updateCAFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        return src.isFile() && src.canRead() ? 0 : -1;
    }

    /** Requests a system upgrade from the package at the path. */
    public void upgrade(String path) {
        sUpgradePath = path;
    }
}

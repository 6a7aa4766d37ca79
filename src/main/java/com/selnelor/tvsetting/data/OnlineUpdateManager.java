/*
 * Holds static int constants numbered 31 through 36, one shared lock object for synchronized
 * blocks, and a mutable static counter.
 */
package com.selnelor.tvsetting.data;

public class OnlineUpdateManager {

    public static final int ONLINE_UPDATE_CANCEL = 31;
    public static final int ONLINE_UPDATE = 32;
    public static final int DOWNLOAD_FAILED = 33;
    public static final int DIALOG_UPDATE = 34;
    public static final int DOWNLOAD_CANCEL = 35;
    public static final int DIALOG_GOTO_NEXT = 36;
    public static final Object DOWNLOAD_LOCK = new Object();
    public static int updataFileDepth = 0;
}

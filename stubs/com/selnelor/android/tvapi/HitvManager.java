/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import com.selnelor.android.tvapi.impl.HdmiCECImpl;

/**
 * Entry point of the TV-platform API. One instance per process; each getter hands back the same
 * sub-API object on every call, so values set through it read back later.
 */
public class HitvManager {

    private static HitvManager sInstance;

    private final Audio mAudio = new Audio();
    private final HdmiTx mHdmiTx = new HdmiTx();
    private final Picture mPicture = new Picture();
    private final SourceManager mSourceManager = new SourceManager();
    private final SystemSetting mSystemSetting = new SystemSetting();

    private HitvManager() {
    }

    /** Returns the process-wide instance. */
    public static synchronized HitvManager getInstance() {
        if (sInstance == null) {
            sInstance = new HitvManager();
        }
        return sInstance;
    }

    /** Returns the audio sub-API. */
    public Audio getAudio() {
        return mAudio;
    }

    /** Returns the HDMI CEC sub-API; the same object as {@link HdmiCECImpl#getInstance()}. */
    public HdmiCEC getHdmiCEC() {
        return HdmiCECImpl.getInstance();
    }

    /** Returns the HDMI output sub-API. */
    public HdmiTx getHdmiTx() {
        return mHdmiTx;
    }

    /** Returns the picture sub-API. */
    public Picture getPicture() {
        return mPicture;
    }

    /** Returns the source sub-API. */
    public SourceManager getSourceManager() {
        return mSourceManager;
    }

    /** Returns the system-setting sub-API. */
    public SystemSetting getSystemSetting() {
        return mSystemSetting;
    }
}

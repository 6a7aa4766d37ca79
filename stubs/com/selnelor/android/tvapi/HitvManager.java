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

    private final AtvChannel mAtvChannel = new AtvChannel();
    private final Audio mAudio = new Audio();
    private final Factory mFactory = new Factory();
    private final HdmiTx mHdmiTx = new HdmiTx();
    private final PCSetting mPCSetting = new PCSetting();
    private final Picture mPicture = new Picture();
    private final SourceManager mSourceManager = new SourceManager();
    private final SystemSetting mSystemSetting = new SystemSetting();
    private final Video3D mVideo3D = new Video3D();

    private HitvManager() {
    }

    /** Returns the process-wide instance. */
    public static synchronized HitvManager getInstance() {
        if (sInstance == null) {
            sInstance = new HitvManager();
        }
        return sInstance;
    }

    /** Returns the analog-channel sub-API. */
    public AtvChannel getAtvChannel() {
        return mAtvChannel;
    }

    /** Returns the audio sub-API. */
    public Audio getAudio() {
        return mAudio;
    }

    /** Returns the factory sub-API. */
    public Factory getFactory() {
        return mFactory;
    }

    /** Returns the HDMI CEC sub-API; the same object as {@link HdmiCECImpl#getInstance()}. */
    public HdmiCEC getHdmiCEC() {
        return HdmiCECImpl.getInstance();
    }

    /** Returns the HDMI output sub-API. */
    public HdmiTx getHdmiTx() {
        return mHdmiTx;
    }

    /** Returns the PC (VGA) input sub-API. */
    public PCSetting getPCSetting() {
        return mPCSetting;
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

    /** Returns the 3D video sub-API. */
    public Video3D getVideo3D() {
        return mVideo3D;
    }
}

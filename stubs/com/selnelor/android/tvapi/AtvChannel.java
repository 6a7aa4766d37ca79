/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import com.selnelor.android.tvapi.vo.TvProgram;

import java.util.ArrayList;

/**
 * Analog-channel sub-API of {@link HitvManager}. Every value set is held in memory and read back
 * by the matching getter; setters return 0 (success), values never set read as 0 / false. The
 * programme list (filled by a channel scan) and the MTS modes the current signal carries are
 * reported by the device; nothing the app calls fills them, so they start empty.
 */
public class AtvChannel {

    private final ArrayList<TvProgram> mProgList = new ArrayList<>();
    private final ArrayList<Integer> mMtsModeList = new ArrayList<>();
    private int mMtsMode;
    private int mAudioSystem;
    private int mColorSystem;
    private boolean mTunerMode;
    private int mChnSwitchMode;

    /** Returns the analog programmes (a copy). */
    public ArrayList<TvProgram> getProgList() {
        return new ArrayList<>(mProgList);
    }

    /** Returns the MTS modes of the current signal (a copy). */
    public ArrayList<Integer> getMtsModeList() {
        return new ArrayList<>(mMtsModeList);
    }

    /** Sets the MTS (stereo / second language) mode. */
    public int setMtsMode(int mode) {
        mMtsMode = mode;
        return 0;
    }

    /** Returns the MTS mode. */
    public int getMtsMode() {
        return mMtsMode;
    }

    /** Sets the sound system of the current programme. */
    public int setAudioSystem(int system) {
        mAudioSystem = system;
        return 0;
    }

    /** Returns the sound system stored for the current programme. */
    public int getAudioSystem() {
        return mAudioSystem;
    }

    /** Returns the sound system in use; with no signal to detect it, the stored one. */
    public int getCurrentAudioSystem() {
        return mAudioSystem;
    }

    /** Sets the colour system of the current programme. */
    public int setColorSystem(int system) {
        mColorSystem = system;
        return 0;
    }

    /** Returns the colour system of the current programme. */
    public int getColorSystem() {
        return mColorSystem;
    }

    /** Sets the tuner input: true for antenna (air), false for cable. */
    public int setTunerMode(boolean air) {
        mTunerMode = air;
        return 0;
    }

    /** Returns the tuner input: true for antenna (air), false for cable. */
    public boolean getTunerMode() {
        return mTunerMode;
    }

    /** Sets what the screen shows during a channel change. */
    public int setChnSwitchMode(int mode) {
        mChnSwitchMode = mode;
        return 0;
    }

    /** Returns what the screen shows during a channel change. */
    public int getChnSwitchMode() {
        return mChnSwitchMode;
    }
}

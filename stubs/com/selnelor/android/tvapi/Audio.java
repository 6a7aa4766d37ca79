/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Audio sub-API of {@link HitvManager}. Every value set is held in memory and read back by the
 * matching getter; effect parameters, volumes and mutes are keyed by id or channel. Setters
 * return 0 (success). Values never set read as 0 / false.
 */
public class Audio {

    private final Map<Integer, Integer> mEffectParameters = new HashMap<>();
    private final Map<Integer, Integer> mAdvancedEffectParameters = new HashMap<>();
    private final Map<Integer, Integer> mVolumes = new HashMap<>();
    private final Map<Integer, Boolean> mMutes = new HashMap<>();

    /** Whether the device has an ARC-capable HDMI port; nothing the app calls changes it. */
    private boolean mArcSupported;

    private boolean mAmplifierMute;
    private boolean mArcEnable;
    private boolean mSpdifEnable;
    private boolean mSubWooferEnable;
    private int mArcMode;
    private int mSpdifMode;
    private int mAvSync;
    private int mHangMode;
    private int mInputVolume;
    private int mSoundMode;
    private int mStereoMode;
    private int mSubWooferVolume;
    private int mDolbyMode;

    /** Mutes or unmutes the amplifier. */
    public int enableAmplifierMute(boolean mute) {
        mAmplifierMute = mute;
        return 0;
    }

    /** Returns whether the amplifier is muted. */
    public boolean isAmplifierMute() {
        return mAmplifierMute;
    }

    /** Turns the audio return channel on or off. */
    public int enableARC(boolean enable) {
        mArcEnable = enable;
        return 0;
    }

    /** Returns whether the audio return channel is on. */
    public boolean isARCEnable() {
        return mArcEnable;
    }

    /** Turns the S/PDIF output on or off. */
    public int enableSpdif(boolean enable) {
        mSpdifEnable = enable;
        return 0;
    }

    /** Returns whether the S/PDIF output is on. */
    public boolean isSpdifEnable() {
        return mSpdifEnable;
    }

    /** Sets the ARC output mode. */
    public int setARCMode(int mode) {
        mArcMode = mode;
        return 0;
    }

    /** Returns the ARC output mode. */
    public int getARCMode() {
        return mArcMode;
    }

    /** Sets the S/PDIF output mode. */
    public int setSpdifMode(int mode) {
        mSpdifMode = mode;
        return 0;
    }

    /** Returns the S/PDIF output mode. */
    public int getSpdifMode() {
        return mSpdifMode;
    }

    /** Returns whether the device supports ARC. */
    public boolean isArcSupported() {
        return mArcSupported;
    }

    /** Sets the effect parameter with the given id. */
    public int setEffectParameter(int id, int value) {
        mEffectParameters.put(id, value);
        return 0;
    }

    /** Returns the effect parameter with the given id. */
    public int getEffectParameter(int id) {
        return mEffectParameters.getOrDefault(id, 0);
    }

    /** Sets the advanced effect parameter with the given id. */
    public int setAdvancedEffectParameter(int id, int value) {
        mAdvancedEffectParameters.put(id, value);
        return 0;
    }

    /** Returns the advanced effect parameter with the given id. */
    public int getAdvancedEffectParameter(int id) {
        return mAdvancedEffectParameters.getOrDefault(id, 0);
    }

    /** Turns the subwoofer on or off. */
    public int enableSubWoofer(boolean enable) {
        mSubWooferEnable = enable;
        return 0;
    }

    /** Returns whether the subwoofer is on. */
    public boolean isSubWooferEnable() {
        return mSubWooferEnable;
    }

    /** Sets the audio/video sync delay in ms. */
    public int setAVsync(int ms) {
        mAvSync = ms;
        return 0;
    }

    /** Returns the audio/video sync delay in ms. */
    public int getAVsync() {
        return mAvSync;
    }

    /** Sets the hang (wall/desk) mode. */
    public int setHangMode(int mode) {
        mHangMode = mode;
        return 0;
    }

    /** Returns the hang (wall/desk) mode. */
    public int getHangMode() {
        return mHangMode;
    }

    /** Sets the input volume. */
    public int setInputVolume(int volume) {
        mInputVolume = volume;
        return 0;
    }

    /** Returns the input volume. */
    public int getInputVolume() {
        return mInputVolume;
    }

    /** Mutes or unmutes one output channel. */
    public int setMute(int channel, boolean mute) {
        mMutes.put(channel, mute);
        return 0;
    }

    /** Returns whether the output channel is muted. */
    public boolean getMute(int channel) {
        return mMutes.getOrDefault(channel, false);
    }

    /** Sets the sound mode. */
    public int setSoundMode(int mode) {
        mSoundMode = mode;
        return 0;
    }

    /** Returns the sound mode. */
    public int getSoundMode() {
        return mSoundMode;
    }

    /** Sets the stereo mode. */
    public int setStereoMode(int mode) {
        mStereoMode = mode;
        return 0;
    }

    /** Returns the stereo mode. */
    public int getStereoMode() {
        return mStereoMode;
    }

    /** Sets the subwoofer volume. */
    public int setSubWooferVolume(int volume) {
        mSubWooferVolume = volume;
        return 0;
    }

    /** Returns the subwoofer volume. */
    public int getSubWooferVolume() {
        return mSubWooferVolume;
    }

    /** Sets the volume of one output channel. */
    public int setVolume(int channel, int volume) {
        mVolumes.put(channel, volume);
        return 0;
    }

    /** Returns the volume of the output channel. */
    public int getVolume(int channel) {
        return mVolumes.getOrDefault(channel, 0);
    }

    /** Sets the Dolby mode. */
    public int setDolbyMode(int mode) {
        mDolbyMode = mode;
        return 0;
    }

    /** Returns the Dolby mode. */
    public int getDolbyMode() {
        return mDolbyMode;
    }

    private int mSwsEnable;
    private int mSwsBassEnable;
    private int mSpdifOutputDelay;
    private int mDolbyNotification;

    /** Turns the SWS sound effect on (1) or off (0). */
    public int enableSWS(int onOff) {
        mSwsEnable = onOff;
        return 0;
    }

    public int isSWSEnable() {
        return mSwsEnable;
    }

    /** Turns the bass of the SWS effect on (1) or off (0). */
    public int enableSWSBass(int onOff) {
        mSwsBassEnable = onOff;
        return 0;
    }

    public int isSWSBassEnable() {
        return mSwsBassEnable;
    }

    /** Sets the delay of the SPDIF output. */
    public int setSPDIFOutputDelay(int delay) {
        mSpdifOutputDelay = delay;
        return 0;
    }

    public int getSPDIFOutputDelay() {
        return mSpdifOutputDelay;
    }

    /** Turns the Dolby notice on (1) or off (0). */
    public int enableDolbyNotification(int onOff) {
        mDolbyNotification = onOff;
        return 0;
    }

    public int isDolbyNotificationEnable() {
        return mDolbyNotification;
    }

    /** Puts every audio setting back to its start value; whether the board has ARC stays. */
    void restoreDefaults() {
        mEffectParameters.clear();
        mAdvancedEffectParameters.clear();
        mVolumes.clear();
        mMutes.clear();
        mAmplifierMute = false;
        mArcEnable = false;
        mSpdifEnable = false;
        mSubWooferEnable = false;
        mArcMode = 0;
        mSpdifMode = 0;
        mAvSync = 0;
        mHangMode = 0;
        mInputVolume = 0;
        mSoundMode = 0;
        mStereoMode = 0;
        mSubWooferVolume = 0;
        mDolbyMode = 0;
    }
}

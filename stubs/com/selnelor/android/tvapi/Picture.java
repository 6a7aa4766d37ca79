/*
 * Stand-in for the TV device's vendor library (TV-platform API, com.selnelor.android.tvapi),
 * which no registry serves. Only the members the app calls are declared.
 */
package com.selnelor.android.tvapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Picture sub-API of {@link HitvManager}. Every value set is held in memory and read back by the
 * matching getter; setters return 0 (success). Values never set read as 0 / false. Brightness,
 * contrast, saturation, hue and sharpness belong to a picture mode: they are kept per mode and
 * read from the current one. The colour system and the HDR type describe the input signal;
 * nothing the app calls sets them, so they stay 0 (auto / no HDR) with no signal.
 */
public class Picture {

    private static final int BRIGHTNESS = 0;
    private static final int CONTRAST = 1;
    private static final int SATURATION = 2;
    private static final int HUE = 3;
    private static final int SHARPNESS = 4;

    /** Per picture mode: brightness, contrast, saturation, hue and sharpness. */
    private final Map<Integer, int[]> mModeValues = new HashMap<>();
    private final Map<Integer, Boolean> mDemoModes = new HashMap<>();

    private int mPictureMode;
    private int mBacklight;
    private boolean mBacklightOn;
    private boolean mDynamicBL;
    private int mAspect;
    private boolean mAFD;
    private int mColorTemp;
    private int mMEMCLevel;
    private int mNR;
    private int mFleshTone;
    private boolean mDCI;
    private boolean mHdrEnable;
    private int mHdrType;
    private boolean mBlueExtend;
    private boolean mOverscan;
    private boolean mGameMode;
    private int mPcMode;
    private int mColorSystem;

    private int[] values(int mode) {
        int[] v = mModeValues.get(mode);
        if (v == null) {
            v = new int[5];
            mModeValues.put(mode, v);
        }
        return v;
    }

    private int setValue(int which, int value) {
        values(mPictureMode)[which] = value;
        return 0;
    }

    /** Sets the picture mode; returns 0. */
    public int setPictureMode(int mode) {
        mPictureMode = mode;
        return 0;
    }

    /** Returns the picture mode. */
    public int getPictureMode() {
        return mPictureMode;
    }

    /** Sets the brightness of the current picture mode. */
    public int setBrightness(int value) {
        return setValue(BRIGHTNESS, value);
    }

    /** Returns the brightness of the current picture mode. */
    public int getBrightness() {
        return values(mPictureMode)[BRIGHTNESS];
    }

    /** Sets the contrast of the current picture mode. */
    public int setContrast(int value) {
        return setValue(CONTRAST, value);
    }

    /** Returns the contrast of the current picture mode. */
    public int getContrast() {
        return values(mPictureMode)[CONTRAST];
    }

    /** Sets the saturation of the current picture mode. */
    public int setSaturation(int value) {
        return setValue(SATURATION, value);
    }

    /** Returns the saturation of the current picture mode. */
    public int getSaturation() {
        return values(mPictureMode)[SATURATION];
    }

    /** Sets the hue of the current picture mode. */
    public int setHue(int value) {
        return setValue(HUE, value);
    }

    /** Returns the hue of the current picture mode. */
    public int getHue() {
        return values(mPictureMode)[HUE];
    }

    /** Sets the sharpness of the current picture mode. */
    public int setSharpness(int value) {
        return setValue(SHARPNESS, value);
    }

    /** Returns the sharpness of the current picture mode. */
    public int getSharpness() {
        return values(mPictureMode)[SHARPNESS];
    }

    /**
     * Copies the values of the current picture mode into the user mode; the hue only when
     * hueEnable is set. Returns 0.
     */
    public int setAllSetToUser(int userMode, boolean hueEnable) {
        int[] from = values(mPictureMode);
        int[] to = values(userMode);
        for (int i = 0; i < from.length; i++) {
            if (i != HUE || hueEnable) {
                to[i] = from[i];
            }
        }
        return 0;
    }

    /** Sets the backlight level; returns 0 (success). */
    public int setBacklight(int value) {
        mBacklight = value;
        return 0;
    }

    /** Returns the last backlight level set, 0 before any. */
    public int getBacklight() {
        return mBacklight;
    }

    /** Switches the panel backlight on or off. */
    public int enableBacklight(boolean on) {
        mBacklightOn = on;
        return 0;
    }

    /** Turns dynamic backlight on or off. */
    public int enableDynamicBL(boolean enable) {
        mDynamicBL = enable;
        return 0;
    }

    /** Returns whether dynamic backlight is on. */
    public boolean isDynamicBLEnable() {
        return mDynamicBL;
    }

    /** Sets the aspect (display) mode. */
    public int setAspect(int mode, boolean save) {
        mAspect = mode;
        return 0;
    }

    /** Returns the aspect (display) mode. */
    public int getAspect() {
        return mAspect;
    }

    /** Turns active format description handling on or off. */
    public int enableAFD(boolean enable) {
        mAFD = enable;
        return 0;
    }

    /** Sets the colour temperature. */
    public int setColorTemp(int value) {
        mColorTemp = value;
        return 0;
    }

    /** Returns the colour temperature. */
    public int getColorTemp() {
        return mColorTemp;
    }

    /** Sets the motion compensation level. */
    public int setMEMCLevel(int level) {
        mMEMCLevel = level;
        return 0;
    }

    /** Returns the motion compensation level. */
    public int getMEMCLevel() {
        return mMEMCLevel;
    }

    /** Sets the noise reduction level. */
    public int setNR(int level) {
        mNR = level;
        return 0;
    }

    /** Returns the noise reduction level. */
    public int getNR() {
        return mNR;
    }

    /** Sets the flesh tone level. */
    public int setFleshTone(int level) {
        mFleshTone = level;
        return 0;
    }

    /** Returns the flesh tone level. */
    public int getFleshTone() {
        return mFleshTone;
    }

    /** Turns dynamic contrast on or off. */
    public int enableDCI(boolean enable) {
        mDCI = enable;
        return 0;
    }

    /** Returns whether dynamic contrast is on. */
    public boolean isDCIEnable() {
        return mDCI;
    }

    /** Turns HDR processing on or off. */
    public int setHdrEnable(boolean enable) {
        mHdrEnable = enable;
        return 0;
    }

    /** Returns whether HDR processing is on. */
    public boolean getHdrEnable() {
        return mHdrEnable;
    }

    /** Returns the HDR type of the input signal. */
    public int getHdrType() {
        return mHdrType;
    }

    /** Turns blue extension on or off. */
    public int enableBlueExtend(boolean enable) {
        mBlueExtend = enable;
        return 0;
    }

    /** Returns whether blue extension is on. */
    public boolean isBlueExtendEnable() {
        return mBlueExtend;
    }

    /** Turns overscan on or off. */
    public int enableOverscan(boolean enable) {
        mOverscan = enable;
        return 0;
    }

    /** Returns whether overscan is on. */
    public boolean isOverscanEnable() {
        return mOverscan;
    }

    /** Turns game mode on or off. */
    public int enableGameMode(boolean enable) {
        mGameMode = enable;
        return 0;
    }

    /** Returns whether game mode is on. */
    public boolean isGameModeEnable() {
        return mGameMode;
    }

    /** Sets the PC mode. */
    public int setPcMode(int mode) {
        mPcMode = mode;
        return 0;
    }

    /** Returns the PC mode. */
    public int getPcMode() {
        return mPcMode;
    }

    /** Returns the colour system of the input signal. */
    public int getColorSystem() {
        return mColorSystem;
    }

    /** Turns one store-demo feature on or off. */
    public int setDemoMode(int id, boolean on) {
        mDemoModes.put(id, on);
        return 0;
    }

    /** Returns whether the store-demo feature is on. */
    public boolean getDemoMode(int id) {
        return mDemoModes.getOrDefault(id, false);
    }

    /** Puts every picture setting back to its start value; the signal facts stay. */
    void restoreDefaults() {
        mModeValues.clear();
        mDemoModes.clear();
        mPictureMode = 0;
        mBacklight = 0;
        mDynamicBL = false;
        mAspect = 0;
        mAFD = false;
        mColorTemp = 0;
        mMEMCLevel = 0;
        mNR = 0;
        mFleshTone = 0;
        mDCI = false;
        mHdrEnable = false;
        mBlueExtend = false;
        mOverscan = false;
        mGameMode = false;
        mPcMode = 0;
    }
}

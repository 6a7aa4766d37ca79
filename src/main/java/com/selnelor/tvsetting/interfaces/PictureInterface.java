/*
 * Passes picture-quality settings to the platform's Picture object and logs each call. These cover
 * mode and per-mode levels, backlight, aspect, colour temperature, enhancement levels, on/off
 * features, PC mode, HDR and store demo. Every method fetches the object anew through getPicture,
 * so nothing is held here and each call stands alone. Some setters call their argument value and
 * the result ret, others take mode, level or enable and call the result value. Either way the
 * returned int is the platform status. Because the level settings belong to the current mode, a
 * caller that changes the mode should read the levels again afterwards.
 */
package com.selnelor.tvsetting.interfaces;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.Picture;

/**
 * Static wrappers over the HitvManager Picture object. Each call logs and returns the platform's
 * result unchanged (status 0 = success). Brightness, contrast, saturation, hue and sharpness
 * belong to the current picture mode.
 */
public class PictureInterface {
    /**
     * Sent with the shared "HiTvApp_Setting_" prefix on each debug line this class writes.
     */
    private static final String TAG = "PictureInterface";

    /**
     * Not cached: each wrapper uses whichever Picture HitvManager returns at the moment of the
     * call.
     */
    private static Picture getPicture() {
        return HitvManager.getInstance().getPicture();
    }

    public static int setPictureMode(int mode) {
        // Mode values come from the picture_mode table, for example 4 for Vivid or 3 for User;
        // nothing here checks that the value is one of them.
        int value = getPicture().setPictureMode(mode);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setPictureMode mode = " + mode + " value = " + value);
        return value;
    }

    public static int getPictureMode() {
        int value = getPicture().getPictureMode();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getPictureMode value = " + value);
        return value;
    }

    public static int setBrightness(int value) {
        // Applies to the current picture mode. After a setPictureMode call, getBrightness reads
        // the level of the newly selected mode, not the one set here.
        int ret = getPicture().setBrightness(value);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setBrightness value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getBrightness() {
        int value = getPicture().getBrightness();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getBrightness value = " + value);
        return value;
    }

    public static int setContrast(int value) {
        // Contrast, saturation, hue and sharpness follow the same pattern as brightness. Each
        // value is forwarded unchecked and belongs to the current mode.
        int ret = getPicture().setContrast(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setContrast value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getContrast() {
        int value = getPicture().getContrast();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getContrast value = " + value);
        return value;
    }

    public static int setSaturation(int value) {
        int ret = getPicture().setSaturation(value);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setSaturation value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getSaturation() {
        int value = getPicture().getSaturation();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSaturation value = " + value);
        return value;
    }

    public static int setHue(int value) {
        int ret = getPicture().setHue(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setHue value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getHue() {
        int value = getPicture().getHue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getHue value = " + value);
        return value;
    }

    public static int setSharpness(int value) {
        int ret = getPicture().setSharpness(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setSharpness value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getSharpness() {
        int value = getPicture().getSharpness();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSharpness value = " + value);
        return value;
    }

    /**
     * Copies the values of the current picture mode into the user mode userMode; the hue
     * only when hueEnable is set.
     */
    public static int setAllSetToUser(int userMode, boolean hueEnable) {
        // Both arguments are forwarded as they are. For example, userMode 3, the User row of
        // picture_mode, with hueEnable false copies the current mode's levels except hue into that
        // mode.
        int value = getPicture().setAllSetToUser(userMode, hueEnable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setAllSetToUser userMode = " + userMode + ", hueEnable = " + hueEnable
                + " value = " + value);
        return value;
    }

    public static int setBacklight(int value) {
        // Sets the backlight level only. Switching the backlight off is the separate
        // enableBacklight call, so a low level and an unlit panel are different states.
        int ret = getPicture().setBacklight(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setBacklight value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getBacklight() {
        int value = getPicture().getBacklight();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getBacklight value = " + value);
        return value;
    }

    /**
     * Switches the panel backlight on or off.
     */
    public static int enableBacklight(boolean on) {
        int value = getPicture().enableBacklight(on);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableBacklight on = " + on + " value = " + value);
        return value;
    }

    public static int enableDynamicBL(boolean enable) {
        // Dynamic backlight is a flag apart from the level above; its state is read back through
        // isDynamicBLEnable.
        int value = getPicture().enableDynamicBL(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableDynamicBL enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean isDynamicBLEnable() {
        boolean value = getPicture().isDynamicBLEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isDynamicBLEnable value = " + value);
        return value;
    }

    public static int setAspect(int mode, boolean save) {
        // Mode values come from picture_aspect or picturehd_aspect, for example 5 for auto or 0
        // for 16:9. The save flag is passed through untouched.
        int value = getPicture().setAspect(mode, save);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setAspect mode = " + mode + ", save = " + save + " value = " + value);
        return value;
    }

    public static int getAspect() {
        int value = getPicture().getAspect();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getAspect value = " + value);
        return value;
    }

    public static int enableAFD(boolean enable) {
        // AFD is switched independently of the aspect mode. The settings tables note it is turned
        // on only for row 0 of the aspect list, the auto mode 5.
        int value = getPicture().enableAFD(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableAFD enable = " + enable + " value = " + value);
        return value;
    }

    public static int setColorTemp(int value) {
        // Values come from picture_clrtmp: 0 nature, 1 cool, 2 warm; any other int is forwarded as
        // well.
        int ret = getPicture().setColorTemp(value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setColorTemp value = " + value + " ret = " + ret);
        return ret;
    }

    public static int getColorTemp() {
        int value = getPicture().getColorTemp();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getColorTemp value = " + value);
        return value;
    }

    public static int setMEMCLevel(int level) {
        // MEMC, noise reduction (setNR) and flesh tone all take the picture_level rows, 0 off
        // through 3 high, and each forwards its level unchecked.
        int value = getPicture().setMEMCLevel(level);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setMEMCLevel level = " + level + " value = " + value);
        return value;
    }

    public static int getMEMCLevel() {
        int value = getPicture().getMEMCLevel();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getMEMCLevel value = " + value);
        return value;
    }

    public static int setNR(int level) {
        int value = getPicture().setNR(level);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setNR level = " + level + " value = " + value);
        return value;
    }

    public static int getNR() {
        int value = getPicture().getNR();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getNR value = " + value);
        return value;
    }

    public static int setFleshTone(int level) {
        int value = getPicture().setFleshTone(level);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setFleshTone level = " + level + " value = " + value);
        return value;
    }

    public static int getFleshTone() {
        int value = getPicture().getFleshTone();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getFleshTone value = " + value);
        return value;
    }

    public static int enableDCI(boolean enable) {
        // Each enable/is pair below has the same shape: the setter returns a status int, and the
        // getter returns the platform's boolean unchanged.
        int value = getPicture().enableDCI(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableDCI enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean isDCIEnable() {
        boolean value = getPicture().isDCIEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isDCIEnable value = " + value);
        return value;
    }

    public static int setHdrEnable(boolean enable) {
        int value = getPicture().setHdrEnable(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setHdrEnable enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean getHdrEnable() {
        boolean value = getPicture().getHdrEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getHdrEnable value = " + value);
        return value;
    }

    /**
     * HDR type of the input signal, as the platform reports it.
     */
    public static int getHdrType() {
        // A read-only query with no matching setter in this class; setHdrEnable and getHdrEnable
        // handle the switch separately.
        int value = getPicture().getHdrType();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getHdrType value = " + value);
        return value;
    }

    public static int enableBlueExtend(boolean enable) {
        int value = getPicture().enableBlueExtend(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableBlueExtend enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean isBlueExtendEnable() {
        boolean value = getPicture().isBlueExtendEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isBlueExtendEnable value = " + value);
        return value;
    }

    public static int enableOverscan(boolean enable) {
        int value = getPicture().enableOverscan(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableOverscan enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean isOverscanEnable() {
        boolean value = getPicture().isOverscanEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isOverscanEnable value = " + value);
        return value;
    }

    public static int enableGameMode(boolean enable) {
        int value = getPicture().enableGameMode(enable);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "enableGameMode enable = " + enable + " value = " + value);
        return value;
    }

    public static boolean isGameModeEnable() {
        boolean value = getPicture().isGameModeEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isGameModeEnable value = " + value);
        return value;
    }

    public static int setPcMode(int mode) {
        // Values come from pc_mode: 0 auto, 1 PC, 2 video.
        int value = getPicture().setPcMode(mode);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setPcMode mode = " + mode + " value = " + value);
        return value;
    }

    public static int getPcMode() {
        int value = getPicture().getPcMode();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getPcMode value = " + value);
        return value;
    }

    /**
     * Colour system of the input signal (0 auto, 1 PAL, 2 NTSC, 3 SECAM, 4 PAL-M, 5 PAL-N,
     * 6 PAL-60, 7 NTSC 4.43, 8 NTSC-50).
     */
    public static int getColorSystem() {
        // This asks the Picture object, whereas ATVChannelInterface.getColorSystem asks the analog
        // channel object; they are separate calls to separate platform objects.
        int value = getPicture().getColorSystem();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getColorSystem value = " + value);
        return value;
    }

    /**
     * Turns the store-demo feature id on or off.
     */
    public static int setDemoMode(int id, boolean on) {
        // The id is forwarded unchanged, and getDemoMode takes the same id to read that feature's
        // state back.
        int value = getPicture().setDemoMode(id, on);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "setDemoMode id = " + id + ", on = " + on + " value = " + value);
        return value;
    }

    public static boolean getDemoMode(int id) {
        boolean value = getPicture().getDemoMode(id);
        // The id is logged with the result so the log shows which demo feature was queried.
        LogHelper.debug("HiTvApp_Setting_", TAG, "getDemoMode id = " + id + " value = " + value);
        return value;
    }
}

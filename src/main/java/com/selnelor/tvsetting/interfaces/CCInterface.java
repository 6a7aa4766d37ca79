/*
 * Static helpers that read and write closed-caption settings, split between the DTV plugin's
 * ClosedCaptionManager and the HitvManager source manager. The caption mode (off, on or mute) is
 * stored in the system setting "setting_cc_mode" and applied to both layers. Choosing the on or
 * mute mode also runs closeGinga, which shuts Ginga when it is active. Style options turn a UI
 * index into the enum constant at that ordinal and pass back the manager's result code. The 608
 * and 708 selectors check the current source id and treat 19 as the digital source.
 */
package com.selnelor.tvsetting.interfaces;

import android.media.AudioManager;
import android.os.RemoteException;
import android.provider.Settings;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.network.service.ClosedCaptionManager;
import com.selnelor.dtv.network.service.EnCCAnalogSelector;
import com.selnelor.dtv.network.service.EnCCDigitalSelector;
import com.selnelor.dtv.network.service.EnColor;
import com.selnelor.dtv.network.service.EnFontEdgeEffect;
import com.selnelor.dtv.network.service.EnFontSize;
import com.selnelor.dtv.network.service.EnFontStyle;
import com.selnelor.dtv.network.service.EnOpacity;
import com.selnelor.tvsetting.main.MyApplication;
import com.selnelor.tvsetting.util.Util;

public class CCInterface extends TvBaseInterface {
    private static final String TAG = "CCInterface";
    /**
     * Mode values stored under "setting_cc_mode" and accepted by enanbleCCControl.
     */
    public static final int CC_CLOSE = 0;
    public static final int CC_OPEN = 1;
    public static final int CC_MUTE = 2;

    /**
     * Fetches the manager from the DTV plugin instance on every call instead of keeping it in a
     * field.
     */
    private static ClosedCaptionManager getCCManager() {
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        return dtv.getCCManager();
    }

    /**
     * Source id checked by the 608/708 helpers, where 19 is handled as digital.
     */
    private static int getCurrentSourceIndex() {
        return SourceManagerInterface.getSelectSourceId();
    }

    /**
     * Stores mode i before applying it, so the stored mode changes even when applying fails. An i
     * outside 0..2 leaves both display flags off, the same as CC_CLOSE, and skips closeGinga.
     * Returns 0 only when both layers report 0, otherwise -1.
     */
    public static int enanbleCCControl(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, " mEnableCC setSysValue i = " + i);
        Util.putSystemSettingsInt(MyApplication.getAppContext().getContentResolver(),
            "setting_cc_mode", i);
        boolean dtvShowCC = false;
        int mwShowCC = 0; // mw layer 1:show 0:close
        switch (i) {
            case CC_CLOSE:
                dtvShowCC = false;
                mwShowCC = 0;
                break;
            case CC_OPEN:
                dtvShowCC = true;
                mwShowCC = 1;
                closeGinga();
                break;
            // Mute mode checks the music stream's mute state once, at call time. For example,
            // muted gives dtvShowCC true and mwShowCC 1, while unmuted leaves both off.
            case CC_MUTE:
                dtvShowCC = false;
                if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                    dtvShowCC = true;
                    mwShowCC = 1;
                }
                // Ginga is closed in mute mode even when captions stay hidden.
                closeGinga();
                break;
        }
        int ret = 0;
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        // Results are OR-ed, so a nonzero code from either layer makes the method return -1; for
        // example, 0 | 2 = 2 gives -1.
        ret |= dtv.getCCManager().showCC(dtvShowCC);
        ret |= showCc(mwShowCC);

        return ret == 0 ? 0 : -1;
    }

    /**
     * A missing setting reads as 0 (CC_CLOSE).
     */
    public static int getCCControl() {
        int m = Settings.System.getInt(MyApplication.getAppContext().getContentResolver(),
            "setting_cc_mode", 0);
        LogHelper.debug("HiTvApp_Setting_", TAG, " mEnableCC getSysValue value = " + m);
        return m;
    }

    /**
     * Forces DTV captions on, then sets both the analog selector (the constant at ordinal i) and
     * the source-manager channel to i. The showCC result is not counted. The other two codes are
     * added, and a nonzero sum gives -1. i must be a valid EnCCAnalogSelector ordinal, or
     * values()[i] throws ArrayIndexOutOfBoundsException.
     */
    public static int enableCCModeDTV608(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mCCModeDTV608 setSysValue = " + i);
        int ret = 0;
        getCCManager().showCC(true);
        ret = getCCManager().setAnalogSelector(EnCCAnalogSelector.values()[i]);
        ret = ret + setCcChannel(i);
        LogHelper.debug("HiTvApp_Setting_", TAG, " mCCModeDTV608 setSysValue ret = " + ret);
        return ret == 0 ? 0 : -1;
    }

    /**
     * Starts from the source manager's channel; on source 19 the DTV analog selector's value
     * replaces it.
     */
    public static int getCCModeDTV608() {
        int m = getCcChannel();
        if (getCurrentSourceIndex() == 19) { // digital
            m = getCCManager().getAnalogSelector().getValue();
        }
        LogHelper.debug("HiTvApp_Setting_", TAG, "mCCModeDTV608 getSysValue = " + m);
        return m;
    }

    /**
     * Acts only on source 19 and returns 0 elsewhere without touching the selector. The manager's
     * code is returned as is, not mapped to 0/-1 as in the 608 setter.
     */
    public static int enableCCModeDTV708(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mCCModeDTV708 setSysValue = " + i);
        int ret = 0;
        if (getCurrentSourceIndex() == 19) { // digital
            ret = getCCManager().setDigitalSelector(EnCCDigitalSelector.values()[i]);
        }
        return ret;
    }

    /**
     * Any source other than 19 reports 0.
     */
    public static int getCCModeDTV708() {
        int m = 0;
        if (getCurrentSourceIndex() == 19) {
            m = getCCManager().getDigitalSelector().getValue();
        }
        LogHelper.debug("HiTvApp_Setting_", TAG, "mCCModeDTV708 getSysValue = " + m);
        return m;
    }

    /**
     * Index 0 resets every style option to its default; any other index does nothing and returns
     * 0.
     */
    public static int enableCCOptionsMode(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mDtvCCMode setSysValue i = " + i);
        int ret = 0;
        if (i == 0) {
            ret = resetDefault();
        }
        return ret;
    }

    /**
     * Reports 0 when checkDefault finds every style value at 0, else 1, matching the index that
     * enableCCOptionsMode treats as reset.
     */
    public static int getCCOptionsMode() {
        int m = checkDefault() ? 0 : 1;
        LogHelper.debug("HiTvApp_Setting_", TAG, "mDtvCCMode getSysValue = " + m);
        return m;
    }

    /**
     * Each style setter below takes a UI index as an ordinal into its enum, so an out-of-range
     * index throws ArrayIndexOutOfBoundsException. Each getter returns getValue() of the current
     * constant, so an index reads back unchanged only when a constant's ordinal equals its value.
     */
    public static int enableCCOptionsFontStyle(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontStyle setSysValue i = " + i);
        return getCCManager().setFontStyle(EnFontStyle.values()[i]);
    }

    public static int getCCOptionsFontStyle() {
        int m = getCCManager().getFontStyle().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontStyle getSysValue = " + m);
        return m;
    }

    public static int enableCCOptionsFontSize(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontSize setSysValue i = " + i);
        return getCCManager().setFontSize(EnFontSize.values()[i]);
    }

    public static int getCCOptionsFontSize() {
        int m = getCCManager().getFontSize().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontSize getSysValue = " + m);
        return m;
    }

    public static int enableCCOptionsFontEdgeEffect(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontEdgeStyle setSysValue i = " + i);
        return getCCManager().setFontEdgeEffect(EnFontEdgeEffect.values()[i]);
    }

    public static int getCCOptionsFontEdgeEffect() {
        int m = getCCManager().getFontEdgeEffect().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontEdgeStyle getSysValue = " + m);
        return m;
    }

    public static int enableCCOptionsFontEdgeColor(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontEdgeColor setSysValue i = " + i);
        return getCCManager().setFontEdgeColor(EnColor.values()[i]);
    }

    public static int getCCOptionsFontEdgeColor() {
        int m = getCCManager().getFontEdgeColor().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFontEdgeColor getSysValue = " + m);
        return m;
    }

    public static int enableCCOptionsFGColor(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFGColor setSysValue i = " + i);
        return getCCManager().setFontColor(EnColor.values()[i]);
    }

    public static int getCCOptionsFGColor() {
        int m = getCCManager().getFontColor().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFGColor getSysValue = " + m);
        return m;
    }

    public static int enableCCOptionsBGColor(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mBGColor setSysValue i = " + i);
        return getCCManager().setBackgroundColor(EnColor.values()[i]);
    }

    public static int getCCOptionsBGColor() {
        int m = getCCManager().getBackgroundColor().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mBGColor getSysValue = " + m);
        return m;
    }

    public static int enableCCOptionsFGOpacity(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFGOpacity setSysValue = " + i);
        return getCCManager().setFontOpacity(EnOpacity.values()[i]);
    }

    public static int getCCOptionsFGOpacity() {
        int m = getCCManager().getFontOpacity().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mFGOpacity getSysValue m = " + m);
        return m;
    }

    public static int enableCCOptionsBGOpacity(int i) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "mBGOpacity setSysValue = " + i);
        return getCCManager().setBackgroundOpacity(EnOpacity.values()[i]);
    }

    public static int getCCOptionsBGOpacity() {
        int m = getCCManager().getBackgroundOpacity().getValue();
        LogHelper.debug("HiTvApp_Setting_", TAG, "mBGOpacity getSysValue m = " + m);
        return m;
    }

    /**
     * Sets all eight style options to their DEFAULT constants. Codes are OR-ed, so any failure
     * leaves a nonzero result, which enableCCOptionsMode returns unchanged.
     */
    private static int resetDefault() {
        int ret = 0;
        ret |= getCCManager().setFontStyle(EnFontStyle.DEFAULT);
        ret |= getCCManager().setFontSize(EnFontSize.DEFAULT);
        ret |= getCCManager().setFontEdgeEffect(EnFontEdgeEffect.DEFAULT);
        ret |= getCCManager().setFontEdgeColor(EnColor.DEFAULT);
        ret |= getCCManager().setFontColor(EnColor.DEFAULT);
        ret |= getCCManager().setBackgroundColor(EnColor.DEFAULT);
        ret |= getCCManager().setFontOpacity(EnOpacity.DEFAULT);
        ret |= getCCManager().setBackgroundOpacity(EnOpacity.DEFAULT);
        return ret;
    }

    /**
     * Adds the eight getValue() results and reports default only when the sum is 0; for example,
     * style 0 plus size 2 sums to 2, so it is not default.
     */
    private static boolean checkDefault() {
        int i = 0;
        i += getCCManager().getFontStyle().getValue();
        i += getCCManager().getFontSize().getValue();
        i += getCCManager().getFontEdgeEffect().getValue();
        i += getCCManager().getFontEdgeColor().getValue();
        i += getCCManager().getFontColor().getValue();
        i += getCCManager().getBackgroundColor().getValue();
        i += getCCManager().getFontOpacity().getValue();
        i += getCCManager().getBackgroundOpacity().getValue();
        return i == 0;
    }

    /**
     * Acts only when the TV system is 3 and the config flag bGingaMode is 1. It closes the remote
     * Ginga interface if one is bound, then resets the flag to 0 even when the interface is null
     * or the remote call throws.
     */
    private static void closeGinga() {
        HitvManager hitvManager = HitvManager.getInstance();
        int tvSystem = hitvManager.getSystemSetting().getTvSystem();
        if (tvSystem == 3) {
            DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
            int bGingaDTVMode =
                dtv.getConfig().getInt("bGingaMode", 0x00);
            if (bGingaDTVMode == 1) {
                com.selnelor.tvui.aidl.GingaInterface gingaInterface =
                    MyApplication.getGingaInterface();
                if (null != gingaInterface) {
                    try {
                        gingaInterface.close();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                LogHelper.debug("HiTvApp_Setting_", TAG, " close ginga ");
                DTV dtv1 = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
                dtv1.getConfig().setInt("bGingaMode", 0);
            }
        }
    }

    /**
     * Passes straight through to the source manager and logs its result code; enanbleCCControl
     * folds this code into its own result.
     */
    public static int showCc(int i) {
        int value = HitvManager.getInstance().getSourceManager().showCc(i);
        LogHelper.debug("HiTvApp_Setting_", TAG, "showCc end value = " + value);
        return value;
    }

    /**
     * GingaInterface.closeCC uses this setter with getCcEnable to switch captions off at the
     * source-manager layer.
     */
    public static int setCcEnable(int type) {
        int value = HitvManager.getInstance().getSourceManager().setCcEnable(type);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setCcEnable type =" + type + "value =" + value);
        return value;
    }

    public static int getCcEnable() {
        int value = HitvManager.getInstance().getSourceManager().getCcEnable();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getCcEnable end value = " + value);
        return value;
    }

    public static int setCcChannel(int channel) {
        int value = HitvManager.getInstance().getSourceManager().setCcChannel(channel);
        LogHelper.debug("HiTvApp_Setting_", TAG, "setCcChannel end value = " + value);
        return value;
    }

    public static int getCcChannel() {
        int value = HitvManager.getInstance().getSourceManager().getCcChannel();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getCcChannel end value = " + value);
        return value;
    }

}

/*
 * Reads, writes and reports the enabled state of TV picture settings, keyed by a group id and an
 * item id. The singleton's getSysValue, setSysValue and getItemState pick one of four inner
 * handlers by group id. Each handler switches on the item id and calls PictureInterface,
 * PCSettingInterface, HitvManager, SourceManagerInterface or Android settings. Within a handler,
 * unknown items give -1 on set and 0 on get. Changing a picture adjustment can switch the picture
 * mode and then refresh dependent items through updateItemById. The AI option also uses the
 * inherited mContext to start or stop a service and to store its value.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.dtv.DTV;
import com.selnelor.tvsetting.interfaces.PCSettingInterface;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.util.DataUtil;

class TvPictureLogic extends TvBaseLogic implements IdInterface {
    /**
     * Returned by setAIMode on both branches; it does not reflect whether the property write or
     * service call worked.
     */
    private static final int SUCCESS = 0;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile TvPictureLogic sTvPictureInterface = null;
    private static String TAG = "TvPictureLogic";
    private AdvancedPictureSettings mAdvancedPictureSettings;
    private DisplayModeSettings mDisplayModeSettings;
    private PictureModeSettings mPictureMode;
    private VGASettings mVGASettings;

    private class VGASettings {
        private static final String TAG = "VGASettings";

        private VGASettings() {
        }

        public int setValue(String id, int value) {
            int ret = -1;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_VGA_Settings_Horizontal":
                    return PCSettingInterface.setHPosition(value);
                case "ID_VGA_Settings_Vertical":
                    return PCSettingInterface.setVPosition(value);
                case "ID_VGA_Settings_Clock":
                    return PCSettingInterface.setClock(value);
                case "ID_VGA_Settings_Phase":
                    return PCSettingInterface.setPhase(value);
                default:
                    return ret;
            }
        }

        public int getValue(String id) {
            int ret = 0;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_VGA_Settings_Horizontal":
                    return PCSettingInterface.getHPosition();
                case "ID_VGA_Settings_Vertical":
                    return PCSettingInterface.getVPosition();
                case "ID_VGA_Settings_Clock":
                    return PCSettingInterface.getClock();
                case "ID_VGA_Settings_Phase":
                    return PCSettingInterface.getPhase();
                default:
                    return ret;
            }
        }

        /**
         * Only the group item "ID_VGA_Settings" depends on the source, and it is enabled only when
         * the current source id is 6; every other id is reported enabled.
         */
        public DataUtil.ItemStateEnum getItemState(String id) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_VGA_Settings":
                    if (isVGASource()) {
                        return DataUtil.ItemStateEnum.ENABLE;
                    }
                    return DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        private boolean isVGASource() {
            return TvSourceStateLogic.getInstance().getCurSourceID() == 6;
        }
    }

    private class DisplayModeSettings {
        private static final String TAG = "DisplayModeSettings";

        private DisplayModeSettings() {
        }

        public int setValue(String id, int value) {
            int ret = -1;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_Display_Mode":
                    // The DTV subtitle aspect config is written before setAspect runs, so it
                    // changes even if setAspect then returns a failure code.
                    TvPictureLogic.this.setDTVDisplayModeConfigValue(value);
                    return PictureInterface.setAspect(value, false);
                default:
                    return ret;
            }
        }

        public int getValue(String id) {
            int ret = 0;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_Display_Mode":
                    return PictureInterface.getAspect();
                default:
                    return ret;
            }
        }

        public DataUtil.ItemStateEnum getItemState(String id) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_Display_Mode":
                    // Any one condition disables the item: a timing height of at least 2160,
                    // source id 13, or a window that is not full.
                    if (is4K() || isMeidaSource() || !isFullWindow()) {
                        return DataUtil.ItemStateEnum.DISABLE;
                    }
                    return DataUtil.ItemStateEnum.ENABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        private boolean isMeidaSource() {
            if (TvSourceStateLogic.getInstance().getCurSourceID() == 13) {
                return true;
            }
            return false;
        }

        private boolean isFullWindow() {
            return SourceManagerInterface.isFullWindow();
        }

        /**
         * Compares only the reported height with 2160. For example, 1080 gives false and 2160
         * gives true.
         */
        private boolean is4K() {
            boolean result = true;
            TimingInfo mInfo = SourceManagerInterface.getTimingInfo();
            if (mInfo.getiHeight() < 2160) {
                result = false;
            }
            return result;
        }
    }

    private class PictureModeSettings {
        private static final int HUE_DEFAULT_VALUE = 50;
        private static final String TAG = "PictureMode";

        /**
         * Passes the first entry of the Integer[] stored under "ID_Picture_Mode_User" in
         * ItemIdForm's map, plus the current hue-enable flag, to setAllSetToUser. It then
         * refreshes the mode selector so it shows the mode now in effect.
         */
        private void updateItems() {
            PictureInterface.setAllSetToUser(((Integer[]) ItemIdForm.getIdToValueMap().get("ID_Picture_Mode_User"))[0], TvSourceStateLogic.getInstance().isHueEnable());
            TvPictureLogic.this.updateItemById("ID_Picture_Mode_Select");
        }

        /**
         * Refreshes the six adjustment items so the UI reloads their values for the picture mode
         * now in effect.
         */
        private void updatePictureModeItems() {
            TvPictureLogic.this.updateItemById("ID_Brightness");
            TvPictureLogic.this.updateItemById("ID_Contrast");
            TvPictureLogic.this.updateItemById("ID_Saturation");
            TvPictureLogic.this.updateItemById("ID_Hue");
            TvPictureLogic.this.updateItemById("ID_Sharpness");
            TvPictureLogic.this.updateItemById("ID_Backlight");
        }

        private boolean isHueEnable() {
            return TvSourceStateLogic.getInstance().isHueEnable();
        }

        private PictureModeSettings() {
        }

        /**
         * An id outside these seven cases leaves ret at -1 and changes nothing.
         */
        public int setValue(String id, int value) {
            int ret = -1;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_Picture_Mode_Select":
                    ret = setPictureMode(value);
                    break;
                case "ID_Brightness":
                case "ID_Contrast":
                case "ID_Saturation":
                case "ID_Hue":
                case "ID_Sharpness":
                case "ID_Backlight":
                    ret = setValues(id, value);
                    break;
            }
            return ret;
        }

        /**
         * The six adjustment items are refreshed only when setPictureMode returns 0; on failure
         * the UI keeps its old values.
         */
        private int setPictureMode(int value) {
            int ret = PictureInterface.setPictureMode(value);
            if (ret == 0) {
                updatePictureModeItems();
            }
            return ret;
        }

        /**
         * If the current picture mode is not 3, it switches to 3 first, so the adjustment is
         * applied in mode 3. The result of that switch is not checked. After the setter runs,
         * updateItems always runs. The six items are refreshed only when a switch happened,
         * because their shown values belonged to the previous mode. Example: mode 1 with
         * brightness 60 calls setPictureMode(3) and setBrightness(60), then refreshes all six
         * items. In mode 3, only setBrightness and updateItems run.
         */
        private int setValues(String id, int value) {
            int pictureMode = PictureInterface.getPictureMode();
            if (pictureMode != 3) {
                PictureInterface.setPictureMode(3);
            }
            int ret = -1;
            switch (id) {
                case "ID_Brightness":
                    ret = PictureInterface.setBrightness(value);
                    break;
                case "ID_Contrast":
                    ret = PictureInterface.setContrast(value);
                    break;
                case "ID_Saturation":
                    ret = PictureInterface.setSaturation(value);
                    break;
                case "ID_Hue":
                    ret = PictureInterface.setHue(value);
                    break;
                case "ID_Sharpness":
                    ret = PictureInterface.setSharpness(value);
                    break;
                case "ID_Backlight":
                	Log.e("BKL","========ID_BACKLIGHT========"+value);
                    // Backlight is set through HitvManager's picture object, not PictureInterface;
                    // getValue reads it the same way.
                    ret = HitvManager.getInstance().getPicture().setBacklight(value);
                    break;
            }
            updateItems();
            if (pictureMode != 3) {
                updatePictureModeItems();
            }
            return ret;
        }

        public int getValue(String id) {
            int ret = 0;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_Picture_Mode_Select":
                    return PictureInterface.getPictureMode();
                case "ID_Brightness":
                    return PictureInterface.getBrightness();
                case "ID_Contrast":
                    return PictureInterface.getContrast();
                case "ID_Saturation":
                    return PictureInterface.getSaturation();
                case "ID_Hue":
                    // When hue is disabled, the hardware is not read. The break leaves ret at
                    // HUE_DEFAULT_VALUE (50), which the method returns.
                    if (!isHueEnable()) {
                        ret = HUE_DEFAULT_VALUE;
                        break;
                    }
                    return PictureInterface.getHue();
                case "ID_Sharpness":
                    return PictureInterface.getSharpness();
                case "ID_Backlight":
                	 // The PictureInterface backlight value is only logged. The value returned
                	 // comes from HitvManager's picture object.
                	 Log.e("BKL","========SS ID_BACKLIGHT========"+PictureInterface.getBacklight());
                    ret = HitvManager.getInstance().getPicture().getBacklight();
                    Log.e("BKL","========SS ID_BACKLIGHT========"+ret);
                    break;
            }
            return ret;
        }

        /**
         * Only the hue item's state varies, following TvSourceStateLogic.isHueEnable; every other
         * id is enabled.
         */
        public DataUtil.ItemStateEnum getItemState(String id) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_Hue":
                    if (isHueEnable()) {
                        return DataUtil.ItemStateEnum.ENABLE;
                    }
                    return DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }
    }

    private class AdvancedPictureSettings {
        private static final String TAG = "AdvancedPictureSettings";

        private AdvancedPictureSettings() {
        }

        /**
         * On/off items arrive as a switch index and are turned into a boolean with
         * DataUtil.switchIndexToBool. Level items, and the PC mode value, pass through unchanged.
         */
        public int setValue(String id, int value) {
            int ret = -1;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_NR":
                    return PictureInterface.setNR(value);
                case "ID_Color_Temperature":
                    return PictureInterface.setColorTemp(value);
                case "ID_MEMC":
                    return PictureInterface.setMEMCLevel(value);
                case "ID_DCI":
                    return PictureInterface.enableDCI(DataUtil.switchIndexToBool(value));
                case "ID_HDR":
                    return PictureInterface.setHdrEnable(DataUtil.switchIndexToBool(value));
                case "ID_Flesh_Tone":
                    return PictureInterface.setFleshTone(value);
                case "ID_Blue_Extend":
                    return PictureInterface.enableBlueExtend(DataUtil.switchIndexToBool(value));
                case "ID_Overscan":
                    return PictureInterface.enableOverscan(DataUtil.switchIndexToBool(value));
                case "ID_Game_Mode":
                    return PictureInterface.enableGameMode(DataUtil.switchIndexToBool(value));
                case "ID_PC_Mode":
                    return PictureInterface.setPcMode(value);
                case "ID_AI":
                    return setAIMode(value);
                default:
                    return ret;
            }
        }

        /**
         * Boolean states are turned back into a switch index with switchBoolToIndex, so get
         * returns the same kind of value that set takes.
         */
        public int getValue(String id) {
            int ret = 0;
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_NR":
                    return PictureInterface.getNR();
                case "ID_Color_Temperature":
                    return PictureInterface.getColorTemp();
                case "ID_MEMC":
                    return PictureInterface.getMEMCLevel();
                case "ID_DCI":
                    return DataUtil.switchBoolToIndex(PictureInterface.isDCIEnable());
                case "ID_HDR":
                    return DataUtil.switchBoolToIndex(PictureInterface.getHdrEnable());
                case "ID_Flesh_Tone":
                    return PictureInterface.getFleshTone();
                case "ID_Blue_Extend":
                    return DataUtil.switchBoolToIndex(PictureInterface.isBlueExtendEnable());
                case "ID_Game_Mode":
                    return DataUtil.switchBoolToIndex(PictureInterface.isGameModeEnable());
                case "ID_Overscan":
                    return DataUtil.switchBoolToIndex(PictureInterface.isOverscanEnable());
                case "ID_PC_Mode":
                    return PictureInterface.getPcMode();
                case "ID_AI":
                    return getAIMode();
                default:
                    return ret;
            }
        }

        public DataUtil.ItemStateEnum getItemState(String id) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + id);
            switch (id) {
                case "ID_Game_Mode":
                case "ID_PC_Mode":
                    // Game mode and PC mode are enabled only when all three checks hold: an HDMI
                    // source, signal status 0, and an HDR type other than 9.
                    if (isHDMISource() && hasSignal() && !isDolbyVision()) {
                        return DataUtil.ItemStateEnum.ENABLE;
                    }
                    return DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        private boolean isHDMISource() {
            return TvSourceStateLogic.getInstance().isHDMISource();
        }

        private boolean hasSignal() {
            // Only signal status 0 counts as having a signal; any other status value gives false.
            if (SourceManagerInterface.getSignalStatus() == 0) {
                return true;
            }
            return false;
        }

        private boolean isDolbyVision() {
            if (PictureInterface.getHdrType() == 9) {
                return true;
            }
            return false;
        }

        /**
         * An "on" index sets the screencap property to "2" and starts the AI service as a
         * foreground service with type "scene". An "off" index sets the property to "1" and stops
         * the service. Either way, the raw index is stored in Settings.System "setting_ai_mode" so
         * getAIMode can read it back.
         */
        private int setAIMode(int mode) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "mAI setSysValue index = " + mode);
            String aiModeProperty = "persist.sys.screencap.mode";
            // The same explicit-component intent is built for both branches, so stopService
            // targets the same service that startForegroundService started.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.selnelor.aiservice", "com.selnelor.aiservice.AIService"));
            if (DataUtil.switchIndexToBool(mode)) {
                SystemProperties.set(aiModeProperty, "2");
                intent.putExtra("type", "scene");
                TvPictureLogic.this.mContext.startForegroundService(intent);
            } else {
                SystemProperties.set(aiModeProperty, "1");
                TvPictureLogic.this.mContext.stopService(intent);
            }
            Settings.System.putInt(TvPictureLogic.this.mContext.getContentResolver(), "setting_ai_mode", mode);
            return SUCCESS;
        }

        /**
         * Returns the stored index, or 0 if it was never written; it does not query the service or
         * the property.
         */
        private int getAIMode() {
            return Settings.System.getInt(TvPictureLogic.this.mContext.getContentResolver(), "setting_ai_mode", 0);
        }
    }

    /**
     * Builds all four handlers once; the dispatch methods dereference them without null checks.
     */
    private TvPictureLogic() {
        this.mPictureMode = new PictureModeSettings();
        this.mVGASettings = new VGASettings();
        this.mDisplayModeSettings = new DisplayModeSettings();
        this.mAdvancedPictureSettings = new AdvancedPictureSettings();
    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check, inside the lock, stops two threads from each constructing one.
     */
    public static TvPictureLogic getInstance() {
        if (sTvPictureInterface == null) {
            synchronized (TvPictureLogic.class) {
                if (sTvPictureInterface == null) {
                    sTvPictureInterface = new TvPictureLogic();
                }
            }
        }
        return sTvPictureInterface;
    }

    /**
     * Returns true only for the four group ids that the dispatch methods below handle; any other
     * group gives false.
     */
    public boolean isSubItem(String groupId) {
        boolean isSubItem = false;
        switch (groupId) {
            case "ID_Picture_Mode":
            case "ID_Display_Mode":
            case "ID_VGA_Settings":
            case "ID_Advanced_Picture":
                isSubItem = true;
                break;
        }
        if (isSubItem) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "subItem in tvpicture!");
        }
        return isSubItem;
    }

    /**
     * Groups are matched in order with equals on groupId. An unmatched group logs a warning and
     * returns 0, the same value a handler returns for an unknown item.
     */
    public int getSysValue(String groupId, String id) {
        int ret = 0;
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSysValue groupType:" + groupId + " id:" + id);

        if (groupId.equals("ID_Picture_Mode")) {
            return this.mPictureMode.getValue(id);
        } else if (groupId.equals("ID_Display_Mode")) {
            return this.mDisplayModeSettings.getValue(id);
        } else if (groupId.equals("ID_VGA_Settings")) {
            return this.mVGASettings.getValue(id);
        } else if (groupId.equals("ID_Advanced_Picture")) {
            return this.mAdvancedPictureSettings.getValue(id);
        } else {
            LogHelper.warning("HiTvApp_Setting_", TAG, "get unknown picture settings, groupType:" + groupId + " id:" + id);
            return ret;
        }
    }

    /**
     * An unmatched group logs a warning and returns -1 without changing anything.
     */
    public int setSysValue(String groupId, String id, int value) {
        int ret = -1;
        LogHelper.debug("HiTvApp_Setting_", TAG, "setSysValue groupType:" + groupId + " id:" + id);

        if (groupId.equals("ID_Picture_Mode")) {
            return this.mPictureMode.setValue(id, value);
        } else if (groupId.equals("ID_Display_Mode")) {
            return this.mDisplayModeSettings.setValue(id, value);
        } else if (groupId.equals("ID_VGA_Settings")) {
            return this.mVGASettings.setValue(id, value);
        } else if (groupId.equals("ID_Advanced_Picture")) {
            return this.mAdvancedPictureSettings.setValue(id, value);
        } else {
            LogHelper.warning("HiTvApp_Setting_", TAG, "set unknown picture settings, groupType:" + groupId + " id:" + id);
            return ret;
        }
    }

    /**
     * Groups not handled here fall through to TvBaseLogic's getItemState instead of a fixed
     * default.
     */
    public DataUtil.ItemStateEnum getItemState(String groupId, String id) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "getItemState groupType:" + groupId + " id:" + id);
        if (groupId.equals("ID_Picture_Mode")) {
            return this.mPictureMode.getItemState(id);
        }
        if (groupId.equals("ID_Display_Mode")) {
            return this.mDisplayModeSettings.getItemState(id);
        }
        if (groupId.equals("ID_VGA_Settings")) {
            return this.mVGASettings.getItemState(id);
        }
        if (groupId.equals("ID_Advanced_Picture")) {
            return this.mAdvancedPictureSettings.getItemState(id);
        }
        return super.getItemState(groupId, id);
    }

    /**
     * Maps the aspect value to the DTV subtitle aspect config: 2 gives 1, 0 gives 2, and anything
     * else gives 0. For example, value 1 stores 0.
     */
    private void setDTVDisplayModeConfigValue(int value) {
        int iTemp = 0;
        if (value == 2) {
            iTemp = 1;
        } else if (value == 0) {
            iTemp = 2;
        }
        // Written on every display-mode set, to the config of the DTV instance obtained for the
        // plugin URI under key "u32SubtAspectRatio".
        DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig().setInt("u32SubtAspectRatio", iTemp);
        LogHelper.debug("HiTvApp_Setting_", TAG, "set dtv picture model config:" + iTemp);
    }
}

/*
 * Reads and writes the advanced-settings menu values for a TV settings app, routing each request
 * by its group id and then by its item id. The public methods getSysValue, setSysValue,
 * getItemState, getItems and setData switch on the group id and hand the item id to one of the
 * private helper objects; groups they do not list go to the TvBaseLogic implementation. The
 * helpers read and write through the hardware interface classes, Settings.System keys, the DTV
 * plugin configuration or broadcasts. Some setters call updateItemById on dependent items whose
 * getItemState answer depends on the value just written. One shared instance is created lazily
 * through getInstance.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;
import android.widget.Toast;

import com.selnelor.android.tv.TvSourceManager;
import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseActivity;
import com.selnelor.tvsetting.data.MyStorageManager;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.CCInterface;
import com.selnelor.tvsetting.interfaces.FactoryInterface;
import com.selnelor.tvsetting.interfaces.GingaInterface;
import com.selnelor.tvsetting.interfaces.HdmiCecInterface;
import com.selnelor.tvsetting.interfaces.LanguageInterface;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SubtitleInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.interfaces.TeletextInterface;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.MyToast;

import java.util.Arrays;
import java.util.List;

/**
 * The type parameter T is the value type that setData accepts. The three helpers that take data
 * declare their own T, but their fields below are created as raw types, so values pass through to
 * them unchecked.
 */
public class TvAdvancedLogic<T> extends TvBaseLogic<T> implements IdInterface {
    private static final String TAG = "TvAdvancedLogic";
    /**
     * Declared volatile so that the double-checked locking in getInstance cannot publish a partly
     * constructed object to another thread.
     */
    private static volatile TvAdvancedLogic sTvAdvancedLogic;
    /**
     * One helper object per settings group, created with the singleton and kept for its lifetime.
     * None of the helpers has fields of its own, so each lookup reads the live value from the
     * interface, setting or config behind it.
     */
    private LanguageSettings mLanguageSettings = new LanguageSettings();
    private TeletextSettings mTeletextSettings = new TeletextSettings();
    private SubtitleSettings mSubtitleSettings = new SubtitleSettings();
    private HbbtvSettings mHbbtvSettings = new HbbtvSettings();
    private DisplayDurationSettings mDisplayDurationSettings = new DisplayDurationSettings();
    private StandbyModeSettings mStandbyModeSettings = new StandbyModeSettings();
    private WakeModeSettings mWakeModeSettings = new WakeModeSettings();
    private HdmiCecSettings mHdmiCecSettings = new HdmiCecSettings();
    private HdmiEdidVersionSettings mHdmiEdidVersionSettings = new HdmiEdidVersionSettings();
    private PipSettings mPipSettings = new PipSettings();
    private StroeModeSettings mStroeModeSettings = new StroeModeSettings();
    private MoreSettings mMoreSettings = new MoreSettings();
    private PvrSettings mPvrSettings = new PvrSettings();
    private BootWakeSettings mBootWakeSettings = new BootWakeSettings();
    private CcSettings mCcSettings = new CcSettings();
    private GingaSettings mGingaSettings = new GingaSettings();
    private OneKeySourceSettings mOneKeySourceSettings = new OneKeySourceSettings();

    /**
     * SUCCESS and FAILURE are the status codes returned by the setters; several helpers compare
     * interface results with the literal 0, which matches SUCCESS. SETTING_DISABLE and
     * SETTING_ENABLE serve as defaults when a Settings.System key has never been written.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE = -1;
    private static final int SETTING_DISABLE = 0;
    private static final int SETTING_ENABLE = 1;

    /**
     * Both actions are sent with the common permission string, so only receivers holding that
     * permission get them. The HbbTV close action is sent from HbbtvSettings, and the voice
     * recognition action from MoreSettings.
     */
    private static final String ACTION_HBBTV_CLOSE = "com.selnelor.hbbtv.close";
    private static final String ACTION_VOICE_RECOGNITION_ENGINE = "com.selnelor.voice.recoginition.engine";

    /**
     * The constructor is private, so the shared instance can only be obtained through getInstance.
     */
    private TvAdvancedLogic() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each creating an instance. The return
     * type is raw, so callers that need a typed T must cast.
     */
    public static TvAdvancedLogic getInstance()
    {
        if (sTvAdvancedLogic == null)
        {
            synchronized (TvAdvancedLogic.class)
            {
                if (sTvAdvancedLogic == null)
                {
                    sTvAdvancedLogic = new TvAdvancedLogic();
                }
            }
        }

        return sTvAdvancedLogic;
    }

    /**
     * Returns true for the listed group ids. The list is wider than the groups handled by the
     * dispatch methods below; for example ID_About_System, ID_Storage and ID_Restore are accepted
     * here but go to the base class in getSysValue. The id must not be null, because equals is
     * called on it.
     */
    @Override
    public boolean isSubItem(String id) {
        if (id.equals("ID_Language") || id.equals("ID_Teletext")
                || id.equals("ID_Subtitle") || id.equals("ID_HBBTV")
                || id.equals("ID_Display_Duration") || id.equals("ID_Standby_Mode")
                || id.equals("ID_Wake_Mode") || id.equals("ID_HDMI_CEC")
                || id.equals("ID_Devcie_List") || id.equals("ID_HDMI_EDID_Version")
                || id.equals("ID_One_Key_Source_Setting") || id.equals("ID_Pip_Position_Setting")
                || id.equals("ID_Store_Mode") || id.equals("ID_About_System")
                || id.equals("ID_More") || id.equals("ID_PVR_File_System")
                || id.equals("ID_Boot_Wake") || id.equals("ID_Storage")
                || id.equals("ID_Restore") || id.equals("ID_CC") || id.equals("ID_Ginga")) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "subItem in advanced setting.");
            return true;
        }
        return false;
    }

    /**
     * A string switch needs a non-null groupType, or it throws NullPointerException. For example,
     * groupType "ID_Boot_Wake" with id "ID_VGA_Wake" reaches BootWakeSettings.getValue, which
     * converts getSrcWakeupEnable(6) into 0 or 1. A group id missing from the cases falls through
     * to the base class.
     */
    @Override
    public int getSysValue(String groupType, String id) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSysValue groupType:" + groupType + " id:" + id);
        // The initial 0 is replaced in every branch, including default.
        int value = 0;
        switch (groupType) {
            case "ID_Language":
                value = mLanguageSettings.getValue(id);
                break;
            case "ID_Teletext":
                value = mTeletextSettings.getValue(id);
                break;
            case "ID_Subtitle":
                value = mSubtitleSettings.getValue(id);
                break;
            case "ID_HBBTV":
                value = mHbbtvSettings.getValue(id);
                break;
            case "ID_Display_Duration":
                value = mDisplayDurationSettings.getValue(id);
                break;
            case "ID_Standby_Mode":
                value = mStandbyModeSettings.getValue(id);
                break;
            case "ID_Wake_Mode":
                value = mWakeModeSettings.getValue(id);
                break;
            case "ID_HDMI_CEC":
                value = mHdmiCecSettings.getValue(id);
                break;
            case "ID_HDMI_EDID_Version":
                value = mHdmiEdidVersionSettings.getValue(id);
                break;
            case "ID_Pip_Position_Setting":
                value = mPipSettings.getValue(id);
                break;
            case "ID_Store_Mode":
                value = mStroeModeSettings.getValue(id);
                break;
            case "ID_More":
                value = mMoreSettings.getValue(id);
                break;
            case "ID_PVR_File_System":
                value = mPvrSettings.getValue(id);
                break;
            case "ID_Boot_Wake":
                value = mBootWakeSettings.getValue(id);
                break;
            case "ID_CC":
                value = mCcSettings.getValue(id);
                break;
            case "ID_Ginga":
                value = mGingaSettings.getValue(id);
                break;
            default:
                value = super.getSysValue(groupType, id);
        }
        return value;
    }

    /**
     * Mirrors getSysValue, but for writes. The helper's status code is returned unchanged. Some
     * helpers also refresh dependent items after a successful write, so callers do not have to do
     * it.
     */
    @Override
    public int setSysValue(String groupType, String id, int value) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "setSysValue groupType:" + groupType + " id:" + id);
        int ret = 0;
        switch (groupType) {
            case "ID_Language":
                ret = mLanguageSettings.setValue(id, value);
                break;
            case "ID_Teletext":
                ret = mTeletextSettings.setValue(id, value);
                break;
            case "ID_Subtitle":
                ret = mSubtitleSettings.setValue(id, value);
                break;
            case "ID_HBBTV":
                ret = mHbbtvSettings.setValue(id, value);
                break;
            case "ID_Display_Duration":
                ret = mDisplayDurationSettings.setValue(id, value);
                break;
            case "ID_Standby_Mode":
                ret = mStandbyModeSettings.setValue(id, value);
                break;
            case "ID_Wake_Mode":
                ret = mWakeModeSettings.setValue(id, value);
                break;
            case "ID_HDMI_CEC":
                ret = mHdmiCecSettings.setValue(id, value);
                break;
            case "ID_HDMI_EDID_Version":
                ret = mHdmiEdidVersionSettings.setValue(id, value);
                break;
            case "ID_Pip_Position_Setting":
                ret = mPipSettings.setValue(id, value);
                break;
            case "ID_Store_Mode":
                ret = mStroeModeSettings.setValue(id, value);
                break;
            case "ID_More":
                ret = mMoreSettings.setValue(id, value);
                break;
            case "ID_PVR_File_System":
                ret = mPvrSettings.setValue(id, value);
                break;
            case "ID_Boot_Wake":
                ret = mBootWakeSettings.setValue(id, value);
                break;
            case "ID_CC":
                ret = mCcSettings.setValue(id, value);
                break;
            case "ID_Ginga":
                ret = mGingaSettings.setValue(id, value);
                break;
            default:
                ret = super.setSysValue(groupType, id, value);
        }
        return ret;
    }

    /**
     * Only groups whose items can be disabled or hidden get their own case. For the PVR group the
     * item id is ignored, so every item in that group is hidden whenever the current source is not
     * DTV.
     */
    @Override
    public DataUtil.ItemStateEnum getItemState(String groupType, String id) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "getItemState groupType:" + groupType + " id:" + id);
        DataUtil.ItemStateEnum state = DataUtil.ItemStateEnum.ENABLE;
        switch (groupType) {
            case "ID_Language":
                state = mLanguageSettings.getItemState(id);
                break;
            case "ID_Subtitle":
                state = mSubtitleSettings.getItemState(id);
                break;
            case "ID_HDMI_CEC":
                state = mHdmiCecSettings.getItemState(id);
                break;
            case "ID_HDMI_EDID_Version":
                state = mHdmiEdidVersionSettings.getItemState(id);
                break;
            case "ID_Boot_Wake":
                state = mBootWakeSettings.getItemState(id);
                break;
            case "ID_CC":
                state = mCcSettings.getItemState(id);
                break;
            case "ID_Ginga":
                state = mGingaSettings.getItemState(id);
                break;
            case "ID_PVR_File_System":
                state = TvSourceStateLogic.getInstance().isDTVSource()?
                        DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.HIDE;
                break;
            default:
                state = super.getItemState(groupType, id);
        }
        return state;
    }

    /**
     * Adds nothing to the base class. The helpers reach the context through mContext and
     * getContext, which are inherited because this class does not declare them.
     */
    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    /**
     * Starts from an empty array, so a group whose helper has no list for the id still yields a
     * zero-length array rather than null. Unlisted groups go to the base class.
     */
    @Override
    public String[] getItems(String groupType, String id) {
        String[] devicesParam = new String[0];
        switch (groupType) {
            case "ID_HDMI_CEC":
                devicesParam = mHdmiCecSettings.getItems(id);
                break;
            case "ID_One_Key_Source_Setting":
                devicesParam = mOneKeySourceSettings.getItems(id);
                break;
            case "ID_PVR_File_System":
                devicesParam = mPvrSettings.getItems(id);
                break;
            default:
                devicesParam = super.getItems(groupType, id);
        }
        return devicesParam;
    }

    /**
     * A null value goes straight to the base class without reaching any helper, so the helpers'
     * setData methods are never called with null. The ID_Devcie_List group is routed to the HDMI
     * CEC helper, which picks the device from the id.
     */
    @Override
    public int setData(String groupType, String id, T value) {
        if (value == null) {
            LogHelper.error("HiTvApp_Setting_", TAG, "value == null");
            return super.setData(groupType, id, value);
        } else {
            LogHelper.debug("HiTvApp_Setting_", TAG, "setData groupType:" + groupType + " id:" + id + " value:"
                    + value);
            int ret = 0;
            switch (groupType) {
                case "ID_PVR_File_System":
                    ret = mPvrSettings.setData(id, value);
                    break;
                case "ID_One_Key_Source_Setting":
                    ret = mOneKeySourceSettings.setData(id, value);
                    break;
                case "ID_Devcie_List":
                    ret = mHdmiCecSettings.setData(id, value);
                    break;
                default:
                    ret = super.setData(groupType, id, value);
            }
            return ret;
        }
    }

    /**
     * Lets the user bind three one-key source slots to an input source. It offers the available
     * source names and stores the chosen one as an index in Settings.System, under a separate key
     * for each slot.
     */
    private class OneKeySourceSettings<T> {
        /**
         * The three slot ids share one list of source names; any other id gets an empty array.
         */
        public String[] getItems(String id) {
            String[] devicesParam = new String[0];
            switch (id) {
                case "ID_One_Key_Source_Setting_Source1":
                case "ID_One_Key_Source_Setting_Source2":
                case "ID_One_Key_Source_Setting_Source3":
                    devicesParam = getSourceItems();
                    break;
                default:
                    break;
            }
            return devicesParam;
        }

        /**
         * Builds the list in two passes. The first counts how many entries survive the filter and
         * sizes the array; the second fills it. For sourceList {0, 13, 5}, size becomes 2 and the
         * result is srcArray[0] then srcArray[5]. The two filters must stay identical, or the
         * array ends up too short or padded with nulls.
         */
        private String[] getSourceItems() {
            int sourceList[] = SourceManagerInterface.getSourceList();
            if (sourceList == null || sourceList.length <= 0) {
                return new String[0];
            }
            int size = sourceList.length;
            for (int i : sourceList) {
                if (i == 13 || i == 14) { // sources 13 and 14 are left out of the list
                    --size;
                }
            }
            // Source ids are used directly as indexes into the source_list string array, so each
            // surviving id must be below that array's length.
            String[] srcArray = getContext().getResources().getStringArray(R.array.source_list);
            String[] sourceName = new String[size];
            for (int i = 0, j = 0, length = sourceList.length; i < length; i++) {
                if (sourceList[i] != 13 && sourceList[i] != 14) {
                    sourceName[j++] = srcArray[sourceList[i]];
                }
            }
            return sourceName;
        }

        /**
         * Ids are matched with contains rather than equals, and the checks run in slot order.
         * SUCCESS is returned even when saving fails; the outcome is shown to the user only
         * through the toast raised in setSourceIndex.
         */
        public int setData(String id, T value) {
            if (id.contains("ID_One_Key_Source_Setting_Source1")) {
                setSourceIndex("setting_source_source1", value);
            } else if (id.contains("ID_One_Key_Source_Setting_Source2")) {
                setSourceIndex("setting_source_source2", value);
            } else if (id.contains("ID_One_Key_Source_Setting_Source3")) {
                setSourceIndex("setting_source_source3", value);
            } else {
                return SUCCESS;
            }
            return SUCCESS;
        }

        /**
         * Converts the chosen name to an index, writes it under the slot's key, and shows a
         * success or failure toast based on the boolean returned by Util.putSystemSettingsInt.
         */
        private void setSourceIndex(String key, T value) {
            int index = getIndex(value);
            boolean result = Util.putSystemSettingsInt(mContext.getContentResolver(), key, index);
            if (result) {
                MyToast.makeText(mContext, R.string.str_notice_source_success, Toast.LENGTH_LONG).show();
            } else {
                MyToast.makeText(mContext, R.string.str_notice_source_failed, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A linear search over the source_list names, compared with String.equals, so the value
         * must be a String that matches exactly. With a three-entry array where the value equals
         * the second entry, index is 1; a value that matches none leaves index at 3, the array
         * length.
         */
        private int getIndex(T value) {
            int index = 0;
            String[] srcArray = getContext().getResources().getStringArray(R.array.source_list);
            for (String item : srcArray) {
                if (item.equals(value)) {
                    break;
                }
                index++;
            }
            // This check runs after the loop, so the -1 wins even if the same name also appears in
            // the array.
            if ("ExoPlayer".equals(value)) { // ExoPlayer is stored as index -1
                index = -1;
            }
            LogHelper.debug("HiTvApp_Setting_", TAG, "index " + index);
            return index;
        }
    }

    /**
     * Reads and writes time-shift and recording options in the DTV plugin configuration, which is
     * fetched from DTV.getInstance on each call.
     */
    private class PvrSettings<T> {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_PVR_File_System_TimeShift_Size":
                    // The size is written first and its status is returned. The time-shift
                    // duration is then reset to "0" in the same config, and the status of that
                    // second write is not checked.
                    DTVConfig dtvConfig = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
                    int ret =  dtvConfig.setString("u64TimeShiftFileSize", String.valueOf(value));
                    dtvConfig.setString("u64TimeShiftDuration", String.valueOf(0));
                    return ret;
                default:
                    break;
            }
            return SUCCESS;
        }

        /**
         * An unset size reads as the default "128". Integer.parseInt throws NumberFormatException
         * if the stored string is not a plain integer. Ids other than the time-shift size return
         * 0.
         */
        public int getValue(String id) {
            int ret = 0;
            switch (id) {
                case "ID_PVR_File_System_TimeShift_Size":
                    DTVConfig dtvConfig = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
                    String timeshiftSizeVal = dtvConfig.getString("u64TimeShiftFileSize", "128");
                    ret = Integer.parseInt(timeshiftSizeVal);
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Copies the mounted storage paths into an array in list order. No mounts give an empty
         * array, and ids other than the record path give an empty array as well.
         */
        public String[] getItems(String id) {
            switch (id) {
                case "ID_PVR_File_System_Record_Path":
                    List<String> deviceList = MyStorageManager.getMountPathList();
                    String[] pathArr = new String[deviceList.size()];
                    for (int i = 0; i < deviceList.size(); i++) {
                        pathArr[i] = deviceList.get(i);
                    }
                    LogHelper.debug("HiTvApp_Setting_", TAG, "pathArr:" + Arrays.toString(pathArr));
                    return pathArr;
                default:
                    break;
            }
            return new String[0];
        }

        /**
         * Stores value.toString() as the recording path and shows a toast without checking the
         * write. The outer setData has already filtered out null, so toString is safe from that
         * case here; unmatched ids are ignored.
         */
        public int setData(String id, T value) {
            if (id.contains("ID_PVR_File_System_Record_Path")) {
                DTV.getInstance("dtv-live://plugin.libhi_dtvplg")
                        .getConfig().setString("au8RecordFilePath", value.toString());
                MyToast.makeText(mContext, R.string.pvr_path_ok, Toast.LENGTH_LONG).show();
            }
            return SUCCESS;
        }
    }

    private boolean showTeletext() {
        return TeletextInterface.getTeletextSwitch() == 1;
    }

    /**
     * Forwards each language item to LanguageInterface and returns its result unchanged. For an
     * unknown id, getValue returns SUCCESS, which callers cannot tell apart from a stored value of
     * 0.
     */
    private class LanguageSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Audio_Language_Primary":
                    return LanguageInterface.enableAudioPrimaryLanguage(value);
                case "ID_Audio_Language_Secondary":
                    return LanguageInterface.enableAudioSecondaryLanguage(value);
                case "ID_Audio_Language_Switch":
                    return LanguageInterface.enableAudioSwitch(value);
                case "ID_Subtitle_Language_Primary":
                    return LanguageInterface.enableSubtitlePrimaryLanguage(value);
                case "ID_Subtitle_Language_Secondary":
                    return LanguageInterface.enableSubtitleSecondaryLanguage(value);
                case "ID_Teletext_Language":
                    return LanguageInterface.enableTeletextLanguage(value);
                case "ID_EPG_Language":
                    return LanguageInterface.enableEPGLanguage(value);
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Audio_Language_Primary":
                    return LanguageInterface.getAudioPrimaryLanguage();
                case "ID_Audio_Language_Secondary":
                    return LanguageInterface.getAudioSecondaryLanguage();
                case "ID_Audio_Language_Switch":
                    return LanguageInterface.getAudioSwitch();
                case "ID_Subtitle_Language_Primary":
                    return LanguageInterface.getSubtitlePrimaryLanguage();
                case "ID_Subtitle_Language_Secondary":
                    return LanguageInterface.getSubtitleSecondaryLanguage();
                case "ID_Teletext_Language":
                    return LanguageInterface.getTeletextLanguage();
                case "ID_EPG_Language":
                    return LanguageInterface.getEPGLanguage();
                default:
                    return SUCCESS;
            }
        }

        /**
         * The teletext language item is hidden rather than disabled when the current source is not
         * DTV; every other language item stays enabled.
         */
        public DataUtil.ItemStateEnum getItemState(String id) {
            switch (id) {
                case "ID_Teletext_Language":
                    return TvSourceStateLogic.getInstance().isDTVSource()?
                            DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.HIDE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

    }

    /**
     * Handles one item, the teletext region; other ids are accepted with SUCCESS and no effect.
     */
    private class TeletextSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Teletext_Region":
                    return TeletextInterface.enableTeletextRegion(value);
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Teletext_Region":
                    return TeletextInterface.getTeletextRegion();
                default:
                    return SUCCESS;
            }
        }
    }
    /**
     * The subtitle switch controls two dependent items. When the switch write succeeds, they are
     * refreshed, because getItemState ties their state to the switch.
     */
    private class SubtitleSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Subtitle_Switch":
                    // The menu index is turned into a boolean by DataUtil.switchIndexToBool before
                    // it is passed on. If the write fails, the dependent items are not refreshed.
                    int ret = SubtitleInterface.enableSubtitleSwitch(DataUtil.switchIndexToBool(value));
                    if (ret == SUCCESS) {
                        updateItemById("ID_Hearing_Impaired");
                        updateItemById("ID_Subtitle_List");
                    }
                    return ret;
                case "ID_Hearing_Impaired":
                    return SubtitleInterface.enableHearingImpaired(DataUtil.switchIndexToBool(value));
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Subtitle_Switch":
                    return SubtitleInterface.getSubtitleSwitch();
                case "ID_Hearing_Impaired":
                    return SubtitleInterface.getHearingImpaired();
                default:
                    return SUCCESS;
            }
        }
        /**
         * The dependent items are disabled, not hidden, while subtitles are off, so they stay
         * visible in the menu.
         */
        public DataUtil.ItemStateEnum getItemState(String id) {
            switch (id) {
                case "ID_Subtitle_List":
                case "ID_Hearing_Impaired":
                    return showSubtitle()? DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        /**
         * Reads the switch fresh on each call, and only a value of exactly 1 counts as on.
         */
        private boolean showSubtitle() {
            return SubtitleInterface.getSubtitleSwitch() == 1;
        }
    }
    /**
     * The whole group is one switch: the id is ignored and the value is stored under
     * "hbbtv_switch". Writing 0 also broadcasts the close action; any other value is stored
     * without a broadcast. SUCCESS is returned whether or not the store succeeded.
     */
    private class HbbtvSettings {
        public int setValue(String id, int value) {
            Util.putSystemSettingsInt(mContext.getContentResolver(), "hbbtv_switch", value);
            if (value == 0) {
                mContext.sendBroadcast(new Intent(ACTION_HBBTV_CLOSE), "com.selnelor.permission.COMMON_PERMISSION");
            }
            return SUCCESS;
        }

        /**
         * An unset key reads as 0.
         */
        public int getValue(String id) {
            return Settings.System.getInt(mContext.getContentResolver(),
                    "hbbtv_switch", 0);
        }
    }
    /**
     * The duration is stored in seconds, and BaseActivity.menuTime receives it in milliseconds: a
     * value of 30 becomes 30000. menuTime is updated even if the settings write fails, so the two
     * can differ until the next successful write.
     */
    private class DisplayDurationSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Display_Duration":
                    boolean result = Util.putSystemSettingsInt(mContext.getContentResolver(), "display_duration", value);
                    BaseActivity.menuTime = value * 1000;
                    return result ? SUCCESS : FAILURE;
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Display_Duration":
                    // An unset key reads as 30, the same number of seconds shown in the example
                    // above.
                    return Settings.System.getInt(mContext.getContentResolver(), "display_duration", 30);
                default:
                    return SUCCESS;
            }
        }
    }
    /**
     * Translates between the menu's numeric values, taken from the first element of each
     * ItemIdForm entry, and the strings stored under "setting_standby_mode". This code expects all
     * four keys to be present in that map.
     */
    private class StandbyModeSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Standby_Mode":
                    String standbyModeStr = null;
                    // A value that matches none of the four entries returns FAILURE before
                    // anything is written, so the stored mode stays as it was.
                    if (value == ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Shutdown")[0]) {
                        standbyModeStr = "shutdown";
                    } else if (value == ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Str")[0]) {
                        standbyModeStr = "str";
                    } else if (value == ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Lightsleep")[0]) {
                        standbyModeStr = "lightsleep";
                    } else if (value == ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Lowpower")[0]) {
                        standbyModeStr = "lowpower";
                    } else {
                        return FAILURE;
                    }
                    LogHelper.debug("HiTvApp_Setting_", TAG, "set default standbyMode as : " + standbyModeStr);
                    boolean ret = Settings.System.putString(mContext.getContentResolver(),
                            "setting_standby_mode", standbyModeStr);
                    return ret ? SUCCESS : FAILURE;
                default:
                    return SUCCESS;
            }
        }

        /**
         * Uses a constant-first equals, so a missing key, which reads as null, simply matches
         * nothing. A missing or unrecognised string makes the method return FAILURE, and that -1
         * reaches the caller as though it were the setting's value.
         */
        public int getValue(String id) {
            switch (id) {
                case "ID_Standby_Mode":
                    String standbyModeStr = Settings.System.getString(mContext.getContentResolver(),
                            "setting_standby_mode");
                    LogHelper.debug("HiTvApp_Setting_", TAG, "get default standbyMode is : " + standbyModeStr);
                    if ("shutdown".equals(standbyModeStr)) {
                        return ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Shutdown")[0];
                    } else if ("str".equals(standbyModeStr)) {
                        return ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Str")[0];
                    } else if ("lightsleep".equals(standbyModeStr)) {
                        return ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Lightsleep")[0];
                    } else if ("lowpower".equals(standbyModeStr)) {
                        return ItemIdForm.getIdToValueMap().get("ID_Standby_Mode_Lowpower")[0];
                    }
                    return FAILURE;
                default:
                    return SUCCESS;
            }
        }
    }
    /**
     * A direct pass-through to the power-on mode in FactoryInterface, with no translation of the
     * value.
     */
    private class WakeModeSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Wake_Mode":
                    return FactoryInterface.setPoweronMode(value);
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Wake_Mode":
                    return FactoryInterface.getPoweronMode();
                default:
                    return SUCCESS;
            }
        }
    }
    /**
     * Covers the CEC master switch, the ARC setting, three CEC features and the list of CEC
     * devices. Only a value of 1 means on; any other value switches the feature off.
     */
    private class HdmiCecSettings<T> {
        public int setValue(String id, int value) {
            int ret = SUCCESS;
            switch (id) {
                // The five dependent items are refreshed even if enabling or disabling fails.
                // Their state is read back from getHdmiCecEnable, so it reflects what actually
                // took effect.
                case "ID_HDMI_CEC_SWITCH":
                    ret = setHdmiCecSwitch(value);
                    updateItemById("ID_HDMI_ARC_SWITCH");
                    updateItemById("ID_CEC_One_Key_Play");
                    updateItemById("ID_CEC_One_Key_Standby");
                    updateItemById("ID_CEC_Menu_Control");
                    updateItemById("ID_Devcie_List");
                    break;
                case "ID_HDMI_ARC_SWITCH":
                    // ARC is stored as an integer setting, and writeIntSetting's boolean result is
                    // mapped to SUCCESS or FAILURE. The matching read in getValue defaults to 1
                    // when the setting is unset.
                    ret = HdmiCecInterface.writeIntSetting(mContext,
                            "hdmi_system_audio_control_enabled",
                            value) ? SUCCESS : FAILURE;
                    break;
                case "ID_CEC_One_Key_Play":
                    ret = HdmiCecInterface.enableHdmiOneTouchPlay(mContext, value == 1);
                    break;
                case "ID_CEC_One_Key_Standby":
                    ret = HdmiCecInterface.enableHdmiStandby(mContext, value == 1);
                    break;
                case "ID_CEC_Menu_Control":
                    ret = HdmiCecInterface.enableHdmiMenuControl(mContext, value == 1);
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Ids have the form "ID_Devcie_List_<n>": the prefix is removed and the rest is parsed, so
         * "ID_Devcie_List_2" selects device 2. A remainder that is not a number throws
         * NumberFormatException, and that includes the bare group id, which leaves an empty
         * string. The value is not read; the device comes from the id alone.
         */
        public int setData(String id, T value) {
            if (id.contains("ID_Devcie_List")) {
                String key = id.replace("ID_Devcie_List_", "");
                int index = Integer.parseInt(key);
                HdmiCecInterface.switchHdmiCecDevice(mContext, index);
            }
            return SUCCESS;
        }

        private int setHdmiCecSwitch(int value) {
            int ret = HdmiCecInterface.enableHdmiCec(mContext, value == 1);
            return ret;
        }

        /**
         * Boolean getters are mapped to 1 or 0 to match the numeric menu values that setValue
         * compares with 1.
         */
        public int getValue(String id) {
            switch (id) {
                case "ID_HDMI_CEC_SWITCH":
                    return HdmiCecInterface.getHdmiCecEnable(mContext) ? 1 : 0;
                case "ID_HDMI_ARC_SWITCH":
                    return HdmiCecInterface.readIntSetting(mContext,
                            "hdmi_system_audio_control_enabled",
                            1);
                case "ID_CEC_One_Key_Play":
                    return HdmiCecInterface.getHdmiOneTouchPlay(mContext) ? 1 : 0;
                case "ID_CEC_One_Key_Standby":
                    return HdmiCecInterface.getHdmiStandby(mContext) ? 1 : 0;
                case "ID_CEC_Menu_Control":
                    return HdmiCecInterface.getHdmiMenuControl() ? 1 : 0;
                default:
                    return SUCCESS;
            }
        }

        /**
         * While CEC is off, the dependent items are disabled but stay visible; this is the state
         * that the refresh calls in setValue re-evaluate.
         */
        public DataUtil.ItemStateEnum getItemState(String id) {
            switch (id) {
                case "ID_HDMI_ARC_SWITCH":
                case "ID_CEC_One_Key_Play":
                case "ID_CEC_One_Key_Standby":
                case "ID_CEC_Menu_Control":
                case "ID_Devcie_List":
                    return  isCEC() ?
                            DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        private boolean isCEC() {
            return HdmiCecInterface.getHdmiCecEnable(mContext);
        }

        /**
         * Only the device list has items; names come from HdmiCecInterface and are returned as
         * given.
         */
        public String[] getItems(String id) {
            String[] devicesParam = new String[0];
            switch (id) {
                case "ID_Devcie_List":
                    devicesParam = HdmiCecInterface.getHdmiCecListName(mContext);
                    break;
                default:
                    break;
            }
            return devicesParam;
        }
    }
    /**
     * Forwards the HDMI receiver EDID type to SystemSettingInterface without translating the
     * value.
     */
    private class HdmiEdidVersionSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_HDMI_EDID_Version":
                    return SystemSettingInterface.setHdmirxEdidType(value);
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_HDMI_EDID_Version":
                    return SystemSettingInterface.getHdmirxEdidType();
                default:
                    return SUCCESS;
            }
        }

        public DataUtil.ItemStateEnum getItemState(String id) {
            switch (id) {
                case "ID_HDMI_EDID_Version":
                    // The support check runs first, so on hardware without the HDMI_VERSION
                    // attribute the item is hidden even while an HDMI source is active. Where the
                    // attribute is supported, the item is enabled only on an HDMI source.
                    if (!TvSourceManager.getInstance().isAttributeSupport("HDMI_VERSION")) {
                        return DataUtil.ItemStateEnum.HIDE;
                    }
                    return  isHDMISource() ? DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        private boolean isHDMISource() {
            return TvSourceStateLogic.getInstance().isHDMISource();
        }
    }
    /**
     * Stores the picture-in-picture position as a plain integer under "setting_pip_position"; an
     * unset key reads as 0.
     */
    private class PipSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Pip_Position_Setting":
                    boolean result = Util.putSystemSettingsInt(mContext.getContentResolver(),
                            "setting_pip_position", value);
                    return result ? SUCCESS : FAILURE;
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Pip_Position_Setting":
                    return Settings.System.getInt(mContext.getContentResolver(), "setting_pip_position", 0);
                default:
                    return SUCCESS;
            }
        }
    }
    /**
     * Each store-mode item maps to a fixed demo-mode index from 0 to 8 for PictureInterface.
     * getValue uses the same indices, so the two switches must be changed together or reads and
     * writes will refer to different modes.
     */
    private class StroeModeSettings {
        public int setValue(String id, int value) {
            switch (id) {
                case "ID_Store_Mode_DBDR":
                    return PictureInterface.setDemoMode(0, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_DNR":
                    return PictureInterface.setDemoMode(1, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_Sharpness":
                    return PictureInterface.setDemoMode(2, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_Dynamic_Contrast":
                    return PictureInterface.setDemoMode(3, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_4K":
                    return PictureInterface.setDemoMode(4, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_MEMC":
                    return PictureInterface.setDemoMode(5, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_color":
                    return PictureInterface.setDemoMode(6, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_SR":
                    return PictureInterface.setDemoMode(7, DataUtil.switchIndexToBool(value));
                case "ID_Store_Mode_HDR":
                    return PictureInterface.setDemoMode(8, DataUtil.switchIndexToBool(value));
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Store_Mode_DBDR":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(0));
                case "ID_Store_Mode_DNR":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(1));
                case "ID_Store_Mode_Sharpness":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(2));
                case "ID_Store_Mode_Dynamic_Contrast":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(3));
                case "ID_Store_Mode_4K":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(4));
                case "ID_Store_Mode_MEMC":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(5));
                case "ID_Store_Mode_color":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(6));
                case "ID_Store_Mode_SR":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(7));
                case "ID_Store_Mode_HDR":
                    return DataUtil.switchBoolToIndex(PictureInterface.getDemoMode(8));
                default:
                    return SUCCESS;
            }
        }
    }
    /**
     * A mixed group of unrelated options, each stored in its own place: FactoryInterface,
     * SystemSettingInterface, PictureInterface, Settings.System, or the DTV config together with
     * ATVChannelInterface.
     */
    private class MoreSettings {
        public int setValue(String id, int value) {
            int ret = SUCCESS;
            switch (id) {
                case "ID_More_Power_Music":
                    // ID_Power_Music_No is refreshed only after power music has been switched
                    // successfully.
                    ret = FactoryInterface.enablePowerMusic(DataUtil.switchIndexToBool(value));
                    if (ret == SUCCESS) {
                        updateItemById("ID_Power_Music_No");
                    }
                    return ret;
                case "ID_Power_Music_No":
                    return FactoryInterface.setPowerMusicNo(value);
                case "ID_Blue_Screen":
                    return SystemSettingInterface.enableScreenBlue(DataUtil.switchIndexToBool(value));
                case "ID_Voice_Recognition":
                    return enableVoiceRecognition(value);
                case "ID_More_Single_Listen":
                    ret = Util.putSystemSettingsInt(mContext.getContentResolver(),
                            "setting_single_listener", value) ? SUCCESS : FAILURE;
                    return ret;
                case "ID_Freeze_Mode":
                    // The stop mode is written to the DTV config first, without checking the
                    // result, and then the ATV channel switch mode is set and its status returned.
                    // getValue reads the value back from the ATV side only.
                    DTV.getInstance("dtv-live://plugin.libhi_dtvplg")
                            .getConfig().setInt("u32StopMode", value);
                    return ATVChannelInterface.setChnSwitchMode(value);
                case "ID_Dynamic_Backlight":
                    return PictureInterface.enableDynamicBL(DataUtil.switchIndexToBool(value));
                case "ID_Static_Backlight":
                    return PictureInterface.setBacklight(value);
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_More_Power_Music":
                    return DataUtil.switchBoolToIndex(FactoryInterface.isPowerMusicEnable());
                case "ID_Power_Music_No":
                    return FactoryInterface.getPowerMusicNo();
                case "ID_Blue_Screen":
                    return DataUtil.switchBoolToIndex(SystemSettingInterface.isScreenBlueEnable());
                case "ID_Voice_Recognition":
                    return isVoiceRecognitionEnable();
                case "ID_More_Single_Listen":
                    return Settings.System.getInt(mContext.getContentResolver(),
                            "setting_single_listener", SETTING_DISABLE);
                case "ID_Freeze_Mode":
                    return ATVChannelInterface.getChnSwitchMode();
                case "ID_Dynamic_Backlight":
                    return DataUtil.switchBoolToIndex(PictureInterface.isDynamicBLEnable());
                case "ID_Static_Backlight":
                    return PictureInterface.getBacklight();
                default:
                    return SUCCESS;
            }
        }

        /**
         * Broadcasts start or stop to the current user, then stores the raw onOff value. SUCCESS
         * is returned without checking the broadcast or the write.
         */
        private int enableVoiceRecognition(int onOff) {
            LogHelper.debug("HiTvApp_Setting_", TAG,
                    "enableVoiceRecognition(boolean onOff = " + onOff + ") begin");
            Intent intent = new Intent(ACTION_VOICE_RECOGNITION_ENGINE);
            if (DataUtil.switchIndexToBool(onOff)) {
                intent.putExtra("command", "start");
            } else {
                intent.putExtra("command", "stop");
            }
            mContext.sendBroadcastAsUser(intent, UserHandle.CURRENT, "com.selnelor.permission.COMMON_PERMISSION");
            Util.putSystemSettingsInt(mContext.getContentResolver(),
                    "setting_voice_recognition", onOff);
            return SUCCESS;
        }
        /**
         * Reports the stored value, which defaults to SETTING_DISABLE, instead of asking the
         * recognition engine for its state.
         */
        private int isVoiceRecognitionEnable() {
            LogHelper.debug("HiTvApp_Setting_", TAG, "isVoiceRecognitionEnable() begin");
            int voiceRecMode =  Settings.System.getInt(mContext.getContentResolver(),
                    "setting_voice_recognition", SETTING_DISABLE);

            return voiceRecMode;
        }
    }
    /**
     * The master wake switch is kept in Settings.System, while VGA and HDMI wake are set through
     * SystemSettingInterface with source codes 6 and 9. Serial, network and Wi-Fi wake are stored
     * as plain settings.
     */
    private class BootWakeSettings {
        public int setValue(String id, int value) {
            int ret = SUCCESS;
            switch (id) {
                case "ID_Wake_Switch":
                    // ret reports only the master write. Turning the master off also clears source
                    // wakeups 6 and 9, but the serial, network and Wi-Fi settings keep their
                    // stored values. Turning it back on does not re-enable 6 and 9. The five
                    // dependent items are refreshed in both cases.
                    ret = Util.putSystemSettingsInt(mContext.getContentResolver(),
                            "SETTING_BOOT_WAKE", value) ? SUCCESS : FAILURE;
                    if (!DataUtil.switchIndexToBool(value)) {
                        SystemSettingInterface.setSrcWakeupEnable(
                                6, false);
                        SystemSettingInterface.setSrcWakeupEnable(
                                9, false);
                    }
                    updateItemById("ID_Serial_Wake");
                    updateItemById("ID_Net_Wake");
                    updateItemById("ID_Wifi_Wake");
                    updateItemById("ID_VGA_Wake");
                    updateItemById("ID_HDMI_Wake");
                    break;
                case "ID_VGA_Wake":
                    ret = SystemSettingInterface.setSrcWakeupEnable(
                            6, DataUtil.switchIndexToBool(value));
                    break;
                case "ID_HDMI_Wake":
                    ret = SystemSettingInterface.setSrcWakeupEnable(
                            9, DataUtil.switchIndexToBool(value));
                    break;
                case "ID_Serial_Wake":
                    ret = Util.putSystemSettingsInt(mContext.getContentResolver(),
                            "setting_boot_wake_rs232", value) ? SUCCESS : FAILURE;
                    break;
                case "ID_Net_Wake":
                    ret = Util.putSystemSettingsInt(mContext.getContentResolver(),
                            "setting_boot_wake_net", value) ? SUCCESS : FAILURE;
                    break;
                case "ID_Wifi_Wake":
                    ret = Util.putSystemSettingsInt(mContext.getContentResolver(),
                            "setting_boot_wake_wifi", value) ? SUCCESS : FAILURE;
                    break;
            }
            return ret;
        }

        /**
         * The master switch reads as enabled when its key is unset, while the serial, network and
         * Wi-Fi settings read as disabled. Unknown ids give 0.
         */
        public int getValue(String id) {
            int ret = 0;
            switch (id) {
                case "ID_Wake_Switch":
                    ret = Settings.System.getInt(mContext.getContentResolver(),
                            "SETTING_BOOT_WAKE", SETTING_ENABLE);
                    break;
                case "ID_VGA_Wake":
                    ret = DataUtil.switchBoolToIndex(SystemSettingInterface.getSrcWakeupEnable(
                            6));
                    break;
                case "ID_HDMI_Wake":
                    ret = DataUtil.switchBoolToIndex(SystemSettingInterface.getSrcWakeupEnable(
                            9));
                    break;
                case "ID_Serial_Wake":
                    ret = Settings.System.getInt(mContext.getContentResolver(),
                            "setting_boot_wake_rs232", SETTING_DISABLE);
                    break;
                case "ID_Net_Wake":
                    ret = Settings.System.getInt(mContext.getContentResolver(),
                            "setting_boot_wake_net", SETTING_DISABLE);
                    break;
                case "ID_Wifi_Wake":
                    ret = Settings.System.getInt(mContext.getContentResolver(),
                            "setting_boot_wake_wifi", SETTING_DISABLE);
                    break;
            }
            return ret;
        }
        /**
         * The five wake items are disabled while the master switch is off. An unset master key
         * counts as on, so the items start out enabled.
         */
        public DataUtil.ItemStateEnum getItemState(String id) {
            switch (id) {
                case "ID_Serial_Wake":
                case "ID_Net_Wake":
                case "ID_Wifi_Wake":
                case "ID_VGA_Wake":
                case "ID_HDMI_Wake":
                    int wakeSwitchStatus = Settings.System.getInt(mContext.getContentResolver(),
                            "SETTING_BOOT_WAKE", SETTING_ENABLE);
                    return  DataUtil.switchIndexToBool(wakeSwitchStatus) ?
                            DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }
    }
    /**
     * Covers the closed-caption control, the 608 and 708 mode selections, and the DTV caption
     * style options; ids not handled here are passed to setCCOptionsValue.
     */
    private class CcSettings {
        public int setValue(String id, int value) {
            int ret = FAILURE;
            switch (id) {
                // A successful change of the CC control refreshes the two mode selections and the
                // options entry, whose getItemState depends on isCCEnable.
                case "ID_CC_Control":
                    ret = CCInterface.enanbleCCControl(value);
                    if (ret == 0) {
                        updateCCControlItems();
                    }
                    return ret;
                case "ID_CC_Base_Selection":
                    return CCInterface.enableCCModeDTV608(value);
                case "ID_CC_Advanced_Selection":
                    return CCInterface.enableCCModeDTV708(value);
                default:
                    return setCCOptionsValue(id, value);
            }
        }

        /**
         * Called after a change of the options mode, so that the eight style items are
         * re-evaluated.
         */
        private void updateCCOptionsItems() {
            updateItemById("ID_DTV_CC_Options_Font_Style");
            updateItemById("ID_DTV_CC_Options_Font_Size");
            updateItemById("ID_DTV_CC_Options_Font_Edge_Style");
            updateItemById("ID_DTV_CC_Options_Font_Edge_Color");
            updateItemById("ID_DTV_CC_Options_FG_Color");
            updateItemById("ID_DTV_CC_Options_BG_Color");
            updateItemById("ID_DTV_CC_Options_FG_Opacity");
            updateItemById("ID_DTV_CC_Options_BG_Opacity");
        }

        private void updateCCControlItems() {
            updateItemById("ID_CC_Base_Selection");
            updateItemById("ID_CC_Advanced_Selection");
            updateItemById("ID_DTV_CC_Options");
        }

        /**
         * Changing the mode refreshes the eight style items and returns early. A successful change
         * to one style item refreshes the mode item instead. Unknown ids return SUCCESS without
         * any refresh.
         */
        private int setCCOptionsValue(String id, int value) {
            int ret = FAILURE;
            switch (id) {
                case "ID_DTV_CC_Options_Mode":
                    ret = CCInterface.enableCCOptionsMode(value);
                    if (ret == 0) {
                        updateCCOptionsItems();
                    }
                    return ret;
                case "ID_DTV_CC_Options_Font_Style":
                    ret = CCInterface.enableCCOptionsFontStyle(value);
                    break;
                case "ID_DTV_CC_Options_Font_Size":
                    ret = CCInterface.enableCCOptionsFontSize(value);
                    break;
                case "ID_DTV_CC_Options_Font_Edge_Style":
                    ret = CCInterface.enableCCOptionsFontEdgeEffect(value);
                    break;
                case "ID_DTV_CC_Options_Font_Edge_Color":
                    ret = CCInterface.enableCCOptionsFontEdgeColor(value);
                    break;
                case "ID_DTV_CC_Options_FG_Color":
                    ret = CCInterface.enableCCOptionsFGColor(value);
                    break;
                case "ID_DTV_CC_Options_BG_Color":
                    ret = CCInterface.enableCCOptionsBGColor(value);
                    break;
                case "ID_DTV_CC_Options_FG_Opacity":
                    ret = CCInterface.enableCCOptionsFGOpacity(value);
                    break;
                case "ID_DTV_CC_Options_BG_Opacity":
                    ret = CCInterface.enableCCOptionsBGOpacity(value);
                    break;
                default:
                    return SUCCESS;
            }
            if (ret == 0) {
                updateItemById("ID_DTV_CC_Options_Mode");
            }
            return ret;
        }

        /**
         * Returns the raw values from CCInterface; unknown ids return SUCCESS, the same 0 used
         * elsewhere.
         */
        public int getValue(String id) {
            switch (id) {
                case "ID_CC_Control":
                    return CCInterface.getCCControl();
                case "ID_CC_Base_Selection":
                    return CCInterface.getCCModeDTV608();
                case "ID_CC_Advanced_Selection":
                    return CCInterface.getCCModeDTV708();
                case "ID_DTV_CC_Options_Mode":
                    return CCInterface.getCCOptionsMode();
                case "ID_DTV_CC_Options_Font_Style":
                    return CCInterface.getCCOptionsFontStyle();
                case "ID_DTV_CC_Options_Font_Size":
                    return CCInterface.getCCOptionsFontSize();
                case "ID_DTV_CC_Options_Font_Edge_Style":
                    return CCInterface.getCCOptionsFontEdgeEffect();
                case "ID_DTV_CC_Options_Font_Edge_Color":
                    return CCInterface.getCCOptionsFontEdgeColor();
                case "ID_DTV_CC_Options_FG_Color":
                    return CCInterface.getCCOptionsFGColor();
                case "ID_DTV_CC_Options_BG_Color":
                    return CCInterface.getCCOptionsBGColor();
                case "ID_DTV_CC_Options_FG_Opacity":
                    return CCInterface.getCCOptionsFGOpacity();
                case "ID_DTV_CC_Options_BG_Opacity":
                    return CCInterface.getCCOptionsBGOpacity();
                default:
                    return SUCCESS;
            }
        }

        public DataUtil.ItemStateEnum getItemState(String id) {
            switch (id) {
                case "ID_CC_Base_Selection":
                    // The base selection is enabled when CC is on, unless the source is DTV and
                    // isIsdbt is true. With CC open, a DTV source and tv system 3, the item is
                    // disabled; with the same settings on a non-DTV source, it is enabled.
                    return isCCEnable() && !(isDTVSource() && isIsdbt()) ?
                            DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
                case "ID_CC_Advanced_Selection":
                case "ID_DTV_CC_Options":
                    // The advanced selection and the options entry need both CC on and a DTV
                    // source.
                    return isCCEnable() && isDTVSource() ?
                            DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        /**
         * CC counts as enabled in either the CC_OPEN or the CC_MUTE state. getCCControl may be
         * called twice, once for each comparison.
         */
        private boolean isCCEnable() {
            return CCInterface.getCCControl() == CCInterface.CC_OPEN
                    || CCInterface.getCCControl() == CCInterface.CC_MUTE;
        }

        private boolean isDTVSource() {
            return TvSourceStateLogic.getInstance().isDTVSource();
        }

        /**
         * True when getTvSystem returns 3; getItemState uses it to disable the base selection on a
         * DTV source.
         */
        private boolean isIsdbt() {
            return SystemSettingInterface.getTvSystem() ==3;
        }
    }

    /**
     * One switch for Ginga. A successful write refreshes ID_Ginga_Application, which is enabled
     * only while the switch reads back as 1.
     */
    private class GingaSettings {
        public int setValue(String id, int value) {
            int ret = FAILURE;
            switch (id) {
                case "ID_Ginga_Switch":
                    // The menu index is converted to a boolean first. If the write fails, the
                    // application item is not refreshed.
                    ret = GingaInterface.enableGingaSwich(DataUtil.switchIndexToBool(value));
                    if (ret == 0) {
                        updateItemById("ID_Ginga_Application");
                    }
                    return ret;
                default:
                    return SUCCESS;
            }
        }

        public int getValue(String id) {
            switch (id) {
                case "ID_Ginga_Switch":
                    return GingaInterface.getGingaSwich();
                default:
                    return SUCCESS;
            }
        }

        /**
         * Items other than ID_Ginga_Application stay enabled; the application item is disabled,
         * not hidden, while Ginga is off.
         */
        public DataUtil.ItemStateEnum getItemState(String id) {
            switch (id) {
                case "ID_Ginga_Application":
                    return showGinga() ?
                            DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
                default:
                    return DataUtil.ItemStateEnum.ENABLE;
            }
        }

        private boolean showGinga() {
            return GingaInterface.getGingaSwich() == 1;
        }
    }
}

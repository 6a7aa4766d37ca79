/*
 * Routes the TV settings screen's sound items to the native audio and ATV channel interfaces
 * through one lazily created singleton. Each public IdInterface call gets a group id (subItem) and
 * an item id (nodeId): it picks one of five private helper objects by group, and the helper
 * switches on the item id to call the matching AudioInterface or ATVChannelInterface getter or
 * setter. After a successful write, a helper passes the ids of dependent items to updateItemById,
 * because those items' values or enabled states are computed from the setting just changed.
 * Unknown ids are logged or ignored and answered with 0. The helpers share the outer instance's
 * id-to-value map and the context held by TvBaseLogic.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.Context;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.HdmiCecInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.widget.MyToast;

import java.util.ArrayList;
import java.util.Map;

public class TvSoundLogic extends TvBaseLogic implements IdInterface {
    private static final String TAG = "TvSoundLogic";
    /**
     * Serves two roles: it is the status code that AudioInterface setters are checked against, and
     * it is the value returned for any id that no switch handles, so a caller cannot tell an
     * unknown id from a stored value of 0.
     */
    private static final int SUCCESS = 0;

    /**
     * volatile makes the fully built instance visible to other threads that read this field
     * outside the lock in getInstance.
     */
    private static volatile TvSoundLogic sTvSoundInterface;

    /**
     * Fetched once from ItemIdForm. The equalizer cases read element 0 of the array stored under
     * each band's node id. Every equalizer id must therefore have an entry with at least one
     * element, or the lookup fails before any audio call is made.
     */
    private Map<String, Integer[]> mIdToValueMap;
    /**
     * One helper per setting group, created with the singleton. Inner (non-static) classes are
     * used so they can call updateItemById and read mContext from the base class.
     */
    private SoundSettings mSoundSettings = new SoundSettings();
    private SurroundSettings mSurroundSettings = new SurroundSettings();
    private SoundDeviceSettings mSoundDeviceSettings = new SoundDeviceSettings();
    private AdvancedAudioSettings mAdvancedAudioSettings = new AdvancedAudioSettings();
    private MstSettings mMstSettings = new MstSettings();

    /**
     * Private so that getInstance is the only way to create the object. The id map is loaded here
     * rather than on each lookup.
     */
    private TvSoundLogic() {
        mIdToValueMap = ItemIdForm.getIdToValueMap();
    }

    /**
     * get the singleton instance of TvSoundLogic
     *
     * @return TvSoundLogic
     */
    public static TvSoundLogic getInstance() {
        // Double-checked locking. The unlocked check skips synchronization once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each building an instance.
        if (sTvSoundInterface == null) {
            synchronized (TvSoundLogic.class) {
                if (sTvSoundInterface == null) {
                    sTvSoundInterface = new TvSoundLogic();
                }
            }
        }
        return sTvSoundInterface;
    }

    @Override
    public boolean isSubItem(String subItem) {
        // Accepts the five group ids handled below. Surround groups, including the "ID_Surround"
        // parent, are matched through SurroundSettings so that the list is kept in one place.
        if (subItem.equals("ID_Sound")
            || mSurroundSettings.isSurroundItem(subItem)
            || subItem.equals("ID_Sound_Device")
            || subItem.equals("ID_Advanced_Audio")
            || subItem.equals("ID_Mts_Mode")) {
            LogHelper.debug("HiTvApp_Setting_", TAG,
                    "subItem in tvsound!");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getSysValue(String subItem, String nodeId) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSysValue, groupType:" + subItem +  " id:" + nodeId);
        // Branches are tested in the same order as in setSysValue and isSubItem. A group outside
        // them is only logged and the method falls through to return 0.
        if (subItem.equals("ID_Sound")) {
            return mSoundSettings.getValue(nodeId);
        } else if (mSurroundSettings.isSurroundItem(subItem)) {
            return mSurroundSettings.getValue(subItem, nodeId);
        } else if (subItem.equals("ID_Sound_Device")) {
            return mSoundDeviceSettings.getValue(nodeId);
        } else if (subItem.equals("ID_Advanced_Audio")) {
            return mAdvancedAudioSettings.getValue(nodeId);
        } else if (subItem.equals("ID_Mts_Mode")) {
            return mMstSettings.getValue(nodeId);
        }  else {
            LogHelper.warning("HiTvApp_Setting_", TAG,
                    "get unknown sound settings, groupType:" + subItem + " id:" + nodeId);
        }
        return SUCCESS;
    }

    @Override
    public int setSysValue(String subItem, String nodeId, int value) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "setSysValue, groupType:" + subItem +  " id:" + nodeId);
        // Returns the helper's status code. An unknown group writes nothing and still reports
        // SUCCESS.
        if (subItem.equals("ID_Sound")) {
            return mSoundSettings.setValue(nodeId, value);
        } else if (mSurroundSettings.isSurroundItem(subItem)) {
            return mSurroundSettings.setValue(subItem, nodeId, value);
        } else if (subItem.equals("ID_Sound_Device")) {
            return mSoundDeviceSettings.setValue(nodeId, value);
        } else if (subItem.equals("ID_Advanced_Audio")) {
            return mAdvancedAudioSettings.setValue(nodeId, value);
        } else if (subItem.equals("ID_Mts_Mode")) {
            return mMstSettings.setValue(nodeId, value);
        } else {
            LogHelper.warning("HiTvApp_Setting_", TAG,
                    "set unknown sound settings, groupType:" + subItem + " id:" + nodeId);
        }
        return SUCCESS;
    }

    @Override
    public DataUtil.ItemStateEnum getItemState(String subItem, String nodeId) {
        // Starts enabled. Only the surround, sound-device and advanced-audio groups compute a
        // state. "ID_Sound" and "ID_Mts_Mode" are logged as unknown here and answered by
        // TvBaseLogic.getItemState.
        boolean isEnable = true;
        if (mSurroundSettings.isSurroundItem(subItem)) {
            isEnable = mSurroundSettings.getItemState(subItem, nodeId);
        } else if (subItem.equals("ID_Sound_Device")) {
            isEnable = mSoundDeviceSettings.getItemState(nodeId);
        } else if (subItem.equals("ID_Advanced_Audio")) {
            isEnable = mAdvancedAudioSettings.getItemState(nodeId);
        } else {
            LogHelper.warning("HiTvApp_Setting_", TAG,
                    "get unknown Item state, groupType:" + subItem + " id:" + nodeId);
            // Returns directly so the boolean mapping below is skipped for the base class's
            // answer.
            return super.getItemState(subItem, nodeId);
        }
        return isEnable ? DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    /**
     * Handles the sound mode and the five equalizer bands. The bands are read back per band from
     * AudioInterface, so their shown values depend on the current mode.
     */
    private class SoundSettings {
        private static final String TAG = "SoundModeSettings";

        public int setValue(String nodeId, int value) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            // Starts at 0, so an unhandled node id reports success without calling into audio.
            int ret = 0;
            switch (nodeId) {
            case "ID_Sound_Mode":
                ret = AudioInterface.setSoundMode(value);
                // Only on success are the band items refreshed, since a new mode may carry
                // different band levels. A failed write leaves the display as it was.
                if (ret == SUCCESS) {
                    updateEqItem();
                }
                break;
            case "ID_Equalizer_120HZ":
            case "ID_Equalizer_500HZ":
            case "ID_Equalizer_1_5KHZ":
            case "ID_Equalizer_5KHZ":
            case "ID_Equalizer_10KHZ":
                // The band is written into the user sound mode, which setUserMode switches to.
                ret = AudioInterface.setUserMode(mIdToValueMap.get(nodeId)[0], value);
                // Both the mode item and all five bands are refreshed: the mode changes to the
                // user mode, and the other bands' values may now come from that mode.
                if (ret == SUCCESS) {
                    updateItemById("ID_Sound_Mode");
                    updateEqItem();
                }
                break;
            default:
                break;
            }
            return ret;
        }

        /**
         * Lists the same five band ids as the switch cases. A new band must be added here as well,
         * or its item will not be refreshed after a mode change.
         */
        private void updateEqItem() {
            updateItemById("ID_Equalizer_120HZ");
            updateItemById("ID_Equalizer_500HZ");
            updateItemById("ID_Equalizer_1_5KHZ");
            updateItemById("ID_Equalizer_5KHZ");
            updateItemById("ID_Equalizer_10KHZ");
        }

        public int getValue(String nodeId) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            switch (nodeId) {
                case "ID_Sound_Mode":
                   return AudioInterface.getSoundMode();
                case "ID_Equalizer_120HZ":
                case "ID_Equalizer_500HZ":
                case "ID_Equalizer_1_5KHZ":
                case "ID_Equalizer_5KHZ":
                case "ID_Equalizer_10KHZ":
                    // The band argument is element 0 of the map entry. For example,
                    // "ID_Equalizer_500HZ" passes mIdToValueMap.get("ID_Equalizer_500HZ")[0] to
                    // getEQ.
                    return AudioInterface.getEQ(mIdToValueMap.get(nodeId)[0]);
                default:
                    break;
            }
            return SUCCESS;
        }
    }

    /**
     * Second-level dispatcher for the surround groups. It holds one helper per effect and forwards
     * by group id, while each helper switches on the item id.
     */
    private class SurroundSettings {
        private static final String TAG = "SurroundSettings";

        private SrsSettings mSrsSettings = new SrsSettings();
        private SwsSettings mSwsSettings = new SwsSettings();
        private Sws3dSettings mSws3dSettings = new Sws3dSettings();
        private DbxSettings mDbxSettings = new DbxSettings();
        private Dbx2Settings mDbx2Settings = new Dbx2Settings();
        private DapSettings mDapSettings = new DapSettings();

        public int setValue(String subItem, String nodeId, int value) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);

            // "ID_Surround" passes isSurroundItem but has no case here, so writes to it fall to
            // the default and return SUCCESS.
            switch (subItem) {
            case "ID_SRS":
                return mSrsSettings.setValue(nodeId, value);
            case "ID_SWS":
                return mSwsSettings.setValue(nodeId, value);
            case "ID_SWS3D":
                return mSws3dSettings.setValue(nodeId, value);
            case "ID_DBX":
                return mDbxSettings.setValue(nodeId, value);
            case "ID_DBX2":
                return mDbx2Settings.setValue(nodeId, value);
            case "ID_DAP":
                return mDapSettings.setValue(nodeId, value);
            default:
                break;
            }
            return SUCCESS;
        }

        public int getValue(String subItem, String nodeId) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);

            switch (subItem) {
            case "ID_SRS":
                return mSrsSettings.getValue(nodeId);
            case "ID_SWS":
                return mSwsSettings.getValue(nodeId);
            case "ID_SWS3D":
                return mSws3dSettings.getValue(nodeId);
            case "ID_DBX":
                return mDbxSettings.getValue(nodeId);
            case "ID_DBX2":
                return mDbx2Settings.getValue(nodeId);
            case "ID_DAP":
                return mDapSettings.getValue(nodeId);
            default:
                break;
            }
            return SUCCESS;
        }

        /**
         * Groups without a case, "ID_SWS" and "ID_Surround", are always reported enabled.
         * SwsSettings has no state method to forward to.
         */
        public boolean getItemState(String subItem, String nodeId) {
            switch (subItem) {
            case "ID_SRS":
                return mSrsSettings.getItemState(nodeId);
            case "ID_SWS3D":
                return mSws3dSettings.getItemState(nodeId);
            case "ID_DBX":
                return mDbxSettings.getItemState(nodeId);
            case "ID_DBX2":
                return mDbx2Settings.getItemState(nodeId);
            case "ID_DAP":
                return mDapSettings.getItemState(nodeId);
            default:
                break;
            }
            return true;
        }

        /**
         * Used by isSubItem, getSysValue, setSysValue and getItemState in the outer class. Adding
         * a surround group requires a new id here and new cases in the three switches above.
         */
        public boolean isSurroundItem(String subItem) {
            return subItem.equals("ID_Surround")
                || subItem.equals("ID_SRS")
                || subItem.equals("ID_SWS")
                || subItem.equals("ID_SWS3D")
                || subItem.equals("ID_DBX")
                || subItem.equals("ID_DBX2")
                || subItem.equals("ID_DAP");
        }

        /**
         * The SRS switch and mode. The mode item is usable only while the switch is on.
         */
        private class SrsSettings {
            public int setValue(String nodeId, int value) {
                int ret = 0;
                switch (nodeId) {
                case "ID_SRS_Switch":
                    ret = AudioInterface.EnableSRS(value);
                    // The mode item is refreshed whatever enableSRS returned, so its enabled state
                    // is reread even after a failed write.
                    updateItemById("ID_SRS_Mode");
                    break;
                case "ID_SRS_Mode":
                    ret = AudioInterface.setSRSMode(value);
                    break;
                default:
                    break;
                }
                return ret;
            }

            public int getValue(String nodeId) {
                switch (nodeId) {
                case "ID_SRS_Switch":
                    return AudioInterface.isSRSEnable();
                case "ID_SRS_Mode":
                    return AudioInterface.getSRSMode();
                default:
                    break;
                }
                return SUCCESS;
            }

            public boolean getItemState(String nodeId) {
                boolean isEnable = true;
                switch (nodeId) {
                case "ID_SRS":
                    // capability 1: SRS
                    isEnable = SystemSettingInterface.isCapabilitySupport(1);
                    break;
                case "ID_SRS_Mode":
                    // Disabled while SRS is off. The same isSRSEnable value that getValue shows
                    // for the switch decides this.
                    isEnable = DataUtil.switchIndexToBool(AudioInterface.isSRSEnable());
                    break;
                default:
                    break;
                }
                return isEnable;
            }
        }

        /**
         * The SWS switch and bass option. It has no item-state method, so the bass item stays
         * enabled even when the switch is off.
         */
        private class SwsSettings {
            public int setValue(String nodeId, int value) {
                int ret = 0;
                switch (nodeId) {
                case "ID_SWS_Switch":
                    ret = AudioInterface.enableSWS(value);
                    // The bass item is refreshed only after the switch write succeeds.
                    if (ret == SUCCESS) {
                        updateItemById("ID_SWS_Bass");
                    }
                    break;
                case "ID_SWS_Bass":
                    ret = AudioInterface.enableSWSBass(value);
                    break;
                default:
                    break;
                }
                return ret;
            }

            public int getValue(String nodeId) {
                switch (nodeId) {
                case "ID_SWS_Switch":
                    return AudioInterface.isSWSEnable();
                case "ID_SWS_Bass":
                    return AudioInterface.isSWSBassEnable();
                default:
                    break;
                }
                return SUCCESS;
            }
        }

        /**
         * The SWS3D master switch with four sub-options. All four follow the master switch for
         * their enabled state.
         */
        private class Sws3dSettings {
            public int setValue(String nodeId, int value) {
                int ret = 0;
                switch (nodeId) {
                case "ID_SWS3D_Switch":
                    ret = AudioInterface.enableSWS3D(value);
                    // After a successful master-switch write, all four sub-options are refreshed
                    // because their getItemState reads isSWS3DEnable.
                    if (ret == SUCCESS) {
                        updateItemById("ID_SWS3D_Surround");
                        updateItemById("ID_SWS3D_Bass");
                        updateItemById("ID_SWS3D_Treble");
                        updateItemById("ID_SWS3D_Dialog");
                    }
                    break;
                case "ID_SWS3D_Surround":
                    ret = AudioInterface.enableSWS3DSurround(value);
                    break;
                case "ID_SWS3D_Bass":
                    ret = AudioInterface.enableSWS3DBass(value);
                    break;
                case "ID_SWS3D_Treble":
                    ret = AudioInterface.enableSWS3DTreble(value);
                    break;
                case "ID_SWS3D_Dialog":
                    ret = AudioInterface.enableSWS3DDialog(value);
                    break;
                default:
                    break;
                }
                return ret;
            }

            public int getValue(String nodeId) {
                switch (nodeId) {
                case "ID_SWS3D_Switch":
                    return AudioInterface.isSWS3DEnable();
                case "ID_SWS3D_Surround":
                    return AudioInterface.isSWS3DSurroundEnable();
                case "ID_SWS3D_Bass":
                    return AudioInterface.isSWS3DBassEnable();
                case "ID_SWS3D_Treble":
                    return AudioInterface.isSWS3DTrebleEnable();
                case "ID_SWS3D_Dialog":
                    return AudioInterface.isSWS3DDialogEnable();
                default:
                    break;
                }
                return SUCCESS;
            }

            public boolean getItemState(String nodeId) {
                boolean isEnable = true;
                switch (nodeId) {
                case "ID_SWS3D_Surround":
                case "ID_SWS3D_Bass":
                case "ID_SWS3D_Treble":
                case "ID_SWS3D_Dialog":
                    // All four sub-options share one rule: they are enabled exactly when the
                    // master switch reads as on.
                    isEnable = DataUtil.switchIndexToBool(AudioInterface.isSWS3DEnable());
                    break;
                default:
                    break;
                }
                return isEnable;
            }
        }

        /**
         * The DBX switch and three sub-options. Surround depends on both the switch and the Total
         * Volume option.
         */
        private class DbxSettings {
            public int setValue(String nodeId, int value) {
                int ret = 0;
                switch (nodeId) {
                case "ID_DBX_Switch":
                    ret = AudioInterface.enableDBX(value);
                    // All three sub-options are refreshed even if enableDBX failed, since each
                    // one's state reads isDBXEnable.
                    updateItemById("ID_DBX_Total_Sonics");
                    updateItemById("ID_DBX_Total_Volume");
                    updateItemById("ID_DBX_Total_Surround");
                    break;
                case "ID_DBX_Total_Sonics":
                    ret = AudioInterface.enableDBXSonics(value);
                    break;
                case "ID_DBX_Total_Volume":
                    ret = AudioInterface.enableDBXVolume(value);
                    // Surround is refreshed because its enabled state is the negation of the
                    // volume option's value.
                    updateItemById("ID_DBX_Total_Surround");
                    break;
                case "ID_DBX_Total_Surround":
                    ret = AudioInterface.enableDBXSurround(value);
                    break;
                default:
                    break;
                }
                return ret;
            }

            public int getValue(String nodeId) {
                switch (nodeId) {
                case "ID_DBX_Switch":
                    return AudioInterface.isDBXEnable();
                case "ID_DBX_Total_Sonics":
                    return AudioInterface.isDBXSonicsEnable();
                case "ID_DBX_Total_Volume":
                    return AudioInterface.isDBXVolumeEnable();
                case "ID_DBX_Total_Surround":
                    return AudioInterface.isDBXSurroundEnable();
                default:
                    break;
                }
                return SUCCESS;
            }

            public boolean getItemState(String nodeId) {
                boolean isEnable = true;
                switch (nodeId) {
                case "ID_DBX":
                    // capability 5: DBX
                    isEnable = SystemSettingInterface.isCapabilitySupport(5);
                    break;
                case "ID_DBX_Total_Sonics":
                case "ID_DBX_Total_Volume":
                    isEnable = DataUtil.switchIndexToBool(AudioInterface.isDBXEnable());
                    break;
                case "ID_DBX_Total_Surround":
                    // Surround is usable only with DBX on and Total Volume off. For example, DBX
                    // on with volume on gives true && !true, so surround is disabled.
                    isEnable = DataUtil.switchIndexToBool(AudioInterface.isDBXEnable()) &&
                                !DataUtil.switchIndexToBool(AudioInterface.isDBXVolumeEnable());
                    break;
                default:
                    break;
                }
                return isEnable;
            }
        }

        /**
         * Mirrors DbxSettings. Sonics and volume here are set as values through setDBX2Sonics and
         * setDBX2Volume, not through enable calls.
         */
        private class Dbx2Settings {
            public int setValue(String nodeId, int value) {
                int ret = 0;
                switch (nodeId) {
                case "ID_DBX2_Switch":
                    ret = AudioInterface.enableDBX2(value);
                    // The three sub-items are refreshed regardless of the enableDBX2 result,
                    // because their states depend on isDBX2Enable.
                    updateItemById("ID_DBX2_Total_Sonics");
                    updateItemById("ID_DBX2_Total_Volume");
                    updateItemById("ID_DBX2_Total_Surround");
                    break;
                case "ID_DBX2_Total_Sonics":
                    ret = AudioInterface.setDBX2Sonics(value);
                    break;
                case "ID_DBX2_Total_Volume":
                    ret = AudioInterface.setDBX2Volume(value);
                    // Surround's enabled state reads getDBX2Volume, so it must be refreshed after
                    // each volume write.
                    updateItemById("ID_DBX2_Total_Surround");
                    break;
                case "ID_DBX2_Total_Surround":
                    ret = AudioInterface.enableDBX2Surround(value);
                    break;
                default:
                    break;
                }
                return ret;
            }

            public int getValue(String nodeId) {
                switch (nodeId) {
                case "ID_DBX2_Switch":
                    return AudioInterface.isDBX2Enable();
                case "ID_DBX2_Total_Sonics":
                    return AudioInterface.getDBX2Sonics();
                case "ID_DBX2_Total_Volume":
                    return AudioInterface.getDBX2Volume();
                case "ID_DBX2_Total_Surround":
                    return AudioInterface.isDBX2SurroundEnable();
                default:
                    break;
                }
                return SUCCESS;
            }

            public boolean getItemState(String nodeId) {
                boolean isEnable = true;
                switch (nodeId) {
                case "ID_DBX2":
                    // capability 5: DBX
                    isEnable = SystemSettingInterface.isCapabilitySupport(5);
                    break;
                case "ID_DBX2_Total_Sonics":
                case "ID_DBX2_Total_Volume":
                    isEnable = DataUtil.switchIndexToBool(AudioInterface.isDBX2Enable());
                    break;
                case "ID_DBX2_Total_Surround":
                    // The volume value from getDBX2Volume goes through switchIndexToBool, the same
                    // way the DBX1 rule treats the volume enable flag. Surround is enabled only
                    // when DBX2 is on and that conversion yields false.
                    isEnable = DataUtil.switchIndexToBool(AudioInterface.isDBX2Enable()) &&
                                !DataUtil.switchIndexToBool(AudioInterface.getDBX2Volume());
                    break;
                default:
                    break;
                }
                return isEnable;
            }
        }

        /**
         * Each item maps straight to one AudioInterface call and returns that call's status. No
         * write refreshes other items.
         */
        private class DapSettings {
            public int setValue(String nodeId, int value) {
                switch (nodeId) {
                case "ID_DAP_Switch":
                    return AudioInterface.enableDAP(value);
                case "ID_DAP_Dolby_Atmos":
                    return AudioInterface.enableDolbyAtmos(value);
                case "ID_DAP_Surround_Virtualizer":
                    return AudioInterface.enableSurroundVirtualizer(value);
                case "ID_DAP_Sound_Mode":
                    return AudioInterface.setDAPSoundMode(value);
                case "ID_DAP_Dialogue_Enhancer":
                    return AudioInterface.setDialogueEnhancer(value);
                case "ID_DAP_Volume_Leveler":
                    return AudioInterface.enableVolumeLeveler(value);
                default:
                    break;
                }
                return SUCCESS;
            }

            public int getValue(String nodeId) {
                switch (nodeId) {
                case "ID_DAP_Switch":
                    return AudioInterface.isDAPEnable();
                case "ID_DAP_Dolby_Atmos":
                    return AudioInterface.isDolbyAtmosEnable();
                case "ID_DAP_Surround_Virtualizer":
                    return AudioInterface.isSurroundVirtualizerEnable();
                case "ID_DAP_Sound_Mode":
                    return AudioInterface.getDAPSoundMode();
                case "ID_DAP_Dialogue_Enhancer":
                    return AudioInterface.getDialogueEnhancer();
                case "ID_DAP_Volume_Leveler":
                    return AudioInterface.isVolumeLevelerEnable();
                default:
                    break;
                }
                return SUCCESS;
            }

            /**
             * Only the group node itself is gated, by the platform capability. Every DAP item
             * inside the group reports enabled.
             */
            public boolean getItemState(String nodeId) {
                boolean isEnable = true;
                switch (nodeId) {
                case "ID_DAP":
                    // capability 6: DAP
                    isEnable = SystemSettingInterface.isCapabilitySupport(6);
                    break;
                default:
                    break;
                }
                return isEnable;
            }
        }
    }

    /**
     * The audio output device and the SPDIF and ARC options that apply only to specific output
     * devices.
     */
    private class SoundDeviceSettings {
        private static final String TAG = "SoundDeviceSettings";

        public int setValue(String nodeId, int value) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            switch (nodeId) {
            case "ID_Sound_Channel":
                // Breaks rather than returns, so this item always reports SUCCESS. setSoundChannel
                // handles its own error by showing a toast.
                setSoundChannel(value);
                break;
            case "ID_Spdif_Output":
                return AudioInterface.setSpdifMode(value);
            case "ID_Spdif_Delay":
                return AudioInterface.setSPDIFOutputDelay(value);
            case "ID_ARC_Mode":
                return AudioInterface.setARCMode(value);
            default:
                break;
            }
            return SUCCESS;
        }

        private void setSoundChannel(int value) {
            int errorCode = AudioInterface.setMediaOutDevice(value, mContext);
            // -3: requested output device not found
            if (errorCode == -3) {
                // Returns before the refreshes and the CEC update, so the dependent items and the
                // system-audio-control setting are left as they were.
                MyToast.makeText(mContext, R.string.str_device_not_found, 0).show();
                return;
            }
            // These three items are refreshed because getItemState enables them by comparing the
            // new output device against fixed device values.
            updateItemById("ID_Spdif_Output");
            updateItemById("ID_Spdif_Delay");
            updateItemById("ID_ARC_Mode");
            // 262144: ARC output, which needs HDMI CEC system audio control
            if (value == 262144) {
                HdmiCecInterface.writeIntSetting(mContext,
                        "hdmi_system_audio_control_enabled", 1);
            } else {
                // For any other device, the flag is cleared only if it is currently non-zero. A
                // stored 0 is left unwritten, and a missing setting reads as 0.
                int lastHdmiCecSetting = HdmiCecInterface.readIntSetting(mContext,
                        "hdmi_system_audio_control_enabled", 0);
                if (lastHdmiCecSetting != 0) {
                    HdmiCecInterface.writeIntSetting(mContext,
                            "hdmi_system_audio_control_enabled", 0);
                }
            }
        }

        public int getValue(String nodeId) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            switch (nodeId) {
            case "ID_Sound_Channel":
                return AudioInterface.getMediaOutDevice(mContext);
            case "ID_Spdif_Output":
                return AudioInterface.getSpdifMode();
            case "ID_Spdif_Delay":
                return AudioInterface.getSPDIFOutputDelay();
            case "ID_ARC_Mode":
                return AudioInterface.getARCMode();
            default:
                break;
            }
            return SUCCESS;
        }

        /**
         * Items not listed stay enabled. The SPDIF and ARC items are enabled only while
         * getMediaOutDevice reports their own device.
         */
        public boolean getItemState(String nodeId) {
            boolean isEnable = true;
            switch (nodeId) {
            case "ID_Spdif_Output":
            case "ID_Spdif_Delay":
                // 524288: SPDIF output device
                isEnable = (AudioInterface.getMediaOutDevice(mContext)
                        == 524288) ? true : false;
                break;
            case "ID_ARC_Mode":
                // 262144: ARC output device
                isEnable = (AudioInterface.getMediaOutDevice(mContext)
                        == 262144) ? true : false;
                break;
            default:
                break;
            }
            return isEnable;
        }
    }

    /**
     * Miscellaneous audio options that map one to one onto AudioInterface calls.
     */
    private class AdvancedAudioSettings {
        private static final String TAG = "AdvancedAudioSettings";

        public int setValue(String nodeId, int value) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            switch (nodeId) {
            case "ID_AVC":
                // AVC is the only item here whose AudioInterface call takes a boolean, so the
                // menu's switch index is converted on write and converted back with
                // switchBoolToIndex in getValue.
                return AudioInterface.enableAVC(DataUtil.switchIndexToBool(value));
            case "ID_Hang_Sound":
                return AudioInterface.setHangMode(value);
            case "ID_Balance":
                return AudioInterface.setBalance(value);
            case "ID_Dolby_Mode":
                return AudioInterface.setDolbyMode(value);
            case "ID_Dolby_Notification":
                return AudioInterface.enableDolbyNotification(value);
            case "ID_AD_Switch":
                return AudioInterface.setAdEnable(value);
            case "ID_AD_Volume":
                return AudioInterface.setAdBalance(value);
            default:
                break;
            }
            return SUCCESS;
        }

        public int getValue(String nodeId) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            switch (nodeId) {
            case "ID_AVC":
                return DataUtil.switchBoolToIndex(AudioInterface.isAVCEnable());
            case "ID_Hang_Sound":
                return AudioInterface.getHangMode();
            case "ID_Balance":
                return AudioInterface.getBalance();
            case "ID_Dolby_Mode":
                return AudioInterface.getDolbyMode();
            case "ID_Dolby_Notification":
                return AudioInterface.isDolbyNotificationEnable();
            case "ID_AD_Switch":
                return AudioInterface.isAdEnable();
            case "ID_AD_Volume":
                return AudioInterface.getAdBalance();
            default:
                break;
            }
            return SUCCESS;
        }

        public boolean getItemState(String nodeId) {
            boolean isEnable = true;
            switch (nodeId) {
            case "ID_AD_Switch":
            case "ID_AD_Volume":
            case "ID_Dolby_Mode":
                // The audio-description switch, its volume and the Dolby mode are enabled only
                // while TvSourceStateLogic reports a DTV source. Every other item stays enabled.
                isEnable = TvSourceStateLogic.getInstance().isDTVSource();
                break;
            default:
                break;
            }
            return isEnable;
        }
    }

    /**
     * Reads and writes the ATV MTS mode, and corrects a stored mode that the current mode list
     * does not contain.
     */
    private class MstSettings {
        private static final String TAG = "MstSettings";

        public int setValue(String nodeId, int value) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            switch (nodeId) {
                case "ID_Mts_Mode":
                    return ATVChannelInterface.setMtsMode(value);
                default:
                    break;
            }
            return SUCCESS;
        }

        public int getValue(String nodeId) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " id:" + nodeId);
            // getValue ignores nodeId. It always reads the current mode and checks it against the
            // list the channel interface reports as available.
            int mode = ATVChannelInterface.getMtsMode();
            ArrayList<Integer> values = ATVChannelInterface.getMtsModeList();
            boolean contain = false;
            // values.get(i) is unboxed for the comparison with the int mode, so the values are
            // compared numerically, not by object identity.
            for (int i = 0; i< values.size(); i++) {
                LogHelper.debug("HiTvApp_Setting_", TAG, " values.get(i):" + values.get(i) + " mode:" + mode);
                if (values.get(i) == mode) {
                    contain = true;
                    break;
                }
            }
            // fall back to the first supported mode if the current one is not in the list
            if (!contain) {
                // For example, with a current mode of 3 and a list of [1, 2], no match is found,
                // so mode 1 is written back through setMtsMode and returned. This fallback relies
                // on the list having at least one entry.
                mode = values.get(0);
                ATVChannelInterface.setMtsMode(mode);
            }
            return mode;
        }
    }

}

/*
 * Backs the channel settings menu: it answers reads, writes and visibility queries for channel
 * item ids, handles the ids it knows and passes the rest to TvBaseLogic. Signal choices flow from
 * setData into setSignalType. Depending on the TV system reported by SystemSettingInterface, that
 * either sets the DTV network type or ATV tuner mode through setSignalTypeToAmericas, or asks the
 * TV UI activity to switch input source. getSignalType reads the same state back, mapping the
 * current DTV network type or ATV tuner mode onto values stored in ItemIdForm's id map. The toast
 * and the activity launch use the inherited mContext, so a context must be set before signal
 * changes are made.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.play.CIPlus;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.DataUtil.ItemStateEnum;
import com.selnelor.tvsetting.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class TvChannelLogic<T> extends TvBaseLogic<T> implements IdInterface{

    private static final String TAG = TvChannelLogic.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile TvChannelLogic sTvChannelLogic;

    /**
     * Obtained when the singleton is constructed; every DTV network, config and CI Plus call in
     * this class goes through this one handle.
     */
    private DTV mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");

    private DTVConfig mDtvConfig = mDTV.getConfig();

    private TvChannelLogic(){

    }

    public static TvChannelLogic getInstance() {
        if (sTvChannelLogic == null) {
            synchronized (TvChannelLogic.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (sTvChannelLogic == null) {
                    sTvChannelLogic = new TvChannelLogic();
                }
            }
        }
        return sTvChannelLogic;
    }

    @Override
    public int setData(String groupType, String id, T value) {
        // The literals 0, 1 and 2 passed here are compared in setSignalType against the first
        // entry ItemIdForm's map holds for the satellite and cable ids. Every id, signal ids
        // included, still falls through to super.setData afterwards, so the base handling also
        // runs.
        switch (id) {
        case "ID_Signal_Cable":
            setSignalType(0);
            break;
        case "ID_Signal_Air":
            setSignalType(1);
            break;
        case "ID_Signal_Satellite":
            setSignalType(2);
            break;
        default:
            break;
        }

        return super.setData(groupType, id, value);
    }

    @Override
    public int setSysValue(String groupType, String id, int index) {
        switch (id) {
        case "ID_Standby_Search":
            // Index 1 means enabled: the same index goes to DTV config and, as a boolean, to
            // SystemSettingInterface, but only the config write's return value is reported back.
            int setReturnValue = mDtvConfig.setInt("bEnableAutoScan", index);
            LogHelper.debug("HiTvApp_Setting_", TAG ,"set StandbyAutoScan Value to DTVConfig: index = " + index + "setReturnValue" +setReturnValue);
            SystemSettingInterface.setStandbyScanEnable(index == 1);
            return setReturnValue;
        case "ID_Sound_System":
            return ATVChannelInterface.setAudioSystem(index);
        case "ID_Color_System":
            int actualValue = ATVChannelInterface.setColorSystem(index);
            return actualValue;
        default:
            break;
        }

        return super.setSysValue(groupType, id, index);
    }

    @Override
    public int getSysValue(String groupType, String id) {
        switch (id) {
        case "ID_Standby_Search":
            // The config value is read only for the log; the returned 1 or 0 comes from
            // SystemSettingInterface's flag.
            int value = mDtvConfig.getInt("bEnableAutoScan", 0);
            LogHelper.debug("HiTvApp_Setting_", TAG ,"set StandbyAutoScan Value to DTVConfig: index = " + value);
            boolean standbyScanEnable = SystemSettingInterface.getStandbyScanEnable();
            return standbyScanEnable? 1 : 0;
        case "ID_Sound_System":
            return ATVChannelInterface.getAudioSystem();
        case "ID_Color_System":
            return ATVChannelInterface.getColorSystem();
        case "ID_Signal_Switch":
            return getSignalType();
        default:
            break;
        }
        return super.getSysValue(groupType, id);
    }

    @Override
    public String[] getItems(String groupType, String id) {
        return super.getItems(groupType, id);
    }

    @Override
    public ItemStateEnum getItemState(String groupType, String id) {
        // Read once before the switch, so every case below sees the same source id for this query.
        int sourceID = TvSourceStateLogic.getInstance().getCurSourceID();
        switch (id) {
        case "ID_Record_List":
        case "ID_CAM_PIN":
            if (TvSourceStateLogic.getInstance().isDTVSource()) {
                return ItemStateEnum.ENABLE;
            } else {
                return ItemStateEnum.HIDE;
            }
        case "ID_FineTune_Scan":
            // Fine tune is shown only on source 0, and there it is greyed out unless the ATV
            // programme list has at least one entry.
            return sourceID == 0 ? isHasChannel() : ItemStateEnum.HIDE;
        case "ID_Manual_Search":
            // Manual search is hidden on source 20, the same source setSignalType switches to when
            // satellite is chosen.
            if (sourceID == 20) {
                return ItemStateEnum.HIDE;
            } else {
                return ItemStateEnum.ENABLE;
            }
        case "ID_Color_System":
        case "ID_Sound_System":
            return sourceID == 0 ? ItemStateEnum.ENABLE : ItemStateEnum.HIDE;
        case "ID_Satellite_Setup":
            return sourceID == 20 ? ItemStateEnum.ENABLE : ItemStateEnum.HIDE;
        case "ID_CI_Information":
            // CI information needs both a DTV source and a CI Plus card reporting status 1; every
            // other case hides it.
            if (TvSourceStateLogic.getInstance().isDTVSource() ) {
                boolean isCiPlusCardInserted = isCiPlusCardInserted();
                if (isCiPlusCardInserted ) {
                    return ItemStateEnum.ENABLE;
                } else {
                    return ItemStateEnum.HIDE;
                }
            }
            return ItemStateEnum.HIDE;
        default:
            break;
        }
        return super.getItemState(groupType, id);
    }
    /**
     * Returns the ItemIdForm map value for the signal id matching the live tuner. On DTV sources
     * the network type picks cable, satellite or air, with unlisted types falling back to cable.
     * On other sources the ATV tuner mode boolean is turned into an index by DataUtil.
     */
    private int getSignalType(){
        if(TvSourceStateLogic.getInstance().isDTVSource()){
            EnNetworkType nwType = mDTV.getNetworkManager().getCurrentNetworkType();
            LogHelper.debug("HiTvApp_Setting_", TAG, "getSignalType networkType = " + nwType);
            int signalType = 0;

            switch (nwType) {
            case CABLE:
            case ATSC_CAB:
            case ISDB_CAB:
                signalType = ItemIdForm.getIdToValueMap().get("ID_Signal_Cable")[0];
                break;
            case SATELLITE:
                signalType = ItemIdForm.getIdToValueMap().get("ID_Signal_Satellite")[0];
                break;
            case ATSC_T:
            case ISDB_TER:
            case DTMB:
            case TERRESTRIAL:
                signalType = ItemIdForm.getIdToValueMap().get("ID_Signal_Air")[0];
                break;
            default:
                signalType = ItemIdForm.getIdToValueMap().get("ID_Signal_Cable")[0];
                break;
            }

            return signalType;
        }else{
            return DataUtil.switchBoolToIndex(ATVChannelInterface.getTunerMode());
        }
    };

    /**
     * Returns early if the id map or its satellite entry is missing, and satellite always launches
     * source 20. Any other value counts as air unless it equals the cable value. Example: on TV
     * system 4 with current source 18, choosing cable sets destSource to 1 and launches it, while
     * choosing air keeps 18 and launches nothing.
     */
    private void setSignalType(int signalType) {
        int sourceType = SystemSettingInterface.getTvSystem();
        int curSource = SourceManagerInterface.getCurSourceId();
        int destSource = curSource;
        if (ItemIdForm.getIdToValueMap() == null) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "valueMap is null");
        return;
        }
        if (ItemIdForm.getIdToValueMap().get("ID_Signal_Satellite") == null) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "Constant.ID_SIGNAL_SATELLITE has not value in valueMap");
            return;
        }
        Integer[] satelliteArray = ItemIdForm.getIdToValueMap().get("ID_Signal_Satellite");
        if (signalType == satelliteArray[0]) {
            changeSource(20);
            return;
        }
        boolean isSwitchToCable = signalType == ItemIdForm.getIdToValueMap().get("ID_Signal_Cable")[0];
        // Systems 1, 4 and 5 only switch source. Systems 2 and 3 retune through
        // setSignalTypeToAmericas, and system 3 also moves to source 0 for cable. Unlisted systems
        // leave destSource equal to curSource, so nothing changes.
        switch (sourceType) {
        case 1:
            destSource = isSwitchToCable ? 1 : 2;
            break;
        case 2:
            EnNetworkType nwType = isSwitchToCable ? EnNetworkType.ATSC_CAB : EnNetworkType.ATSC_T;
            //save signal type in SystemSettings
            Settings.System.putInt(mContext.getContentResolver(), "atsc_network_type", isSwitchToCable ? 1 : 2);
            setSignalTypeToAmericas(isSwitchToCable, nwType);
            break;
        case 3:
            nwType = isSwitchToCable ? EnNetworkType.ISDB_CAB : EnNetworkType.ISDB_TER;
            setSignalTypeToAmericas(isSwitchToCable, nwType);
            if (isSwitchToCable) {
                destSource = 0;
            }
            break;
        case 4:
        case 5:
            if (isSwitchToCable) {
                destSource = 1;
            } else {
                destSource = 18 ;
            }
            break;
        default:
            break;
        }
        // Launching only on a real change avoids re-sending the activity intent for the source
        // already showing.
        if(destSource != curSource){
            changeSource(destSource);
        }
    }
    /**
     * Re-reads the TV system so that the system-3 cable case takes the ATV tuner-mode path even on
     * a DTV source. On non-DTV sources, tuner mode is set true for air and false for cable. A
     * toast naming the chosen signal is shown on every path, using mContext.
     */
    private void setSignalTypeToAmericas(boolean isSwitchToCable, EnNetworkType nwType) {
        int sourceType = SystemSettingInterface.getTvSystem();
        if (TvSourceStateLogic.getInstance().isDTVSource()) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "set " + nwType + "to DTV");
            if (sourceType == 3 && isSwitchToCable) {
                // cable on TV system 3 switches the tuner mode instead of the DTV network type
                ATVChannelInterface.setTunerMode(false);
            } else {
                mDTV.getNetworkManager().setCurrentNetworkType(nwType);
            }
        } else {
            LogHelper.debug("HiTvApp_Setting_", TAG, "set TunerMode to ATV");
            ATVChannelInterface.setTunerMode(!isSwitchToCable);
        }
        MyToast.makeText(mContext, isSwitchToCable ? R.string.signal_cab_type : R.string.signal_t_type, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the new source id to the TV UI's MainActivity in the SourceName extra.
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    private void changeSource(int sourceId) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "change source to " + sourceId);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("SourceName", sourceId);
        final ComponentName cn = new ComponentName("com.selnelor.tvui", "com.selnelor.tvui.MainActivity");
        intent.setComponent(cn);
        mContext.startActivity(intent);
    }
    /**
     * DISABLE when the ATV programme list is null or empty, ENABLE when it holds at least one
     * programme.
     */
    private ItemStateEnum isHasChannel() {
        ArrayList arrayList = ATVChannelInterface.getProgList();
        if(arrayList == null){
            return ItemStateEnum.DISABLE;
        }
        if(arrayList != null && arrayList.size() > 0){
            return ItemStateEnum.ENABLE;
        }else {
            return ItemStateEnum.DISABLE;
        }
    }

    /**
     * Returns true as soon as any slot in the CI Plus status list equals 1; a missing DTV handle,
     * CIPlus object or status list each yield false.
     */
    private boolean isCiPlusCardInserted(){
        if (mDTV == null) {
            return false;
        }

        CIPlus ciplus = mDTV.getCIPlus();
        if (ciplus == null) {
            return false;
        }

        List<Integer> cards = ciplus.getCIPlusCardStatus();
        if (cards == null) {
            return false;
        }

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i) == 1) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void setContext(Context context){
        super.setContext(context);
    }
}

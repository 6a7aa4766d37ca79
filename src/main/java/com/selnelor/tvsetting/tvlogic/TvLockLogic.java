/*
 * Reads and writes the TV lock settings that the settings screens show, keyed by string item ids.
 * The settings are the input, channel, key, menu and V-chip locks, per-source locks and the
 * unrated-TV block. Each id is routed to the DTV plugin config, the parental control manager or
 * SystemSettingInterface. Changes that affect playback also update closed captions, stop the
 * player or notify other components by broadcast. setContext must run before any call that touches
 * mContext or mSources.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.tv.TvInputManager;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.network.service.ClosedCaptionManager;
import com.selnelor.dtv.pc.ParentalControlManager;
import com.selnelor.dtv.play.EnStopType;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.CCInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.tvlogic.vchip.BaseRating;
import com.selnelor.tvsetting.tvlogic.vchip.RatingFactory;
import com.selnelor.tvsetting.tvlogic.vchip.RatingFactory.RatingType;
import com.selnelor.tvsetting.util.DataUtil;

import java.util.Arrays;

/**
 * Lazy singleton. One instance holds the DTV config and the cached source list for the whole
 * process.
 */
public class TvLockLogic<T> extends TvBaseLogic<T> implements IdInterface{
    private static final String TAG = "TvLockLogic";
    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile TvLockLogic sTvLockLogic;
    /**
     * Filled by setContext. cleanAllLock walks it, so it stays null until a context is set.
     */
    private String[] mSources = null;

    /**
     * Field initializers run before this body, so the null initializer on mDtvConfig below does
     * not undo this assignment.
     */
    private TvLockLogic(){
        mDtvConfig = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig();
    }
    private DTVConfig mDtvConfig = null;

    /*
     * singleton
     */
    public static TvLockLogic getInstance() {
        // Unsynchronized first check for speed, then a second check under the class lock so only
        // one thread constructs the instance.
        if (sTvLockLogic == null) {
            synchronized (TvLockLogic.class) {
                if (sTvLockLogic == null) {
                    sTvLockLogic = new TvLockLogic();
                }
            }
        }
        return sTvLockLogic;
    }

    @Override
    public int getSysValue(String groupType, String id) {
        // Each known lock id is answered as a 0/1 index. Lock type 1 backs the input switch, 2 the
        // channel lock and 3 the V-chip lock.
        if ("ID_Parent_Lock_Block_Unrated_TV".equals(id)) {

           ParentalControlManager mPCManager = DTV.getInstance("dtv-live://plugin.libhi_dtvplg")
                    .getParentalControlManager();
            // The unrated-TV block is read as the parental rate flag for MPAA_NONE.
            return mPCManager.getParentalRate(ParentalControlManager.EnMpaaType.MPAA_NONE) ? 1 :0;
        } else if ("ID_Parent_Lock_Vchip_Lock".equals(id)){
            return DataUtil.switchBoolToIndex(SystemSettingInterface.getLockEnable(3));
        } else if ("ID_Key_Lock".equals(id)){
            return SystemSettingInterface.isLSADCKeyEnable() ? 1 : 0;
        } else if ("ID_Channel_Lock".equals(id)){
            return DataUtil.switchBoolToIndex(SystemSettingInterface.getLockEnable(2));
        } else if ("ID_Menu_Lock".equals(id)){
            // Read straight from the DTV config key, defaulting to 0 when the key is unset.
            return mDtvConfig.getInt("bEnableMenuLock", 0);
        } else if ("ID_Input_Lock_Switch".equals(id)){
            return DataUtil.switchBoolToIndex(SystemSettingInterface.getLockEnable(1));
        }

        // Any other id is treated as a source name. Its position in the source_list resource is
        // the source id, and indexOf yields -1 when the name is not in the list.
        String[] allSourceList = mContext.getResources().getStringArray(R.array.source_list);
        int sourceId = Arrays.asList(allSourceList).indexOf(id);
        return DataUtil.switchBoolToIndex(SystemSettingInterface.getSrcLockEnable(sourceId));
    }

    @Override
    public int setSysValue(String groupType, String id, int index) {
        LogHelper.debug("HiTvApp_Setting_", TAG,"groupType:"+groupType+" id:"+id);
        int ret = 0;
        if ("ID_Parent_Lock_Block_Unrated_TV".equals(id)) {

            ParentalControlManager mPCManager = DTV.getInstance("dtv-live://plugin.libhi_dtvplg")
                    .getParentalControlManager();
            mPCManager.setParentalRate(ParentalControlManager.EnMpaaType.MPAA_NONE,
                    DataUtil.switchIndexToBool(index));
        } else if ("ID_Parent_Lock_Vchip_Lock".equals(id)){
            boolean lockEnable = DataUtil.switchIndexToBool(index);
            ret = SystemSettingInterface.setLockEnable(3, lockEnable);
            // The dependent V-chip items are refreshed only when the native call reports success
            // (0).
            if (ret == 0) {
                updateItem();
            }
        } else if ("ID_Key_Lock".equals(id)){
            ret = SystemSettingInterface.enableLSADCKey(DataUtil.switchIndexToBool(index));
        } else if ("ID_Channel_Lock".equals(id)){
            // Written both to the DTV config and to lock type 2. Captions are then hidden or
            // restored to match.
            mDtvConfig.setInt("bEnableProgramLock", index);
            ret = SystemSettingInterface.setLockEnable(2, DataUtil.switchIndexToBool(index));
            changeCCStatus(DataUtil.switchIndexToBool(index));
        } else if ("ID_Menu_Lock".equals(id)){
            ret = mDtvConfig.setInt("bEnableMenuLock", index);
        } else if ("ID_Clean_All".equals(id)){
            cleanAllLock();
        } else if ("ID_Input_Lock_Switch".equals(id)){
            boolean lockEnable = DataUtil.switchIndexToBool(index);
            ret = SystemSettingInterface.setLockEnable(1, lockEnable);
            updateItemById("ID_Input_Lock_Select");
            // Captions stay hidden only if the global input lock is on and the current source is
            // itself locked. Otherwise they are restored from the user's caption setting.
            if (lockEnable && SystemSettingInterface.getSrcLockEnable(TvSourceStateLogic.getInstance().getCurSourceID())) {
                changeCCStatus(true);
            } else {
                changeCCStatus(false);
            }
        } else {
            // Per-source lock, using the same name-to-index lookup as getSysValue.
            String[] allSourceList = mContext.getResources().getStringArray(R.array.source_list);
            int sourceId = Arrays.asList(allSourceList).indexOf(id);
            SystemSettingInterface.setSrcLockEnable(sourceId, DataUtil.switchIndexToBool(index));
            if (sourceId == SourceManagerInterface.getCurSourceId()) {
                if (DataUtil.switchIndexToBool(index)) {
                    // Locking the source being watched stops playback to a black screen at once.
                    // Unlocking it does not restart playback here.
                    getDtvPlayer().stop(EnStopType.BLACKSCREEN);
                }
                changeCCStatus(DataUtil.switchIndexToBool(index));
            }
            // Sent for every per-source change, even when the source is not current.
            broadCastLiveTv();
        }
        return ret;
    }

    /**
     * Update V-chip items' state, as LockEnable value has changed
     */
    private void updateItem(){
        // Re-queries these items so getItemState reflects the new V-chip lock flag.
        updateItemById("ID_Parent_Lock_Block_Unrated_TV");
        updateItemById("ID_Parent_Lock_Vchip_US_TV_Ratings");
        updateItemById("ID_Parent_Lock_Vchip_US_Movie_Ratings");
        updateItemById("ID_Parent_Lock_Vchip_CA_English_Ratings");
        updateItemById("ID_Parent_Lock_Vchip_CA_French_Ratings");
    }

    /**
     * When locking, captions are hidden in both the DTV layer and CCInterface. When unlocking, the
     * caption control value decides: 1 shows them, 2 shows them only while the music stream is
     * muted, and 0 or anything else keeps them hidden.
     */
    private void changeCCStatus(boolean isLock) {
        ClosedCaptionManager closedCaptionManager = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getCCManager();
        if (isLock) {
            closedCaptionManager.showCC(false);
            CCInterface.showCc(0);
        } else {
            int value = CCInterface.getCCControl();
            boolean isDTVShowCC = false;
            int isMWShowCC = 0;
            switch (value) {
                case 1: // open
                    isDTVShowCC = true;
                    isMWShowCC = 1;
                    break;
                case 2:// shown only while muted
                    isDTVShowCC = false;

                    AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    if(am.isStreamMute(AudioManager.STREAM_MUSIC)){
                        isDTVShowCC = true;
                        isMWShowCC = 1;
                    }
                    break;
                case 0:

                default:
                    break;
            }
            // Both layers get the same decision. For example, control 2 with audio unmuted sends
            // false and 0.
            DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getCCManager().showCC(isDTVShowCC);
            CCInterface.showCc(isMWShowCC);
        }
    }

    /**
     * Reuses the first existing player, or creates one when the manager has none.
     */
    private Player getDtvPlayer(){
        PlayerManager playerManager = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager();
        Player mPlayer;
        if (playerManager.getPlayers().size() == 0) {
            mPlayer = playerManager.createPlayer();
        } else {
            mPlayer = (Player) playerManager.getPlayers().get(0);
        }
        return mPlayer;
    }

    @Override
    public DataUtil.ItemStateEnum getItemState(String groupType, String id) {
        LogHelper.debug("HiTvApp_Setting_",TAG,"getItemState groupType:"+groupType+" id:"+id);
        // The input source selector is enabled only while the input lock switch is on. All V-chip
        // items follow lock type 3.
        switch (id){
            case "ID_Input_Lock_Select":

                return SystemSettingInterface.getLockEnable(1) ? DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
            case "ID_Parent_Lock_Block_Unrated_TV":
            case "ID_Parent_Lock_Vchip_US_TV_Ratings":
            case "ID_Parent_Lock_Vchip_US_Movie_Ratings":
            case "ID_Parent_Lock_Vchip_CA_English_Ratings":
            case "ID_Parent_Lock_Vchip_CA_French_Ratings":
                return SystemSettingInterface.getLockEnable(3) ? DataUtil.ItemStateEnum.ENABLE : DataUtil.ItemStateEnum.DISABLE;
            default:
                return super.getItemState(groupType, id);
        }

    }
    @Override
    public String[] getItems(String groupType, String id) {
        // The selector lists the available sources, the same list cached in mSources.
        if( "ID_Input_Lock_Select".equals(id) ) {
            return SourceManagerInterface.getSourceList(mContext);
        }
        return super.getItems(groupType, id);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        mSources = SourceManagerInterface.getSourceList(mContext);
    }


    @Override
    public int[] getArrayData(String groupType, String id) {
        LogHelper.debug("HiTvApp_Setting_",TAG,"groupType:"+groupType+" id:"+id);
        // Only the V-chip group is served from a rating object. A null rating or any other group
        // falls back to the base class.
        if ("ID_Parent_Lock_Vchip".equals(groupType)) {
            BaseRating rating = getRating(id);
            if (rating == null)
                return super.getArrayData(groupType, id);
            rating.getLock();
            int[] data = rating.getRatingData(id);
            return data;
        }
        return super.getArrayData(groupType, id);
    }

    @Override
    public int setData(String groupType, String id, T value) {
        LogHelper.debug("HiTvApp_Setting_",TAG,"groupType:"+groupType+" id:"+id+" value:"+value);

        // For V-chip ids the value is first stored in the rating object and then still passed to
        // super.setData. The value must be an Integer or the cast throws.
        if ("ID_Parent_Lock_Vchip".equals(groupType)) {
            BaseRating rating = getRating(id);
            if (rating == null)
                return super.setData(groupType, id, value);
            rating.setData(id, (Integer)value);
        }
        return super.setData(groupType, id, value);
    }

    /**
     * Maps the id to a rating type by substring, tested in this order, so an id matching several
     * patterns takes the first match. An id matching none is passed to the factory as UNKNOWN.
     */
    private BaseRating getRating(String id) {
        RatingType type = RatingType.UNKNOWN;
        if (id.contains("TV_Ratings")) {
            type = RatingType.USTV;
        } else if (id.contains("Movie_Ratings")) {
            type = RatingType.USMOVIE;
        } else if (id.contains("English_Ratings")) {
            type = RatingType.ENGLISH;
        } else if (id.contains("French_Ratings")) {
            type = RatingType.FRENCH;
        }
        return RatingFactory.createRating(type);
    }

    /**
     * Clears every per-source lock, the program, key and menu locks, lock type 2 and the platform
     * parental controls. It also writes a fixed value to the DTV config password key and then
     * broadcasts once.
     */
    private void cleanAllLock(){

        String[] allSourceList = mContext.getResources().getStringArray(R.array.source_list);
        // Each cached source name is mapped back to its index in the full source_list. This needs
        // mSources, so setContext must have run.
        for (int i =0 ;i<mSources.length;i++) {
            int sourceId = Arrays.asList(allSourceList).indexOf(mSources[i]);
            SystemSettingInterface.setSrcLockEnable(sourceId, false);
        }

        // The V-chip lock (type 3) and the input lock switch (type 1) are not touched here.
        mDtvConfig.setInt("bEnableProgramLock",0);
        SystemSettingInterface.enableLSADCKey(false);
        mDtvConfig.setInt("bEnableMenuLock", 0);
        mDtvConfig.setString("au8UserPW", "2AC3DF314204A8F9");
        SystemSettingInterface.setLockEnable(2, false);

        // Also turns off the Android TvInputManager parental controls, not just this app's own
        // flags.
        TvInputManager tvInputManager = (TvInputManager) mContext.getSystemService(Context.TV_INPUT_SERVICE);
        tvInputManager.setParentalControlsEnabled(false);

        broadCastLiveTv();
    }

    /**
     * Tells listeners holding the common permission that lock state changed, so they can re-read
     * it.
     */
    private void broadCastLiveTv(){
        Intent intent=new  Intent();
        intent.setAction("com.selnelor.action.LOCK_UPDATE");
        mContext.sendBroadcast(intent,"com.selnelor.permission.COMMON_PERMISSION");
    }

}

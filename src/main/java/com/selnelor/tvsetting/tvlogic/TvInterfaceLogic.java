/*
 * Routes each settings read, write, item-state, item-list and array request to the per-area logic
 * singleton that owns its group. It picks by groupType, and for some lists by id, in a fixed
 * if-else order where the first match wins. Picture, sound and advanced groups are recognised
 * through each delegate's isSubItem; time, channel, lock and update groups are recognised by fixed
 * id strings. setContext passes this object's context on to every delegate that accepts one, so it
 * must run before delegates that need a context are called.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.Context;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.util.DataUtil.ItemStateEnum;

class TvInterfaceLogic<T> extends TvBaseLogic<T>{
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile TvInterfaceLogic sTvInterface;


    private static String TAG = TvInterfaceLogic.class.getSimpleName();

    /**
     * Each field calls its delegate's getInstance, so building this router also creates every
     * delegate singleton.
     */
    private TvValueInterface mTvPictureLogic = TvPictureLogic.getInstance();
    private TvValueInterface mTvSoundLogic  = TvSoundLogic.getInstance();
    private TvValueInterface mTvTimeLogic = TvTimeLogic.getInstance();
    private TvValueInterface mTvChannelLogic = TvChannelLogic.getInstance();
    private TvValueInterface mTvLockLogic = TvLockLogic.getInstance();
    private TvValueInterface mTvUpdateLogic = TvUpdateLogic.getInstance();
    private TvValueInterface mTvAdvancedLogic = TvAdvancedLogic.getInstance();

    private TvInterfaceLogic(){

    }

    public static TvInterfaceLogic getInstance() {
        if (sTvInterface == null) {
            synchronized (TvInterfaceLogic.class) {
                if (sTvInterface == null) {
                    sTvInterface = new TvInterfaceLogic();
                }
            }
        }
        return sTvInterface;
    }

    @Override
    public int getSysValue(String groupType, String id){
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSysValue groupType:" + groupType + ";id:" + id);
        // Stays 0 when no branch matches; unlike getItemState this does not fall back to super,
        // and update groups are not routed here.
        int value = 0;
        if (mTvPictureLogic.isSubItem(groupType)) {
            value = mTvPictureLogic.getSysValue(groupType, id);
        } else if (mTvSoundLogic.isSubItem(groupType)) {
            value = mTvSoundLogic.getSysValue(groupType, id);
        } else if("ID_Time".equals(groupType)) {
            value = mTvTimeLogic.getSysValue(groupType, id);
        } else if("ID_Channel".equals(groupType)) {
            value = mTvChannelLogic.getSysValue(groupType, id);
        } else if(("ID_Lock".equals(groupType)) || "ID_Parent_Lock_Vchip".equals(groupType)) {
            value = mTvLockLogic.getSysValue(groupType, id);
        } else if (mTvAdvancedLogic.isSubItem(groupType)) {
            value = mTvAdvancedLogic.getSysValue(groupType, id);
        }

        return value;
    }

    @Override
    public int setSysValue(String groupType, String id, int index){
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSysValue groupType:" + groupType + ";id:" + id);
        // Also 0 when no group matches, in which case nothing is written.
        int setReturnValue = 0;
        if (mTvPictureLogic.isSubItem(groupType)) {
            setReturnValue = mTvPictureLogic.setSysValue(groupType, id, index);
        } else if (mTvSoundLogic.isSubItem(groupType)) {
            setReturnValue = mTvSoundLogic.setSysValue(groupType, id, index);
        } else if("ID_Time".equals(groupType)) {
            setReturnValue = mTvTimeLogic.setSysValue(groupType, id, index);
        } else if("ID_Channel".equals(groupType)) {
            setReturnValue = mTvChannelLogic.setSysValue(groupType, id, index);
        } else if(("ID_Lock".equals(groupType)) || "ID_Parent_Lock_Vchip".equals(groupType)) {
            setReturnValue = mTvLockLogic.setSysValue(groupType, id, index);
        } else if (mTvAdvancedLogic.isSubItem(groupType)) {
            setReturnValue = mTvAdvancedLogic.setSysValue(groupType, id, index);
        }
        return setReturnValue;
    }

    @Override
    public ItemStateEnum getItemState(String groupType, String id) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "getItemState groupType:" + groupType + ";id:" + id);
        // Unmatched groups fall through to super.getItemState, so every branch overwrites this
        // default.
        ItemStateEnum state = ItemStateEnum.ENABLE;
         if (mTvPictureLogic.isSubItem(groupType)) {
            state = mTvPictureLogic.getItemState(groupType, id);
        } else if (mTvSoundLogic.isSubItem(groupType)) {
            state = mTvSoundLogic.getItemState(groupType, id);
        } else if("ID_Channel".equals(groupType)) {
            state = mTvChannelLogic.getItemState(groupType, id);
        } else if("ID_Time".equals(groupType)) {
            state = mTvTimeLogic.getItemState(groupType, id);
        } else if(("ID_Lock".equals(groupType)) || "ID_Parent_Lock_Vchip".equals(groupType)) {
            state = mTvLockLogic.getItemState(groupType, id);
        } else if (mTvAdvancedLogic.isSubItem(groupType)) {
            state = mTvAdvancedLogic.getItemState(groupType, id);
        } else {
            state = super.getItemState(groupType, id);
        }

        return state;
    }

    @Override
    public String[] getItems(String groupType, String id) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "getItems groupType:" + groupType + ";id:" + id);
        // Group checks run before the id checks, so an ID_Input_Lock_Select or update id inside
        // the channel, time or advanced group goes to that group's delegate instead.
        String[] array = null;
        if ("ID_Channel".equals(groupType)) {
            return mTvChannelLogic.getItems(groupType, id);
        } else if ("ID_Time".equals(groupType)) {
            return mTvTimeLogic.getItems(groupType, id);
        } else if (mTvAdvancedLogic.isSubItem(groupType)) {
            return mTvAdvancedLogic.getItems(groupType, id);
        } else if ("ID_Input_Lock_Select".equals(id)) {
            return mTvLockLogic.getItems(groupType, id);
        } else if ("ID_Update_Local".equals(id)
                || "ID_Update_Online".equals(id)) {
            return mTvUpdateLogic.getItems(groupType, id);
        }
        array = super.getItems(groupType, id);

        return array;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // With a TvValueInterface argument these calls pick the private overload below rather than
        // this method, so there is no recursion. super.setContext is called before the delegates
        // are handed mContext.
        setContext(mTvPictureLogic);
        setContext(mTvSoundLogic);
        setContext(mTvAdvancedLogic);
        setContext(mTvTimeLogic);
        setContext(mTvChannelLogic);
        setContext(mTvLockLogic);
        setContext(mTvUpdateLogic);
    }

    private void setContext(TvValueInterface valueInterface) {
        // Delegates that do not implement TvContextInerface are skipped silently and get no
        // context.
        if( valueInterface instanceof TvContextInerface){
            ((TvContextInerface)valueInterface).setContext(mContext);
        }
    }

    @Override
    public int[] getArrayData(String groupType, String id){
        LogHelper.debug("HiTvApp_Setting_", TAG, "getArrayData groupType:" + groupType + ";id:" + id);
        // Only the V-chip lock group has its own array data; all other groups use the base
        // implementation.
        if ("ID_Parent_Lock_Vchip".equals(groupType)) {
            return mTvLockLogic.getArrayData(groupType, id);
        }
        return super.getArrayData(groupType, id);
    }

    @Override
    public int setData(String groupType, String id, T value) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "setData groupType:" + groupType + ";id:" + id);
        // Channel signal selections reach TvChannelLogic.setData through the last branch; groups
        // with no branch go to super.setData.
        if ("ID_Parent_Lock_Vchip".equals(groupType)) {
            return mTvLockLogic.setData(groupType, id, value);
        }else if(mTvAdvancedLogic.isSubItem(groupType)){
            return mTvAdvancedLogic.setData(groupType,id,value);
        }else if("ID_Update".equals(groupType)){
            return mTvUpdateLogic.setData(groupType, id, value);
        }else if("ID_Channel".equals(groupType)){
            return mTvChannelLogic.setData(groupType, id, value);
        }
        return super.setData(groupType, id, value);
    }
}

/*
 * Provides default implementations of the TV context and value interfaces: value getters and
 * setters return 0, empty arrays, false or ENABLE, and only the context and the refresh listeners
 * hold state. Listeners live in a static map keyed by item id and shared by all instances and
 * subclasses, so updateItemById on any instance refreshes the listener that any other instance
 * registered for that id.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.Context;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.data.DataRefreshListener;
import com.selnelor.tvsetting.util.DataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * TvBaseLogic original TvSetting logic.
 */
class TvBaseLogic<T> implements TvContextInerface, TvValueInterface<T> {

    /**
     * One listener per id: a later registration replaces the earlier one, and groupType is not
     * part of the key.
     */
    protected static Map<String, DataRefreshListener> sDataListenerMap =
            new HashMap<>();
    protected Context mContext;

    public TvBaseLogic() {
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public int getSysValue(String groupType, String id) {
        return 0;
    }

    @Override
    public int setSysValue(String groupType, String id, int index) {
        return 0;
    }

    @Override
    public String[] getItems(String groupType, String id) {
        return new String[0];
    }

    @Override
    public void setDataRefreshListener(String groupType, String id, DataRefreshListener listener) {
        // A null id or listener is ignored, so an existing registration cannot be removed through
        // this call.
        if (id == null || listener == null) {
            return;
        }
        sDataListenerMap.put(id, listener);
    }

    @Override
    public DataUtil.ItemStateEnum getItemState(String groupType, String id) {
        return DataUtil.ItemStateEnum.ENABLE;
    }

    @Override
    public int[] getArrayData(String groupType, String id) {
        return new int[0];
    }

    @Override
    public int setData(String groupType, String id, T value) {
        return 0;
    }

    @Override
    public boolean isSubItem(String groupType) {
        return false;
    }

    @Override
    public void updateItemById(String id) {
        LogHelper.debug("HiTvApp_Setting_", "TvBaseLogic", "updateItemById:" + id);
        // Does nothing when no listener is registered for the id.
        DataRefreshListener dataRefreshListener = sDataListenerMap.get(id);
        if (dataRefreshListener != null) {
            dataRefreshListener.refresh();
        }
    }
}

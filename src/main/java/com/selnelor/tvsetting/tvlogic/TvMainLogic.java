package com.selnelor.tvsetting.tvlogic;

import android.content.Context;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.util.DataUtil;

import java.util.Map;

/**
 * Front for TvInterfaceLogic that turns raw system values into UI list indexes and back, using the
 * index map.
 */
public class TvMainLogic<T> extends TvBaseLogic<T> implements IndexMapInterface {
    private static volatile TvMainLogic sTvMainLogic;
    /**
     * The delegate is fixed when the instance is built; every call is forwarded to it.
     */
    private TvValueInterface mTvInterfaceLogic = TvInterfaceLogic.getInstance();
    private static String TAG = "TvMainLogic";
    private Map<String, Map<Integer, String>> map;

    private TvMainLogic() {
    }

    public static TvMainLogic getInstance() {
        if (sTvMainLogic == null) {
            synchronized (TvMainLogic.class) {
                if (sTvMainLogic == null) {
                    sTvMainLogic = new TvMainLogic();
                }
            }
        }
        return sTvMainLogic;
    }


    /**
     * get map for value index
     */
    @Override
    public Map<String, Map<Integer, String>> getIndexMap() {
        return map;
    }

    /**
     * set the map for value index
     */
    @Override
    public void setIndexMap(Map<String, Map<Integer, String>> map) {
        this.map = map;
    }

    /**
     * to get value
     *
     * @param groupType item info
     * @param id        item id
     * @return value index in UI from 0 to max-1
     */
    @Override
    public int getSysValue(String groupType, String id) {
        int value = 0;
        try {

            //get raw value from the interface logic
            value = mTvInterfaceLogic.getSysValue(groupType, id);
            LogHelper.debug("HiTvApp_Setting_", TAG, "get groupType:" + groupType + ";id:" + id + ";value:" + value);

            // map gives, per id, UI index to item id; ItemIdForm gives item id to the raw values
            // it covers. Example: subMap {0:"A", 1:"B"} with "B" mapped to [3, 5] turns raw 5 into
            // index 1.
            if (map != null && map.containsKey(id)) {
                Map<Integer, String> subMap = map.get(id);
                Map<String, Integer[]> valueMap = ItemIdForm.getIdToValueMap();
                for (Map.Entry<Integer, String> entry : subMap.entrySet()) {
                    String itemId = entry.getValue();
                    if (itemId != null && valueMap.containsKey(itemId)) {
                        Integer[] values = valueMap.get(itemId);
                        for (int i : values) {
                            if (i == value) {
                                // First match wins, in the sub map's iteration order.
                                return entry.getKey();
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "subMap.containsKey(index):index is InValid key");
        } catch (IllegalStateException e) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "entry.getValue() failed");
        }
        // Without a map entry or a match, the raw value is returned unchanged. After a caught
        // exception it is whatever was read, 0 if the read itself failed.
        return value;
    }

    /**
     * to set value
     *
     * @param groupType item info
     * @param id        item id
     * @param index     value index in UI from 0 to max-1
     * @return error code
     */
    @Override
    public int setSysValue(String groupType, String id, int index) {
        int value = index;
        try {

            LogHelper.debug("HiTvApp_Setting_", TAG, "set groupType:" + groupType + ";id:" + id + ";index:" + index);


            if (map != null && map.containsKey(id)) {
                Map<Integer, String> subMap = map.get(id);
                // An index not in the sub map is passed through as the raw value.
                if (subMap.containsKey(index)) {
                    String itemId = subMap.get(index);
                    if (itemId != null) {
                        Integer[] temp = ItemIdForm.getIdToValueMap().get(itemId);
                        if (temp == null || temp.length == 0) {
                            LogHelper.debug("HiTvApp_Setting_", TAG, "no id:" + itemId);
                            // An item id with no raw values is rejected with -1 and nothing is
                            // written.
                            return -1;
                        }
                        // When an item covers several raw values, the first is the one written.
                        value = temp[0];
                    }
                }
            }
            return mTvInterfaceLogic.setSysValue(groupType, id, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -1;
        } catch (ClassCastException e) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "subMap.containsKey(index):index is InValid key");
        }
        // Reached only after a caught ClassCastException; returns the value worked out so far,
        // not the delegate's result.
        return value;
    }


    /**
     * get  item values list in string
     */
    @Override
    public String[] getItems(String groupType, String id) {
        super.getItems(groupType, id);

        // Only the delegate's list is returned; the base class result is not used.
        return mTvInterfaceLogic.getItems(groupType, id);
    }

    /**
     * get item state
     */
    @Override
    public DataUtil.ItemStateEnum getItemState(String groupType, String id) {
        super.getItemState(groupType, id);
        return mTvInterfaceLogic.getItemState(groupType, id);
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * init context here and in TvInterfaceLogic
     */
    @Override
    public void setContext(Context mContext) {
        super.setContext(mContext);
        // The delegate gets the same context only if it implements TvContextInerface.
        if (mTvInterfaceLogic instanceof TvContextInerface) {
            ((TvContextInerface) mTvInterfaceLogic).setContext(this.mContext);
        }

    }

    /**
     * get array data by item id.
     *
     * @param groupType item info
     * @param id        item id
     */
    @Override
    public int[] getArrayData(String groupType, String id) {
        super.getArrayData(groupType, id);
        return mTvInterfaceLogic.getArrayData(groupType, id);
    }

    /**
     * set logic data of menu item
     *
     * @param groupType item info
     * @param id        item id
     * @param value     current value
     */
    @Override
    public int setData(String groupType, String id, T value) {
        super.setData(groupType, id, value);
        LogHelper.debug("HiTvApp_Setting_", TAG, "groupType:" + groupType + " id:" + id + " value:" + value);
        return mTvInterfaceLogic.setData(groupType, id, value);
    }

    /**
     * to judge whether the group is a sub item
     *
     * @param groupType item info
     */
    @Override
    public boolean isSubItem(String groupType) {
        // Decided by the delegate alone.
        return mTvInterfaceLogic.isSubItem(groupType);
    }


}

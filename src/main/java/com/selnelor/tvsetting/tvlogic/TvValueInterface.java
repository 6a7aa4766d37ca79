/*
 * Declares the contract for settings items addressed by a group id and an item id: integer reads
 * and writes, a typed write of T, item lists, item state, refresh listeners and a sub-item check.
 */
package com.selnelor.tvsetting.tvlogic;

import com.selnelor.tvsetting.data.DataRefreshListener;
import com.selnelor.tvsetting.util.DataUtil;

public interface TvValueInterface<T> {

    int getSysValue(String groupId, String id);

    int[] getArrayData(String groupId, String id);

    int setSysValue(String groupId, String id, int index);

    int setData(String groupId, String id, T data);

    void updateItemById(String id);

    DataUtil.ItemStateEnum getItemState(String groupId, String id);

    void setDataRefreshListener(String groupId, String id, DataRefreshListener listener);

    String[] getItems(String groupId, String id);

    boolean isSubItem(String id);
}

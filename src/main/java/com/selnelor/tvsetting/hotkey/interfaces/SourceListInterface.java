/*
 * Contract for a selectable list of input sources: read entries and current position, act on a
 * chosen position, then release it.
 */
package com.selnelor.tvsetting.hotkey.interfaces;

import com.selnelor.tvsetting.hotkey.model.SourceItem;

import java.util.List;

public interface SourceListInterface {
    List<SourceItem> getSuportSourceList();

    int getCurrentSourcePostion();

    boolean doSelectedItemLogic(int position);

    SourceItem getCurrentSelectItem();

    void onDestroy();
}

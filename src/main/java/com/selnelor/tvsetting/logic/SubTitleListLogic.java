/*
 * Builds the subtitle list menu entry as one widget made from the first child of the menu item
 * passed to initData. The widget has no arrow, and its value callbacks do nothing.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ingroup TV_SETTING_GRP
 * @class SubTitleListLogic
 * @brief Implement the subtitle list entry.
 */
public class SubTitleListLogic implements InterfaceLogic {

    private static final String TAG = "SubTitleListLogic";
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    public SubTitleListLogic() {
    }

    public SubTitleListLogic(Context context) {
    }

    /**
     * Get the init widget type list which only has one SubtitleListlist widget.
     */
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType subtitleList = new WidgetType();
        // initData must have run first. Otherwise modeList is empty and get(0) throws
        // IndexOutOfBoundsException.
        subtitleList.setName(modeList.get(0).getName());
        subtitleList.setType(modeList.get(0).getType());
        subtitleList.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        subtitleList.setIshaveArrow(false);
        subtitleList
                .setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

                    // Both callbacks do nothing and return 0, so selecting the entry stores no
                    // value.
                    public int setSysValue(
                            int value) {
                        return 0;
                    }

                    public int getSysValue() {
                        return 0;
                    }
                });

        mWidgetList.add(subtitleList);

        return mWidgetList;
    }

    /**
     * Both handlers are ignored, so this entry never opens a dialog itself.
     */
    public void setHandler(Handler refreshHandler,
            Handler dialogHandler) {

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        modeList = menuItem.getChildrenItem();
    }
}

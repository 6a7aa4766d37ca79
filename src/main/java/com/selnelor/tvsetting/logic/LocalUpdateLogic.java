/*
 * Builds the single local update settings row from the first child of the menu item given to
 * initData, copying that child's shown name, type and enable state into a WidgetType. The row's
 * value accessor touches no system setting, and both of its methods return 0. initData must run
 * before getWidgetTypeList, because that is where the context and child list are set.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class LocalUpdateLogic implements InterfaceLogic {
    private static final String TAG = "LocalUpdateLogic";
    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mLocalSwdtOnoff = new WidgetType();
        // Only index 0 is read, so a menu item with no children makes this throw
        // IndexOutOfBoundsException.
        mLocalSwdtOnoff.setName(modeList.get(0).getNameToShow(mContext));
        mLocalSwdtOnoff.setType(modeList.get(0).getType());
        // Every enable mode except DISABLE enables the row, and the raw mode is still passed
        // through setEnableMode below.
        mLocalSwdtOnoff.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mLocalSwdtOnoff.setEnableMode(modeList.get(0).getEnable());
        mLocalSwdtOnoff.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int currentValue) {
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mLocalSwdtOnoff);
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler mHandler, Handler mDiaHandle) {
    }

    @Override
    public void initData(Context mContext, MenuItem menuItem) {
        this.mContext = mContext;
        modeList = menuItem.getChildrenItem();
    }

}

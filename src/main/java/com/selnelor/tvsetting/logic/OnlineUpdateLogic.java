/*
 * Exposes a single menu row built from the first child item, whose accessor stores nothing:
 * setting a value has no effect and reading always gives 0.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.model.WidgetType.AccessSysValueInterface;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class OnlineUpdateLogic implements InterfaceLogic {
    private final static String TAG = "OnlineUpdateLogic";

    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * initData must run first; with no child items, modeList.get(0) throws
     * IndexOutOfBoundsException.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType harddisk = new WidgetType();
        harddisk.setName(modeList.get(0).getNameToShow(mContext));
        harddisk.setType(modeList.get(0).getType());
        harddisk.setEnable(!modeList.get(0).getEnable().equals(ViewType.DISABLE));
        harddisk.setEnableMode(modeList.get(0).getEnable());
        harddisk.setmAccessSysValueInterface(new AccessSysValueInterface() {
            @Override
            public int setSysValue(int value) {
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(harddisk);

        return mWidgetList;
    }

    /**
     * Handlers are ignored, since the row never posts refresh or dialog messages.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
    }

    @Override
    public void initData(Context mContext, MenuItem mItem) {
        this.mContext = mContext;
        modeList = mItem.getChildrenItem();
        LogHelper.d(TAG, "modeList size : " + modeList.size());
    }
}

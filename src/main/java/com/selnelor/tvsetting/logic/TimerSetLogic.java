/*
 * Builds two widgets, date set and time set, from the first two child items given to initData.
 * Their callbacks return 0 and change nothing, so the page shows entries but stores no state here.
 * setHandler keeps no handlers. initData must run before getWidgetTypeList, because the widgets
 * read modeList by position.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimerSetLogic implements InterfaceLogic {
    private static final String TAG = "TimerSetLogic";

    /**
     * Positions 0 and 1 must exist, or getWidgetTypeList throws IndexOutOfBoundsException.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private Context mContext;

    public TimerSetLogic() {
    }

    public TimerSetLogic(Context context) {
        mContext = context;
        Calendar.getInstance();
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        // date set
        WidgetType mdateSet = new WidgetType();
        mdateSet.setName(modeList.get(0).getNameToShow(mContext));
        mdateSet.setType(modeList.get(0).getType());
        mdateSet.setEnable(! modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mdateSet.setEnableMode(modeList.get(0).getEnable());
        mdateSet.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            public int setSysValue(int i) {
                return 0;
            }

            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mdateSet);
        // time set
        WidgetType mtimeSet = new WidgetType();
        mtimeSet.setName(modeList.get(1).getNameToShow(mContext));
        mtimeSet.setType(modeList.get(1).getType());
        mtimeSet.setEnable(! modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mtimeSet.setEnableMode(modeList.get(1).getEnable());
        mtimeSet.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            public int setSysValue(int i) {
                return 0;
            }

            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mtimeSet);
        return mWidgetList;
    }

    /**
     * Accepts both handlers and keeps neither, since no callback here posts messages.
     */
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;

        modeList = menuItem.getChildrenItem();
        Calendar.getInstance();
    }

}

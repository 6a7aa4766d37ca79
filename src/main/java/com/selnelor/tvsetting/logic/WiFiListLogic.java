/*
 * Builds a one-row menu from the first child of the menu item given to initData; the row's
 * callback neither changes nor reports a setting.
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

public class WiFiListLogic implements InterfaceLogic {

    private Context mContext;
    /**
     * Needs at least one entry before getWidgetTypeList runs, because the default empty list makes
     * get(0) throw.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private static final String TAG = "WiFiListLogic";

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        WidgetType mWifiList = new WidgetType();
        mWifiList.setName(modeList.get(0).getNameToShow(mContext));
        mWifiList.setType(modeList.get(0).getType());
        mWifiList.setEnable(!(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mWifiList.setEnableMode(modeList.get(0).getEnable());
        mWifiList.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            // Both callbacks do nothing and return 0, so selecting the row changes no setting
            // here.
            @Override
            public int setSysValue(int i) {
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mWifiList);
        return mWidgetList;
    }

    /**
     * Both handlers are ignored; this menu sends no refresh or dialog messages.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
        LogHelper.d(TAG, "modeList size : " + modeList.size());
    }

}

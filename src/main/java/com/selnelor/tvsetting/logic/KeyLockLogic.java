/*
 * Offers one on/off setting for the LSADC keys through SystemSettingInterface, with 1 enabling and
 * 0 disabling them. initData must run before getWidgetTypeList, because it is the only place that
 * stores the context and the child items; the Context constructor keeps nothing.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class KeyLockLogic implements InterfaceLogic {
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private Context mContext;

    public KeyLockLogic() {
    }

    public KeyLockLogic(Context context) {
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        /*
         * Key Lock
         */
        WidgetType mKeyLock = new WidgetType();
        mKeyLock.setName(modeList.get(0).getNameToShow(mContext));
        mKeyLock.setType(modeList.get(0).getType());
        mKeyLock.setEnable((!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mKeyLock.setEnableMode(modeList.get(0).getEnable());
        mKeyLock.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i_value) {
                // Only enabling returns the interface's result; disabling returns 0, and a value
                // other than 0 or 1 changes nothing and also returns 0.
                int res = 0;
                if (i_value==1) {
                    res = SystemSettingInterface.enableLSADCKey(true);
                } else if (i_value==0) {
                    SystemSettingInterface.enableLSADCKey(false);
                }
                return res;
            }

            @Override
            public int getSysValue() {
                // Reports 1 when enabled and 0 otherwise, the same codes setSysValue accepts.
                boolean value = SystemSettingInterface.isLSADCKeyEnable();
                return value ? 1 : 0;
            }
        });
        mKeyLock.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mKeyLock);

        return mWidgetList;
    }

    /**
     * No refresh or dialog is needed, so both handlers are ignored.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();

    }

}

/*
 * Exposes one on/off menu lock row whose value lives in the DTV configuration under the key
 * "bEnableMenuLock". initData fetches the DTV instance and its config and records the child list.
 * getWidgetTypeList must come after initData, because the row reads child 0 and the accessor
 * dereferences mDtvConfig.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MenuLockLogic implements InterfaceLogic {

    private static final String TAG = "MenuLockLogic";
    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    public DTV mDTV = null;
    public DTVConfig mDtvConfig = null;


    WidgetType mCCModeDTV;
    WidgetType mCCModeATV;

    public MenuLockLogic() {
    }

    /**
     * The Context argument is not stored, so mContext is set only in initData.
     */
    public MenuLockLogic(Context context) {
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mMenuLock = new WidgetType();//Menu Lock
        mMenuLock.setName(modeList.get(0).getNameToShow(mContext));
        mMenuLock.setType(modeList.get(0).getType());
        mMenuLock.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMenuLock.setEnableMode(modeList.get(0).getEnable());
        mMenuLock.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int currentValue) {
                // The row index is stored as the config value unchanged.
                int res = mDtvConfig.setInt("bEnableMenuLock", currentValue);
                return res;
            }

            @Override
            public int getSysValue() {
                // Defaults to 0 when the key is absent, so an unset lock reads as the first on_off
                // choice.
                int res = mDtvConfig.getInt("bEnableMenuLock", 0);
                return res;
            }
        });
        mMenuLock.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mMenuLock);
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler mHandler, Handler mDiaHandle) {
    }

    @Override
    public void initData(Context mContext, MenuItem menuItem) {
        this.mContext = mContext;
        modeList = menuItem.getChildrenItem();
        // Each call to initData asks DTV.getInstance again and replaces both mDTV and mDtvConfig.
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();
    }

}

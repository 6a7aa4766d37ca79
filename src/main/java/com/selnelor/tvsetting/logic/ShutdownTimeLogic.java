/*
 * Builds two widgets for the power-off schedule: a repeat selector backed by the off_repeat table
 * and a time value. Both are stored as integers in a settings provider through ProviderHelper.
 * initData must run first to supply the context, whose content resolver every read and write uses,
 * and at least two child menu items, which are read by position. Unlike the audio logics, writes
 * here post no refresh message, since setHandler ignores its handlers.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ShutdownTimeLogic implements InterfaceLogic {
    private static final String TAG = "ShutdownTimeLogic";
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private Context mContext;

    public ShutdownTimeLogic() {
    }

    public ShutdownTimeLogic(Context c) {
        mContext = c;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        WidgetType mOffRepeat;
        mOffRepeat = new WidgetType();
        mOffRepeat.setName(modeList.get(0).getNameToShow(mContext));
        mOffRepeat.setType(modeList.get(0).getType());
        mOffRepeat.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mOffRepeat.setEnableMode(modeList.get(0).getEnable());
        // Stores the selected index unchanged under "setting_poweroff_repeat". Reads fall back to
        // 0, so the first off_repeat entry is shown until a value is saved.
        mOffRepeat.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mOffRepeat setSysValue i = " + i);
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_poweroff_repeat", i);
                // Always returns 0; nothing from putInt is passed back to the caller.
                return 0;
            }

            @Override
            public int getSysValue() {
                int ret = 0;
                ret = ProviderHelper.getInt(mContext.getContentResolver(), "setting_poweroff_repeat", 0);
                LogHelper.d(TAG, "mOffRepeat getSysValue ret = " + ret);
                return ret;
            }
        });
        mOffRepeat.setData(Util.createArrayOfParameters(InterfaceValueMaps.off_repeat));
        mWidgetList.add(mOffRepeat);

        WidgetType moffTimeSet;
        moffTimeSet = new WidgetType();
        moffTimeSet.setName(modeList.get(1).getNameToShow(mContext));
        moffTimeSet.setType(modeList.get(1).getType());
        moffTimeSet.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        moffTimeSet.setEnableMode(modeList.get(1).getEnable());
        // This widget gets no arrow and no list of choices from a table, unlike the repeat
        // selector. Its value is kept under "setting_poweroff_time" with the same 0 fallback.
        moffTimeSet.setIshaveArrow(false);
        moffTimeSet.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "moffTimeSet setSysValue i = " + i);
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_poweroff_time", i);
                return 0;
            }

            @Override
            public int getSysValue() {
                int ret = 0;
                ret = ProviderHelper.getInt(mContext.getContentResolver(), "setting_poweroff_time", 0);
                LogHelper.d(TAG, "moffTimeSet getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(moffTimeSet);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler handler, Handler dialogHandler) {
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

}

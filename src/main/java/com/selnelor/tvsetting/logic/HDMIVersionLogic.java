/*
 * Offers one HDMI version setting that stores an HDMI input EDID type through
 * SystemSettingInterface. Both callbacks go through the table InterfaceValueMaps.hdmi_version,
 * which also supplies the widget's option list, so display position, stored type and read-back
 * index stay in step. initData must supply at least one child item before getWidgetTypeList runs.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HDMIVersionLogic implements InterfaceLogic {
    private static final String TAG = "HDMIVersionLogic";

    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    public HDMIVersionLogic() {
    }

    public HDMIVersionLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        /*
         * HDMI version
         */
        WidgetType HDMIVersion = new WidgetType();
        HDMIVersion.setName(modeList.get(0).getNameToShow(mContext));
        HDMIVersion.setType(modeList.get(0).getType());
        HDMIVersion.setEnable((!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        HDMIVersion.setEnableMode(modeList.get(0).getEnable());
        HDMIVersion.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i_value) {
                LogHelper.d(TAG, "HDMIVersion setSysValue i = " + i_value);
                // The widget index picks a row of hdmi_version and its first column is the EDID
                // type passed to setHdmirxEdidType; that call's result goes back to the widget.
                int res = SystemSettingInterface.setHdmirxEdidType(InterfaceValueMaps.hdmi_version[i_value][0]);
                return res;
            }

            @Override
            public int getSysValue() {
                int m = SystemSettingInterface.getHdmirxEdidType();
                LogHelper.d(TAG, "HDMIVersion getSysValue m = " + m);
                // Turns the EDID type read back into a row index of the same table used by
                // setSysValue.
                return Util.getIndexFromArray(m, InterfaceValueMaps.hdmi_version);
            }
        });
        HDMIVersion.setData(Util.createArrayOfParameters(InterfaceValueMaps.hdmi_version));
        mWidgetList.add(HDMIVersion);

        return mWidgetList;
    }

    /**
     * Nothing here needs a refresh or dialog, so both handlers are ignored.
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

/*
 * Builds the widgets of the HDMI CEC page from the children of a menu item. initData must run
 * first: it stores the context and the child list that getWidgetTypeList reads by position. Four
 * children become on/off switches whose setSysValue and getSysValue translate between a row of
 * InterfaceValueMaps.on_off and the boolean CECInterface calls. The fifth child becomes an entry
 * that opens a CECListDialog when chosen.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.CECInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.CECListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The Hi-Link (HDMI CEC) page: on/off switches for CEC, one touch play, standby and device menu
 * control, and an entry that opens the list of CEC devices.
 */
public class CECLogic implements InterfaceLogic {
    private static final String TAG = "CECLogic";
    /**
     * These constants are positions in the menu item's children, so the menu must list at least
     * five children in this order.
     */
    private static final int CEC = 0;
    private static final int ONE_TOUCH_PLAY = 1;
    private static final int STANDBY = 2;
    private static final int DEVICE_MENU_CONTROL = 3;
    private static final int DEVICE_LIST = 4;

    private Context mContext;
    /**
     * Empty until initData replaces it; building widgets before that throws
     * IndexOutOfBoundsException at modeList.get.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    public CECLogic() {
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        // Runs from 0 to 3 inclusive, giving four switches in page order.
        for (int i = CEC; i <= DEVICE_MENU_CONTROL; i++) {
            mWidgetList.add(createSwitch(i));
        }

        WidgetType deviceList = createWidget(DEVICE_LIST);
        // Choosing the entry opens the device list instead of stepping through values.
        deviceList.setIshaveArrow(false);
        deviceList.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "deviceList setSysValue i = " + i);
                // Uses the context saved by initData.
                CECListDialog dialog = new CECListDialog(mContext, R.style.DIM_STYLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // Returns the index it got unchanged; no platform value is involved.
                return i;
            }

            @Override
            public int getSysValue() {
                // The entry holds no value, so it always reports index 0.
                return 0;
            }
        });
        mWidgetList.add(deviceList);
        return mWidgetList;
    }

    private WidgetType createWidget(int index) {
        WidgetType widget = new WidgetType();
        widget.setName(modeList.get(index).getNameToShow(mContext));
        widget.setType(modeList.get(index).getType());
        // Only DISABLE turns the widget off; the exact view type is still passed on through
        // setEnableMode.
        widget.setEnable(!modeList.get(index).getEnable().equals(MenuItem.ViewType.DISABLE));
        widget.setEnableMode(modeList.get(index).getEnable());
        return widget;
    }

    private WidgetType createSwitch(final int index) {
        WidgetType widget = createWidget(index);
        widget.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // i is a row of on_off; the row's first column is the platform value, and any
                // nonzero value means on.
                boolean on = InterfaceValueMaps.on_off[i][0] != 0;
                LogHelper.d(TAG, "switch " + index + " setSysValue on = " + on);
                switch (index) {
                    case CEC:
                        return CECInterface.enableCEC(on);
                    case ONE_TOUCH_PLAY:
                        return CECInterface.enableCECOneTchPly(on);
                    case STANDBY:
                        return CECInterface.enableCECStandBy(on);
                    // Index 3 lands here; only indices 0 to 3 are ever created.
                    default:
                        return CECInterface.enableCECDevMenuCtrl(on);
                }
            }

            @Override
            public int getSysValue() {
                boolean on;
                switch (index) {
                    case CEC:
                        on = CECInterface.isCECEnable();
                        break;
                    case ONE_TOUCH_PLAY:
                        on = CECInterface.isCECOneTchPlyEnable();
                        break;
                    case STANDBY:
                        on = CECInterface.isCECStandByEnable();
                        break;
                    default:
                        on = CECInterface.isCECDevMenuCtrlEnable();
                        break;
                }
                LogHelper.d(TAG, "switch " + index + " getSysValue on = " + on);
                // Maps the boolean to 1 or 0 and finds the on_off row holding that value, the
                // reverse of setSysValue.
                return Util.getIndexFromArray(on ? 1 : 0, InterfaceValueMaps.on_off);
            }
        });
        // The widget's choices are built from the same on_off table the callbacks index.
        widget.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        return widget;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        // Keeps the menu item's own list, not a copy.
        modeList = menuItem.getChildrenItem();
    }
}

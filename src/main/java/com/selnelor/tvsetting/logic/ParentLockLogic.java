/*
 * Builds two parent-lock rows, an on/off toggle and a V-chip entry, from the first two child menu
 * items given to initData. initData must run before getWidgetTypeList. setHandler must supply the
 * dialog handler before the V-chip row is chosen, because that row sends the V-chip menu item to
 * it as message 1.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent lock settings class.
 * 
 */
public class ParentLockLogic implements InterfaceLogic {

    private Context mContext;

    /** LOG print flag */
    private static final String TAG = "ParentLockLogic";

    WidgetType mCCModeDTV;
    WidgetType mCCModeATV;

    public DTV mDTV = null;
    public DTVConfig mDtvConfig = null;
    private Handler mDialogHandler;

    /** Sub menu list */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    public ParentLockLogic() {
    }

    /**
     * The context is not kept here; initData sets mContext.
     */
    public ParentLockLogic(Context context) {
    }

    /**
     * @Description: get the widgetypelist of parent lock item
     * @return: List<WidgetType>
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mParentLock = new WidgetType();
        mParentLock.setName(modeList.get(0).getNameToShow(mContext));
        mParentLock.setType(modeList.get(0).getType());
        mParentLock.setEnable(!(modeList.get(0).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mParentLock.setEnableMode(modeList.get(0).getEnable());
        mParentLock.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {

                return i;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        // The toggle's choices come from the on/off value map, and the row's getter reports index
        // 0.
        mParentLock.setData(Util
                .createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mParentLock);

        WidgetType mVchip = new WidgetType();
        mVchip.setName(modeList.get(1).getNameToShow(mContext));
        mVchip.setType(modeList.get(1).getType());
        mVchip.setEnable(!(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mVchip.setEnableMode(modeList.get(1).getEnable());
        // No arrow, because this row opens a dialog instead of cycling through values.
        mVchip.setIshaveArrow(false);
        mVchip.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {

                // open the V-chip submenu dialog
                Message msg = mDialogHandler.obtainMessage();
                // The menu item is sent as obj with what = 1, so the dialog handler knows which
                // submenu to build.
                MenuItem item = modeList.get(1);
                msg.obj = item;
                msg.what = 1;
                mDialogHandler.sendMessage(msg);
                return i;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });

        mWidgetList.add(mVchip);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        // Only the dialog handler is kept; no row here uses the refresh handler.
        this.mDialogHandler = dialogHandler;
    }

    /**
     * @Description: get context from activity
     * @Param: @param context
     * @return: void
     */
    @Override
    public void initData(Context context, MenuItem menuItem) {
        this.mContext = context;
        // Must hold at least two children, because getWidgetTypeList reads indexes 0 and 1.
        modeList = menuItem.getChildrenItem();
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();

    }

}

/*
 * Builds the five rows of the PC picture adjustment menu (auto adjust, horizontal position,
 * vertical position, clock and phase) from the first five child items of the menu item given to
 * initData. Each row carries a callback that sends user changes to PCSettingInterface and reads
 * the current value back from it. initData must run before getWidgetTypeList. setHandler must run
 * before an auto-adjust is triggered, because the dialog it opens is given the refresh handler.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.PCSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class VGALogic implements InterfaceLogic {

    private Context mContext;
    /**
     * Child menu items in display order. getWidgetTypeList reads indexes 0 to 4, so it needs at
     * least five entries; with the default empty list the first get(0) throws
     * IndexOutOfBoundsException.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Refresh handler stored by setHandler and passed to the dialog shown after an auto-adjust. It
     * is null until setHandler runs.
     */
    private Handler mHandler;

    private static final String TAG = "VGALogic";

    /**
     * Leaves mContext null, so initData must supply the context and menu item before any rows are
     * built.
     */
    public VGALogic() {
    }

    public VGALogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        WidgetType mAutoAdjust = new WidgetType();
        // Index 0 feeds the auto-adjust row, and every row below follows the same pattern. Name
        // and type come from the child item. The row is enabled unless the item's mode equals
        // DISABLE, and the raw mode is also kept through setEnableMode.
        mAutoAdjust.setName(modeList.get(0).getNameToShow(mContext));
        mAutoAdjust.setType(modeList.get(0).getType());
        mAutoAdjust.setEnable(!(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mAutoAdjust.setEnableMode(modeList.get(0).getEnable());
        mAutoAdjust.setIshaveArrow(false);
        mAutoAdjust.setVGAstate(false);
        mAutoAdjust.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                // Starts the adjustment first, then opens a SecondSettingDialog built with the
                // refresh handler. The int argument is ignored and 0 is always returned.
                PCSettingInterface.autoAdjust();
                SecondSettingDialog mAutoAdjustDialog = new SecondSettingDialog(mContext, R.style.Translucent_NoTitle, 10, null, mHandler);
                mAutoAdjustDialog.show();
                return 0;
            }

            @Override
            public int getSysValue() {
                // The action keeps no value of its own, so it always reports 0.
                return 0;
            }
        });
        // The option labels for this row come from the auto_adjust value map.
        mAutoAdjust.setData(Util.createArrayOfParameters(InterfaceValueMaps.auto_adjust));
        mWidgetList.add(mAutoAdjust);

        WidgetType mHPosition = new WidgetType();
        mHPosition.setName(modeList.get(1).getNameToShow(mContext));
        mHPosition.setType(modeList.get(1).getType());
        mHPosition.setEnable(!(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mHPosition.setEnableMode(modeList.get(1).getEnable());
        mHPosition.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {

            @Override
            public int setProgress(int i) {
                int ret = 0;
                LogHelper.d(TAG, "mHPosition setProgress i = " + i);
                // the horizontal position runs opposite to the progress bar
                ret = PCSettingInterface.setHPosition(100-i);
                return ret;
            }

            @Override
            public int getProgress() {
                // Mirrors setProgress, so the mapping is its own inverse. A progress of 30 is
                // written as 70, and a stored 70 reads back as progress 30, so the bar shows the
                // value it set.
                int ret = 100 - PCSettingInterface.getHPosition();
                LogHelper.d(TAG, "mHPosition getProgress ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mHPosition);

        WidgetType mVPosition = new WidgetType();
        mVPosition.setName(modeList.get(2).getNameToShow(mContext));
        mVPosition.setType(modeList.get(2).getType());
        mVPosition.setEnable(!(modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mVPosition.setEnableMode(modeList.get(2).getEnable());
        mVPosition.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {

            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mVPosition setProgress i = " + i);
                // Vertical position, clock and phase pass the progress straight through without
                // inversion and return whatever the setter returns.
                int ret = PCSettingInterface.setVPosition(i);
                return ret;
            }

            @Override
            public int getProgress() {
                // getVPosition is called twice, once for the log and once for the result, so the
                // logged and returned values come from separate reads.
                LogHelper.d(TAG, "mVPosition getProgress: PCSettingInterface.getVPosition() "
                        + PCSettingInterface.getVPosition());
                return PCSettingInterface.getVPosition();
            }
        });
        mWidgetList.add(mVPosition);

        WidgetType mClock = new WidgetType();
        mClock.setName(modeList.get(3).getNameToShow(mContext));
        mClock.setType(modeList.get(3).getType());
        mClock.setEnable(!(modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mClock.setEnableMode(modeList.get(3).getEnable());
        mClock.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {

            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mClock setProgress i = " + i);
                int ret = PCSettingInterface.setClock(i);
                return ret;
            }

            @Override
            public int getProgress() {
                LogHelper.d(TAG, "mClock getProgress: PCSettingInterface.getClock() "
                        + PCSettingInterface.getClock());
                return PCSettingInterface.getClock();
            }
        });
        mWidgetList.add(mClock);

        WidgetType mPhase = new WidgetType();
        mPhase.setName(modeList.get(4).getNameToShow(mContext));
        mPhase.setType(modeList.get(4).getType());
        mPhase.setEnable(!(modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mPhase.setEnableMode(modeList.get(4).getEnable());
        mPhase.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {

            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mPhase setProgress i = " + i);
                int ret = PCSettingInterface.setPhase(i);
                return ret;
            }

            @Override
            public int getProgress() {
                LogHelper.d(TAG, "mPhase getProgress: PCSettingInterface.getPhase() "
                        + PCSettingInterface.getPhase());
                return PCSettingInterface.getPhase();
            }
        });
        mWidgetList.add(mPhase);
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        // Only the refresh handler is kept; this menu does not use dialogHandler.
        mHandler = refreshHandler;

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        // Replaces the default empty list. The rows are rebuilt from this list on each
        // getWidgetTypeList call.
        modeList = menuItem.getChildrenItem();
    }

}

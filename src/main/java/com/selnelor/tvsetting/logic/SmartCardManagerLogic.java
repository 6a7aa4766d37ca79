/*
 * Builds the widget list for a menu screen from the first six child entries of the menu item given
 * to initData. Each child becomes one WidgetType carrying its display name, type and enable mode,
 * shown without an arrow, with an accessor whose get and set both return 0 and call no system
 * interface. initData must run before getWidgetTypeList, since both the child list and the context
 * come from it. The item needs at least six children, because indexes 0 to 5 are read with no size
 * check.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.model.WidgetType.AccessSysValueInterface;

import java.util.ArrayList;
import java.util.List;

public class SmartCardManagerLogic implements InterfaceLogic {
    private static final String TAG = "SmartCardManagerLogic";

    /**
     * Children of the menu item. The list starts empty, so reading it before initData makes get(0)
     * throw IndexOutOfBoundsException.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    /**
     * Used only to resolve display names. The no-argument constructor leaves it null until
     * initData sets it.
     */
    private Context mContext;

    public SmartCardManagerLogic() {

    }

    public SmartCardManagerLogic(Context context) {
        mContext = context;
    }

    /**
     * Neither handler is kept, because no entry here posts refresh or dialog messages.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

    @Override
    public void initData(Context context, MenuItem item) {
        mContext = context;
        // Holds whatever list getChildrenItem returns. Position in this list decides which widget
        // an entry becomes.
        modeList = item.getChildrenItem();
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {

        // A new list is built on each call in child order 0 to 5, so widget position N matches
        // menu child N.
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mInfo = new WidgetType();
        mInfo.setName(modeList.get(0).getNameToShow(mContext));
        mInfo.setType(modeList.get(0).getType());
        // The widget is enabled unless the child's mode equals ViewType.DISABLE, and every other
        // mode counts as enabled. The raw mode is still passed on through setEnableMode.
        mInfo.setEnable(!(modeList.get(0).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mInfo.setEnableMode(modeList.get(0).getEnable());
        mInfo.setIshaveArrow(false);
        // Both accessor methods return 0 and ignore the argument, so this widget reports value 0
        // whatever is written to it.
        mInfo.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {

                return 0;
            }

            @Override
            public int setSysValue(int i) {
                return 0;
            }
        });
        mWidgetList.add(mInfo);

        WidgetType mRecords = new WidgetType();
        mRecords.setName(modeList.get(1).getNameToShow(mContext));
        mRecords.setType(modeList.get(1).getType());
        mRecords.setEnable(!(modeList.get(1).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mRecords.setEnableMode(modeList.get(1).getEnable());
        mRecords.setIshaveArrow(false);
        mRecords.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {

                return 0;
            }

            @Override
            public int setSysValue(int i) {
                return 0;
            }
        });
        mWidgetList.add(mRecords);

        WidgetType mTrading = new WidgetType();
        mTrading.setName(modeList.get(2).getNameToShow(mContext));
        mTrading.setType(modeList.get(2).getType());
        mTrading.setEnable(!(modeList.get(2).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mTrading.setEnableMode(modeList.get(2).getEnable());
        mTrading.setIshaveArrow(false);
        mTrading.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {

                return 0;
            }

            @Override
            public int setSysValue(int i) {
                return 0;
            }
        });
        mWidgetList.add(mTrading);

        WidgetType mMatching = new WidgetType();
        mMatching.setName(modeList.get(3).getNameToShow(mContext));
        mMatching.setType(modeList.get(3).getType());
        mMatching.setEnable(!(modeList.get(3).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mMatching.setEnableMode(modeList.get(3).getEnable());
        mMatching.setIshaveArrow(false);
        mMatching.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {

                return 0;
            }

            @Override
            public int setSysValue(int i) {
                return 0;
            }
        });
        mWidgetList.add(mMatching);

        WidgetType Manual = new WidgetType();
        Manual.setName(modeList.get(4).getNameToShow(mContext));
        Manual.setType(modeList.get(4).getType());
        Manual.setEnable(!(modeList.get(4).getEnable().equals(ViewType.DISABLE)) ? true : false);
        Manual.setEnableMode(modeList.get(4).getEnable());
        Manual.setIshaveArrow(false);
        Manual.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {

                return 0;
            }

            @Override
            public int setSysValue(int i) {
                return 0;
            }
        });
        mWidgetList.add(Manual);

        WidgetType mDual = new WidgetType();
        mDual.setName(modeList.get(5).getNameToShow(mContext));
        mDual.setType(modeList.get(5).getType());
        mDual.setEnable(!(modeList.get(5).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mDual.setEnableMode(modeList.get(5).getEnable());
        mDual.setIshaveArrow(false);
        mDual.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {

                return 0;
            }

            @Override
            public int setSysValue(int i) {
                return 0;
            }
        });
        mWidgetList.add(mDual);

        return mWidgetList;
    }

}

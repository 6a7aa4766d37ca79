/*
 * Builds the on/off widgets for a demo-mode submenu, one per child menu item, each tied to a demo
 * mode id in PictureInterface. initData must run first: it stores the context and the child items,
 * and getWidgetTypeList reads those children by position 0 to 8, so the menu needs at least nine
 * of them in that order. Each widget's callbacks convert between the widget's integer value and
 * the boolean the picture layer stores. They call PictureInterface on every read and write, so
 * nothing is cached here. The refresh and dialog handlers are not kept.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DemoModeLogic implements InterfaceLogic {

    private static final String TAG = "DemoModeLogic";

    /**
     * Child items of the menu entry, read by index. The list starts empty, so calling
     * getWidgetTypeList before initData throws IndexOutOfBoundsException at the first get.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    /**
     * Used only to resolve each child's display name. It is set by the one-argument constructor or
     * replaced by initData.
     */
    private Context mContext;

    /**
     * Leaves mContext null until initData supplies it.
     */
    public DemoModeLogic() {
        super();
    }

    /**
     * Stores the context, but modeList stays empty until initData runs.
     */
    public DemoModeLogic(Context context) {
        super();
        mContext = context;
    }

    /**
     * Each block copies name, type and enable state from one child, attaches callbacks for one
     * demo mode id and uses on_off as the option list. List position and demo mode id do not
     * match: position 0 uses id 5 and position 7 uses id 0. Reordering or moving blocks therefore
     * changes which mode a row controls.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {

        LogHelper.d(TAG, "getWidgetTypeList() ");

        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        // The first argument of setDemoMode/getDemoMode is the demo mode id
        WidgetType mDemoFrc = new WidgetType();
        // Child 0 feeds the first widget and is paired with demo mode id 5.
        mDemoFrc.setName(modeList.get(0).getNameToShow(mContext));
        mDemoFrc.setType(modeList.get(0).getType());
        // A widget is enabled for any enable mode except DISABLE, and the raw mode is also kept
        // alongside it via setEnableMode.
        mDemoFrc.setEnable(!(modeList.get(0).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoFrc.setEnableMode(modeList.get(0).getEnable());
        mDemoFrc.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoFrc setSysValue i = " + i);
                // Any nonzero value switches the mode on: 0 maps to false, and 1 (or 2) maps to
                // true. The picture layer's return code is passed back unchanged.
                return PictureInterface.setDemoMode(5, (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                // Read live from the picture layer on each call and turned into 0 for false or 1
                // for true, the same encoding setSysValue accepts.
                boolean i = PictureInterface.getDemoMode(5);
                LogHelper.d(TAG, "mDemoFrc getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        // Every demo widget in this list shares the same on_off option set.
        mDemoFrc.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoFrc);

        // Child 1 is paired with demo mode id 6 and follows the same pattern as the block above.
        WidgetType mDemoColor = new WidgetType();
        mDemoColor.setName(modeList.get(1).getNameToShow(mContext));
        mDemoColor.setType(modeList.get(1).getType());
        mDemoColor.setEnable(!(modeList.get(1).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoColor.setEnableMode(modeList.get(1).getEnable());
        mDemoColor.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoColor setSysValue i = " + i);
                return PictureInterface.setDemoMode(6,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(6);
                LogHelper.d(TAG, "mDemoColor getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemoColor.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoColor);

        // Child 2 pairs with id 1. For children 2, 3 and 4 the id is one less than the position
        // (ids 1, 2 and 3).
        WidgetType mDemoNR = new WidgetType();
        mDemoNR.setName(modeList.get(2).getNameToShow(mContext));
        mDemoNR.setType(modeList.get(2).getType());
        mDemoNR.setEnable(!(modeList.get(2).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoNR.setEnableMode(modeList.get(2).getEnable());
        mDemoNR.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoNR setSysValue i = " + i);
                return PictureInterface.setDemoMode(1,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(1);
                LogHelper.d(TAG, "mDemoNR getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemoNR.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoNR);

        WidgetType mDemoSharpness = new WidgetType();
        mDemoSharpness.setName(modeList.get(3).getNameToShow(mContext));
        mDemoSharpness.setType(modeList.get(3).getType());
        mDemoSharpness.setEnable(!(modeList.get(3).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoSharpness.setEnableMode(modeList.get(3).getEnable());
        mDemoSharpness.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoSharpness setSysValue i = " + i);
                return PictureInterface.setDemoMode(2,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(2);
                LogHelper.d(TAG, "mDemoSharpness getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemoSharpness.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoSharpness);

        WidgetType mDemoDci = new WidgetType();
        mDemoDci.setName(modeList.get(4).getNameToShow(mContext));
        mDemoDci.setType(modeList.get(4).getType());
        mDemoDci.setEnable(!(modeList.get(4).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoDci.setEnableMode(modeList.get(4).getEnable());
        mDemoDci.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoDci setSysValue i = " + i);
                return PictureInterface.setDemoMode(3,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(3);
                LogHelper.d(TAG, "mDemoDci getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemoDci.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoDci);

        // Child 5 jumps to id 7, breaking the position-minus-one run.
        WidgetType mDemoSR = new WidgetType();
        mDemoSR.setName(modeList.get(5).getNameToShow(mContext));
        mDemoSR.setType(modeList.get(5).getType());
        mDemoSR.setEnable(!(modeList.get(5).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoSR.setEnableMode(modeList.get(5).getEnable());
        mDemoSR.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoSR setSysValue i = " + i);
                return PictureInterface.setDemoMode(7,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(7);
                LogHelper.d(TAG, "mDemoSR getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemoSR.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoSR);

        // Child 6 uses id 4.
        WidgetType mDemo4K = new WidgetType();
        mDemo4K.setName(modeList.get(6).getNameToShow(mContext));
        mDemo4K.setType(modeList.get(6).getType());
        mDemo4K.setEnable(!(modeList.get(6).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemo4K.setEnableMode(modeList.get(6).getEnable());
        mDemo4K.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemo4K setSysValue i = " + i);
                return PictureInterface.setDemoMode(4,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(4);
                LogHelper.d(TAG, "mDemo4K getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemo4K.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemo4K);

        // Child 7 uses id 0, the lowest id in the list.
        WidgetType mDemoDBDR = new WidgetType();
        mDemoDBDR.setName(modeList.get(7).getNameToShow(mContext));
        mDemoDBDR.setType(modeList.get(7).getType());
        mDemoDBDR.setEnable(!(modeList.get(7).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoDBDR.setEnableMode(modeList.get(7).getEnable());
        mDemoDBDR.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoDBDR setSysValue i = " + i);
                return PictureInterface.setDemoMode(0,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(0);
                LogHelper.d(TAG, "mDemoDBDR getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemoDBDR.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoDBDR);

        // Child 8 is the only child whose position equals its id, 8. Any children past index 8 get
        // no widget.
        WidgetType mDemoHDR = new WidgetType();
        mDemoHDR.setName(modeList.get(8).getNameToShow(mContext));
        mDemoHDR.setType(modeList.get(8).getType());
        mDemoHDR.setEnable(!(modeList.get(8).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mDemoHDR.setEnableMode(modeList.get(8).getEnable());
        mDemoHDR.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mDemoHDR setSysValue i = " + i);
                return PictureInterface.setDemoMode(8,
                        (i == 0 ? false : true));
            }

            @Override
            public int getSysValue() {
                boolean i = PictureInterface.getDemoMode(8);
                LogHelper.d(TAG, "mDemoHDR getSysValue i = " + i);
                return i ? 1 : 0;
            }
        });
        mDemoHDR.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDemoHDR);

        // Nine widgets, in child order.
        return mWidgetList;
    }

    /**
     * Must be called before getWidgetTypeList. The children list is stored as returned, without
     * copying it here.
     */
    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

    /**
     * Handlers are ignored, because none of these widgets posts refreshes or dialogs.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

}

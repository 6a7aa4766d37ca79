/*
 * Builds the five rows of a surround-sound menu from the first five children of the menu item
 * given to initData, each a widget with no arrow. For the first four rows, the enabled state needs
 * both a capability reported by SystemSettingInterface.isCapabilitySupport and a child view type
 * other than DISABLE; the fifth row uses only the view type. Choosing a row changes nothing here:
 * setSysValue posts a Message to the dialog handler, whose what is the row index (0 to 4) and
 * whose obj is the matching child MenuItem. initData and setHandler must run before
 * getWidgetTypeList and before any row is chosen.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class SurroundLogic implements InterfaceLogic {
    /**
     * Empty until initData swaps in the menu item's child list, so calling getWidgetTypeList first
     * throws IndexOutOfBoundsException on get(0).
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Set only by setHandler; every setSysValue calls obtainMessage on it, so a null handler gives
     * a NullPointerException on selection.
     */
    private Handler mDialogHandler;
    private Context mContext;
    private final static String TAG = "SurroundLogic";

    /**
     * Leaves mContext null; initData supplies it before names are resolved.
     */
    public SurroundLogic() {
    }

    public SurroundLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mSRS = new WidgetType();
        mSRS.setName(modeList.get(0).getNameToShow(mContext));
        mSRS.setType(modeList.get(0).getType());
        mSRS.setIshaveArrow(false);
        // When capability 1 is unsupported, the row is forced disabled whatever the child's view
        // type says.
        boolean isSRSEnable = SystemSettingInterface.isCapabilitySupport(1);
        if (isSRSEnable) {
            // Enabled unless the view type is DISABLE; for example a DISABLE child gives false,
            // any other type gives true, and the enable mode copies the type unchanged.
            mSRS.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
            mSRS.setEnableMode(modeList.get(0).getEnable());
        } else {
            mSRS.setEnable(false);
            mSRS.setEnableMode(MenuItem.ViewType.DISABLE);
        }
        mSRS.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            // The argument is ignored: the row index in msg.what and the child item in msg.obj
            // tell the dialog handler which row was chosen, and the return is always 0.
            @Override
            public int setSysValue(int i) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(0);
                msg.what = 0;
                msg.obj = item;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mSRS);
        WidgetType mDBX = new WidgetType();
        mDBX.setName(modeList.get(1).getNameToShow(mContext));
        mDBX.setType(modeList.get(1).getType());
        mDBX.setIshaveArrow(false);
        // Queries the same capability 5 as the next row, so the capability check gates both rows
        // together.
        boolean isDBXEnable = SystemSettingInterface.isCapabilitySupport(5);
        if (isDBXEnable) {
            mDBX.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
            mDBX.setEnableMode(modeList.get(1).getEnable());
        } else {
            mDBX.setEnable(false);
            mDBX.setEnableMode(MenuItem.ViewType.DISABLE);
        }
        mDBX.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(1);
                msg.what = 1;
                msg.obj = item;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mDBX);
        WidgetType mDBX2 = new WidgetType();
        mDBX2.setName(modeList.get(2).getNameToShow(mContext));
        mDBX2.setType(modeList.get(2).getType());
        mDBX2.setIshaveArrow(false);
        boolean isDBX2Enable = SystemSettingInterface.isCapabilitySupport(5);
        if (isDBX2Enable) {
            mDBX2.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
            mDBX2.setEnableMode(modeList.get(2).getEnable());
        } else {
            mDBX2.setEnable(false);
            mDBX2.setEnableMode(MenuItem.ViewType.DISABLE);
        }
        mDBX2.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(2);
                msg.what = 2;
                msg.obj = item;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mDBX2);

        WidgetType mDAP = new WidgetType();
        mDAP.setName(modeList.get(3).getNameToShow(mContext));
        mDAP.setType(modeList.get(3).getType());
        mDAP.setIshaveArrow(false);
        // Capability 6 gates this row; the pattern matches the rows above.
        boolean isDAPEnable = SystemSettingInterface.isCapabilitySupport(6);
        if (isDAPEnable) {
            mDAP.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
            mDAP.setEnableMode(modeList.get(3).getEnable());
        } else {
            mDAP.setEnable(false);
            mDAP.setEnableMode(MenuItem.ViewType.DISABLE);
        }
        mDAP.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(3);
                msg.what = 3;
                msg.obj = item;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mDAP);

        WidgetType mSWS3D = new WidgetType();
        mSWS3D.setName(modeList.get(4).getNameToShow(mContext));
        mSWS3D.setType(modeList.get(4).getType());
        mSWS3D.setIshaveArrow(false);
        // No capability check for this row: only the child's view type decides it.
        mSWS3D.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSWS3D.setEnableMode(modeList.get(4).getEnable());
        mSWS3D.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(4);
                msg.what = 4;
                msg.obj = item;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mSWS3D);
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        // refreshHandler is dropped; only the dialog handler is kept, as the target of row
        // selections.
        mDialogHandler = dialogHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        // Keeps a reference to the children list itself; a menu item with fewer than five children
        // makes getWidgetTypeList throw IndexOutOfBoundsException at the first missing index.
        modeList = menuItem.getChildrenItem();
    }

}

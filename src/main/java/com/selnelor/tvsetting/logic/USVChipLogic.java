/*
 * Builds the five rows of the US V-Chip parental lock page: an on/off lock row, followed by TV,
 * movie, English and French rows that hand their menu items to a dialog handler. The lock row
 * reads and writes lock type 3 through SystemSettingInterface. On each read or write it also
 * enables or disables the other four rows to match. initData must provide at least five child
 * items, and setHandler both handlers, before the list is built or a row is used.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class USVChipLogic implements InterfaceLogic {
    private static final String TAG = "USVChipLogic";
    private Context mContext;
    private Handler mRefreshHandler;
    private Handler mDialogHandler;

    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Kept as fields because the lock row's callbacks change the enabled state of the other rows;
     * each call to getWidgetTypeList replaces them with new widgets.
     */
    private WidgetType mLock;
    private WidgetType mTV, mMovie, mEnglish;
    private WidgetType mFrench;

    public USVChipLogic() {
    }

    public USVChipLogic(Context context) {
        mContext = context;
    }

    /*
     * return the WidgetType List which need to be show
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = null;
        mWidgetList = new ArrayList<WidgetType>();
        mLock = new WidgetType();
        String dataValue0 = modeList.get(0).getNameToShow(mContext);
        mLock.setName(dataValue0);
        mLock.setType(modeList.get(0).getType());
        mLock.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mLock.setEnableMode(modeList.get(0).getEnable());

        // These callbacks read mTV, mMovie, mEnglish and mFrench when they run, not when they are
        // created, so they rely on getWidgetTypeList having built those rows further down in this
        // method.
        mLock.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mLock setSysValue i = " + i);

                boolean enable=true;
                // 0 means off and disables the four dependent rows; any other value turns the lock
                // on and enables them.
                if (i == 0) {
                    enable = false;
                    mTV.setEnable(false);
                    mMovie.setEnable(false);
                    mEnglish.setEnable(false);
                    mFrench.setEnable(false);
                }else {
                    enable = true;
                    mTV.setEnable(true);
                    mMovie.setEnable(true);
                    mEnglish.setEnable(true);
                    mFrench.setEnable(true);
                }

                // lock type 3: US V-Chip
                int ret = SystemSettingInterface.setLockEnable(3, enable);
                // ret is only logged; the refresh below is posted whatever the result.
                LogHelper.d(TAG, "set parent lock = " + enable + ", ret = " + ret);
                // Message what=0 asks the refresh handler to redraw, so the changed enabled states
                // become visible.
                Message msg = mRefreshHandler.obtainMessage();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);

                return 0;
            }

            @Override
            public int getSysValue() {
                int value = 0;
                // Reading the stored lock state also resets the four rows' enabled flags,
                // overriding the values taken from their menu items when they were built; the
                // result is 1 for on and 0 for off.
                boolean enable = SystemSettingInterface.getLockEnable(3);
                if (enable) {
                    value = 1;
                    mTV.setEnable(true);
                    mMovie.setEnable(true);
                    mEnglish.setEnable(true);
                    mFrench.setEnable(true);
                }else {
                    value = 0;
                    mTV.setEnable(false);
                    mMovie.setEnable(false);
                    mEnglish.setEnable(false);
                    mFrench.setEnable(false);
                }
                LogHelper.d(TAG, "mLock getSysValue value = " + value);
                return value;
            }

        });
        // The lock row's options come from the on_off map; setSysValue treats index 0 as off and
        // every other index as on.
        mLock.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mLock);

        mTV = new WidgetType();
        String dataValue1 = modeList.get(1).getNameToShow(mContext);
        mTV.setName(dataValue1);
        mTV.setType(modeList.get(1).getType());
        mTV.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV.setEnableMode(modeList.get(1).getEnable());
        mTV.setIshaveArrow(false);
        mTV.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTV setSysValue i = " + i);
                // The chosen value i is only logged; the dialog handler gets the row's own menu
                // item as obj.
                Message msg = mDialogHandler.obtainMessage();
                msg.obj = modeList.get(1);
                // Message codes 1 through 4 equal each row's index in modeList, so the handler
                // tells the TV, movie, English and French rows apart by what.
                msg.what = 1;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
        mWidgetList.add(mTV);

        mMovie = new WidgetType();
        String dataValue2 = modeList.get(2).getNameToShow(mContext);
        mMovie.setName(dataValue2);
        mMovie.setType(modeList.get(2).getType());
        mMovie.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMovie.setEnableMode(modeList.get(2).getEnable());
        mMovie.setIshaveArrow(false);
        mMovie.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMovie setSysValue i = " + i);
                Message msg = mDialogHandler.obtainMessage();
                msg.obj = modeList.get(2);
                msg.what = 2;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
        mWidgetList.add(mMovie);

        mEnglish = new WidgetType();
        String dataValue3 = modeList.get(3).getNameToShow(mContext);
        mEnglish.setName(dataValue3);
        mEnglish.setType(modeList.get(3).getType());
        mEnglish.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnglish.setEnableMode(modeList.get(3).getEnable());
        mEnglish.setIshaveArrow(false);
        mEnglish.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mEnglish setSysValue i = " + i);
                Message msg = mDialogHandler.obtainMessage();
                msg.obj = modeList.get(3);
                msg.what = 3;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
        mWidgetList.add(mEnglish);

        mFrench = new WidgetType();
        // Index 4 is the last child read, so modeList needs at least five entries.
        String dataValue4 = modeList.get(4).getNameToShow(mContext);
        mFrench.setName(dataValue4);
        mFrench.setType(modeList.get(4).getType());
        mFrench.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mFrench.setEnableMode(modeList.get(4).getEnable());
        mFrench.setIshaveArrow(false);
        mFrench.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mFrench setSysValue i = " + i);
                Message msg = mDialogHandler.obtainMessage();
                msg.obj = modeList.get(4);
                msg.what = 4;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
        mWidgetList.add(mFrench);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        this.mRefreshHandler = refreshHandler;
        // The refresh handler is used only by the lock row and the dialog handler only by the four
        // dialog rows.
        mDialogHandler = dialogHandler;
    }

    @Override
    public void initData(Context context,MenuItem mMenuItem) {
        this.mContext = context;
        // Replaces modeList with the children of the given item; getWidgetTypeList reads them at
        // indexes 0 to 4.
        modeList = mMenuItem.getChildrenItem();
    }

}

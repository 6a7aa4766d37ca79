/*
 * Drives a five-row parental lock list for a second rating system, using the same level scheme as
 * the six-row variant but with SystemSettingInterface key 3. Each row's state sits in a
 * one-element int array. A stored level n marks rows n to 5 as locked; 0 or any other value marks
 * none. getWidgetTypeList reloads the level into the arrays, then builds one widget per child
 * item. Each widget's callback cascades a change across rows, saves a new level and posts a
 * refresh message.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class FrenchRatingLogic implements InterfaceLogic {
    /**
     * mData1 to mData5 hold the states of rows 1 to 5 in child order. These same arrays are passed
     * to setData, and the callbacks write only element 0.
     */
    int[] mData1 = { 0 };
    int[] mData2 = { 0 };
    int[] mData3 = { 0 };
    int[] mData4 = { 0 };
    int[] mData5 = {0};
    private Handler mRefreshHandler;
    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Holds the one-element level list exchanged with SystemSettingInterface; it is replaced on
     * each read.
     */
    ArrayList<Integer> all_data = new ArrayList<Integer>();

    public FrenchRatingLogic() {

    }

    public FrenchRatingLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        // Reads the saved level first, so the arrays reflect it before they are attached to the
        // new widgets.
        getParentLock();
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        WidgetType mFrench_G = new WidgetType();
        // Indexes 0 to 4 are read, so initData must have supplied at least five children in this
        // order.
        mFrench_G.setName(modeList.get(0).getNameToShow(mContext));
        mFrench_G.setType(modeList.get(0).getType());
        mFrench_G.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mFrench_G.setEnableMode(modeList.get(0).getEnable());
        mFrench_G.setData(mData1);
        mFrench_G.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // Checking row 1 sets all five rows and stores level 1. Any other value is written
                // to row 1 only and stores level 2.
                if (data == 1) {
                    mData1[0] = data;
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    setParentLock(1);
                } else {
                    mData1[0] = data;
                    setParentLock(2);
                }

                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                // Returns a constant 0; the row's state is held in mData1.
                return 0;
            }
        });
        mWidgetList.add(mFrench_G);

        WidgetType mFrench_8ANS = new WidgetType();
        mFrench_8ANS.setName(modeList.get(1).getNameToShow(mContext));
        mFrench_8ANS.setType(modeList.get(1).getType());
        mFrench_8ANS.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mFrench_8ANS.setEnableMode(modeList.get(1).getEnable());
        mFrench_8ANS.setData(mData2);
        mFrench_8ANS.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // Example for row 2: checking it sets rows 2 to 5 and stores level 2. Unchecking
                // it writes the passed value to rows 1 and 2 and stores level 3.
                if (data == 1) {
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    setParentLock(2);
                } else {
                    mData1[0] = data;
                    mData2[0] = data;
                    setParentLock(3);
                }

                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mFrench_8ANS);

        WidgetType mFrench_13ANS = new WidgetType();
        mFrench_13ANS.setName(modeList.get(2).getNameToShow(mContext));
        mFrench_13ANS.setType(modeList.get(2).getType());
        mFrench_13ANS.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mFrench_13ANS.setEnableMode(modeList.get(2).getEnable());
        mFrench_13ANS.setData(mData3);
        mFrench_13ANS.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                if (data == 1) {
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    setParentLock(3);
                } else {
                    mData1[0] = data;
                    mData2[0] = data;
                    mData3[0] = data;
                    setParentLock(4);
                }

                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mFrench_13ANS);

        WidgetType mFrench_16ANS = new WidgetType();
        mFrench_16ANS.setName(modeList.get(3).getNameToShow(mContext));
        mFrench_16ANS.setType(modeList.get(3).getType());
        mFrench_16ANS.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mFrench_16ANS.setEnableMode(modeList.get(3).getEnable());
        mFrench_16ANS.setData(mData4);
        mFrench_16ANS.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // For row 4, checking it sets rows 4 and 5 and saves level 4. Unchecking it writes
                // rows 1 to 4 and saves level 5, leaving only row 5 locked.
                if (data == 1) {
                    mData4[0] = data;
                    mData5[0] = data;
                    setParentLock(4);
                } else {
                    mData1[0] = data;
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    setParentLock(5);
                }

                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mFrench_16ANS);

        WidgetType mFrench_18ANS = new WidgetType();
        mFrench_18ANS.setName(modeList.get(4).getNameToShow(mContext));
        mFrench_18ANS.setType(modeList.get(4).getType());
        mFrench_18ANS.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mFrench_18ANS.setEnableMode(modeList.get(4).getEnable());
        mFrench_18ANS.setData(mData5);
        mFrench_18ANS.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // Unchecking the last row writes all five rows and saves level 0, which
                // getParentLock treats as nothing locked.
                if (data == 1) {
                    mData5[0] = data;
                    setParentLock(5);
                } else {
                    mData1[0] = data;
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    setParentLock(0);
                }

                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mFrench_18ANS);

        return mWidgetList;
    }

    /**
     * Posts message 0 with a one-item list holding the first entry of the french_rating string
     * array. setHandler must have been called first to supply mRefreshHandler.
     */
    public void refresfUI() {
        Message msg_UI = new Message();
        msg_UI.what = 0;

        List<String> Stringlist = new ArrayList<String>();
        Stringlist.add(mContext.getResources().getStringArray(R.array.french_rating)[0]);
        msg_UI.obj = Stringlist;
        mRefreshHandler.sendMessage(msg_UI);
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mRefreshHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

    private void getParentLock() {
        all_data.clear();
        // The first element of the returned list is the level, so the list must not be empty.
        all_data = SystemSettingInterface.getParentLock(3);

        // Only sets entries to 1, and rows below the level keep their current values. Example:
        // level 3 sets rows 3, 4 and 5.
        switch (all_data.get(0)) {
        case 1:
            mData1[0] = 1;
            mData2[0] = 1;
            mData3[0] = 1;
            mData4[0] = 1;
            mData5[0] = 1;
            break;

        case 2:
            mData2[0] = 1;
            mData3[0] = 1;
            mData4[0] = 1;
            mData5[0] = 1;
            break;

        case 3:
            mData3[0] = 1;
            mData4[0] = 1;
            mData5[0] = 1;
            break;

        case 4:
            mData4[0] = 1;
            mData5[0] = 1;
            break;

        case 5:
            mData5[0] = 1;
            break;

        default:
            break;
        }
    }

    private void setParentLock(int data) {
        // Clearing before adding means key 3 is written with exactly one value, the new level.
        all_data.clear();
        all_data.add(data);

        SystemSettingInterface.setParentLock(3, all_data);
    }
}

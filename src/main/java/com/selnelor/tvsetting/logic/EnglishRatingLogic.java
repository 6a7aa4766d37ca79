/*
 * Drives a six-row parental lock list for one rating system, where each row's state sits in a
 * one-element int array. The stored lock level is a single number, read and written through
 * SystemSettingInterface under key 2. Level n marks rows n to 6 as locked, and 0 or any unmatched
 * value marks none. getWidgetTypeList first loads that level into the arrays, then builds one
 * widget per child item. Each widget's callback cascades a change to neighbouring rows, saves the
 * new level and posts a refresh. initData must run before getWidgetTypeList, and setHandler must
 * run before any row changes.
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

public class EnglishRatingLogic implements InterfaceLogic {
    private static final String TAG = "EnglishRatingLogic";
    /**
     * mData1 to mData6 hold the states of rows 1 to 6 in child order. The callbacks write only
     * element 0, and the same array objects are passed to setData.
     */
    int[] mData1 = { 0 };
    int[] mData2 = { 0 };
    int[] mData3 = { 0 };
    int[] mData4 = { 0 };
    int [] mData5 = {0};
    int [] mData6 = {0};
    private Handler mRefreshHandler;
    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Carries the one-element level list for the setting calls. getParentLock replaces it with the
     * list returned by SystemSettingInterface.
     */
    ArrayList<Integer> all_data = new ArrayList<Integer>();

    public EnglishRatingLogic() {

    }

    public EnglishRatingLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        // Loads the stored level before any widget is built, so each row's array already holds its
        // locked state when it is handed to setData.
        getParentLock();
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        WidgetType mEnglish_C = new WidgetType();
        // Rows are mapped by position, so modeList must hold at least six children in this order.
        mEnglish_C.setName(modeList.get(0).getNameToShow(mContext));
        mEnglish_C.setType(modeList.get(0).getType());
        mEnglish_C.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnglish_C.setEnableMode(modeList.get(0).getEnable());
        mEnglish_C.setData(mData1);
        mEnglish_C.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // Checking row 1 sets every row to 1 and stores level 1. Any other value is
                // written to row 1 only and stores level 2, which leaves rows 2 to 6 unchanged.
                if (data == 1) {
                    mData1[0] = data;
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    mData6[0] = data;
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
                // Always returns 0; the row's current state lives in mData1, not in this return
                // value.
                return 0;
            }
        });
        mWidgetList.add(mEnglish_C);

        WidgetType mEnglish_C8 = new WidgetType();
        mEnglish_C8.setName(modeList.get(1).getNameToShow(mContext));
        mEnglish_C8.setType(modeList.get(1).getType());
        mEnglish_C8.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnglish_C8.setEnableMode(modeList.get(1).getEnable());
        mEnglish_C8.setData(mData2);
        mEnglish_C8.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // Example for row 2: checking it sets rows 2 to 6 and stores level 2. Unchecking
                // it writes the passed value to rows 1 and 2 and stores level 3, so row 3 becomes
                // the lowest locked row.
                if (data == 1) {
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    mData6[0] = data;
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
        mWidgetList.add(mEnglish_C8);

        WidgetType mEnglish_G = new WidgetType();
        mEnglish_G.setName(modeList.get(2).getNameToShow(mContext));
        mEnglish_G.setType(modeList.get(2).getType());
        mEnglish_G.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnglish_G.setEnableMode(modeList.get(2).getEnable());
        mEnglish_G.setData(mData3);
        mEnglish_G.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // Row 3 follows the same rule as the other rows, with k as the row's position.
                // Checking sets rows k to 6 and saves level k. Any other value is written to rows
                // 1 to k and saves level k + 1.
                if (data == 1) {
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    mData6[0] = data;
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
        mWidgetList.add(mEnglish_G);

        WidgetType mEnglish_PG = new WidgetType();
        mEnglish_PG.setName(modeList.get(3).getNameToShow(mContext));
        mEnglish_PG.setType(modeList.get(3).getType());
        mEnglish_PG.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnglish_PG.setEnableMode(modeList.get(3).getEnable());
        mEnglish_PG.setData(mData4);
        mEnglish_PG.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                if (data == 1) {
                    mData4[0] = data;
                    mData5[0] = data;
                    mData6[0] = data;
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
        mWidgetList.add(mEnglish_PG);

        WidgetType mEnglish_14 = new WidgetType();
        mEnglish_14.setName(modeList.get(4).getNameToShow(mContext));
        mEnglish_14.setType(modeList.get(4).getType());
        mEnglish_14.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnglish_14.setEnableMode(modeList.get(4).getEnable());
        mEnglish_14.setData(mData5);
        mEnglish_14.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                if (data == 1) {
                    mData5[0] = data;
                    mData6[0] = data;
                    setParentLock(5);
                } else {
                    mData1[0] = data;
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    setParentLock(6);
                }

                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mEnglish_14);

        WidgetType mEnglish_18 = new WidgetType();
        mEnglish_18.setName(modeList.get(5).getNameToShow(mContext));
        mEnglish_18.setType(modeList.get(5).getType());
        mEnglish_18.setEnable(!modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnglish_18.setEnableMode(modeList.get(5).getEnable());
        mEnglish_18.setData(mData6);
        mEnglish_18.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int data) {
                // The last row has no higher level to move to. Unchecking it writes all six rows
                // and saves level 0, which getParentLock treats as nothing locked.
                if (data == 1) {
                    mData6[0] = data;
                    setParentLock(6);
                } else {
                    mData1[0] = data;
                    mData2[0] = data;
                    mData3[0] = data;
                    mData4[0] = data;
                    mData5[0] = data;
                    mData6[0] = data;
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
        mWidgetList.add(mEnglish_18);


        return mWidgetList;
    }

    /**
     * Sends message 0 to the refresh handler, with a one-item list holding the first entry of the
     * english_rating string array. mRefreshHandler is only set by setHandler, so that call must
     * come first.
     */
    public void refresfUI() {
        Message msg_UI = new Message();
        msg_UI.what = 0;

        List<String> Stringlist = new ArrayList<String>();
        Stringlist.add(mContext.getResources().getStringArray(R.array.english_rating)[0]);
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
        // The returned list must have at least one element, because its first element is read as
        // the level.
        all_data = SystemSettingInterface.getParentLock(2);

        // Entries are only ever set to 1 here, and rows below the stored level keep the value they
        // already hold. Example: level 4 sets rows 4, 5 and 6 and leaves rows 1 to 3 as they are.
        switch (all_data.get(0)) {
        case 1:
            mData1[0] = 1;
            mData2[0] = 1;
            mData3[0] = 1;
            mData4[0] = 1;
            mData5[0] = 1;
            mData6[0] = 1;
            break;

        case 2:
            mData2[0] = 1;
            mData3[0] = 1;
            mData4[0] = 1;
            mData5[0] = 1;
            mData6[0] = 1;
            break;

        case 3:
            mData3[0] = 1;
            mData4[0] = 1;
            mData5[0] = 1;
            mData6[0] = 1;
            break;

        case 4:
            mData4[0] = 1;
            mData5[0] = 1;
            mData6[0] = 1;
            break;

        case 5:
            mData5[0] = 1;
            mData6[0] = 1;
            break;

        case 6:
            mData6[0] = 1;
            break;

        default:
            break;

        }
    }

    private void setParentLock(int data) {
        // Clearing before adding means the setting call receives exactly one value: the new level
        // under key 2.
        all_data.clear();
        all_data.add(data);
        SystemSettingInterface.setParentLock(2, all_data);
    }
}

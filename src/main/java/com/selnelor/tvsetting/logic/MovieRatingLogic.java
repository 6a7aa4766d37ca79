/*
 * Presents six movie rating rows as widgets and keeps them in step with one stored lock level,
 * which it reads and writes through SystemSettingInterface.getParentLock and setParentLock with
 * first argument 0. initData must supply the context and at least six child menu items, and
 * setHandler must supply the refresh handler, before getWidgetTypeList or any row callback runs.
 * getWidgetTypeList first loads the level into six one-element data arrays. It then builds one
 * WidgetType per row, whose setter rewrites a run of those arrays, stores a new level and posts a
 * refresh message. The level is a cutoff: the rows from that position through the last are set to
 * 1.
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
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class MovieRatingLogic implements InterfaceLogic {
    private static final String TAG = "MovieRatingLogic";
    private Handler mRefreshHandler;
    private Context mContext;
    /**
     * One-element state cells for rows 1 to 6 in order, each handed to its row's widget by
     * setData. getParentLock and the row setters write only index 0, where 1 means the row is at
     * or past the stored level.
     */
    int[] mData1 = {0};
    int[] mData2 = {0};
    int[] mData3 = {0};
    int[] mData4 = {0};
    int[] mData5 = {0};
    int[] mData6 = {0};
    /**
     * Holds the level list most recently read from or written to the system; setParentLock
     * replaces its contents with a single level value.
     */
    ArrayList<Integer> all_data = new ArrayList<>();
    /**
     * Child menu items of the rating entry, replaced in initData. The row builders read indexes 0
     * to 5, so skipping initData or passing fewer than six children makes getWidgetTypeList throw.
     */
    private List<MenuItem> modeList = new ArrayList<>();

    /**
     * Leaves mContext null until initData sets it.
     */
    public MovieRatingLogic() {
    }

    public MovieRatingLogic(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        // Loads the stored level into mData1 to mData6 so each widget is created with the current
        // state.
        getParentLock();
        final List<WidgetType> mWidgetList = new ArrayList<>();

        WidgetType mMovie_G = new WidgetType();
        mMovie_G.setName(modeList.get(0).getNameToShow(mContext));
        mMovie_G.setType(modeList.get(0).getType());
        // A row counts as enabled unless its menu item's view type is DISABLE; the raw view type
        // is also passed on as the enable mode.
        mMovie_G.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMovie_G.setEnableMode(modeList.get(0).getEnable());
        mMovie_G.setData(mData1);
        mMovie_G.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMovie_G setSysValue i = " + i);
                // Selecting the first row with 1 marks every row and stores level 1. Any other
                // value is written only to this row and stores level 2, which leaves the later
                // rows marked.
                if (i == 1) {
                    mData1[0] = i;
                    mData2[0] = i;
                    mData3[0] = i;
                    mData4[0] = i;
                    mData5[0] = i;
                    mData6[0] = i;
                    setParentLock(1);
                } else {
                    mData1[0] = i;
                    setParentLock(2);
                }

                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                // Reads element 1 of the system list, while getParentLock takes the level from
                // element 0; each row's getter reads the element that matches its position, 1 to
                // 6.
                int ret = SystemSettingInterface.getParentLock(0).get(1);
                LogHelper.d(TAG, "mMovie_G getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mMovie_G);

        WidgetType mMovie_PG = new WidgetType();
        mMovie_PG.setName(modeList.get(1).getNameToShow(mContext));
        mMovie_PG.setType(modeList.get(1).getType());
        mMovie_PG.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMovie_PG.setEnableMode(modeList.get(1).getEnable());
        mMovie_PG.setData(mData2);
        mMovie_PG.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMovie_PG setSysValue i = " + i);
                // Row k follows one pattern: the value 1 marks rows k to 6 and stores level k, and
                // any other value is written to rows 1 to k and stores level k+1. For this PG row,
                // 1 marks rows 2 to 6 at level 2, and 0 clears rows 1 and 2 at level 3.
                if (i == 1) {
                    mData2[0] = i;
                    mData3[0] = i;
                    mData4[0] = i;
                    mData5[0] = i;
                    mData6[0] = i;
                    setParentLock(2);
                } else {
                    mData1[0] = i;
                    mData2[0] = i;
                    setParentLock(3);
                }
                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                int ret = SystemSettingInterface.getParentLock(0).get(2);
                LogHelper.d(TAG, "mMovie_PG getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mMovie_PG);

        WidgetType mMovie_PG13 = new WidgetType();
        mMovie_PG13.setName(modeList.get(2).getNameToShow(mContext));
        mMovie_PG13.setType(modeList.get(2).getType());
        mMovie_PG13.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMovie_PG13.setEnableMode(modeList.get(2).getEnable());
        mMovie_PG13.setData(mData3);
        mMovie_PG13.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMovie_PG13 setSysValue i = " + i);
                if (i == 1) {
                    mData3[0] = i;
                    mData4[0] = i;
                    mData5[0] = i;
                    mData6[0] = i;
                    setParentLock(3);
                } else {
                    // Example: clearing PG13 with 0 writes 0 to rows 1 to 3 and stores level 4; a
                    // later getParentLock that reads level 4 then marks rows 4 to 6 again.
                    mData1[0] = i;
                    mData2[0] = i;
                    mData3[0] = i;
                    setParentLock(4);
                }
                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                int ret = SystemSettingInterface.getParentLock(0).get(3);
                LogHelper.d(TAG, "mMovie_PG13 getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mMovie_PG13);

        WidgetType mMovie_R = new WidgetType();
        mMovie_R.setName(modeList.get(3).getNameToShow(mContext));
        mMovie_R.setType(modeList.get(3).getType());
        mMovie_R.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMovie_R.setEnableMode(modeList.get(3).getEnable());
        mMovie_R.setData(mData4);
        mMovie_R.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMovie_R setSysValue i = " + i);
                if (i == 1) {
                    mData4[0] = i;
                    mData5[0] = i;
                    mData6[0] = i;
                    setParentLock(4);
                } else {
                    mData1[0] = i;
                    mData2[0] = i;
                    mData3[0] = i;
                    mData4[0] = i;
                    setParentLock(5);
                }
                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                int ret = SystemSettingInterface.getParentLock(0).get(4);
                LogHelper.d(TAG, "mMovie_R getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mMovie_R);

        WidgetType mMovie_NC17 = new WidgetType();
        mMovie_NC17.setName(modeList.get(4).getNameToShow(mContext));
        mMovie_NC17.setType(modeList.get(4).getType());
        mMovie_NC17.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMovie_NC17.setEnableMode(modeList.get(4).getEnable());
        mMovie_NC17.setData(mData5);
        mMovie_NC17.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMovie_NC17 setSysValue i = " + i);
                if (i == 1) {
                    // Here the level is stored before the arrays change. refresfUI still runs
                    // after both, so the posted refresh follows the same final state as in the
                    // other rows.
                    setParentLock(5);
                    mData5[0] = i;
                    mData6[0] = i;
                } else {
                    mData1[0] = i;
                    mData2[0] = i;
                    mData3[0] = i;
                    mData4[0] = i;
                    mData5[0] = i;
                    setParentLock(6);
                }
                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                int ret = SystemSettingInterface.getParentLock(0).get(5);
                LogHelper.d(TAG, "mMovie_NC17 getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mMovie_NC17);

        WidgetType mMovie_X = new WidgetType();
        mMovie_X.setName(modeList.get(5).getNameToShow(mContext));
        mMovie_X.setType(modeList.get(5).getType());
        mMovie_X.setEnable(!modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMovie_X.setEnableMode(modeList.get(5).getEnable());
        mMovie_X.setData(mData6);
        mMovie_X.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMovie_X setSysValue i = " + i);
                if (i == 1) {
                    setParentLock(6);
                    mData6[0] = i;
                } else {
                    mData1[0] = i;
                    mData2[0] = i;
                    mData3[0] = i;
                    mData4[0] = i;
                    mData5[0] = i;
                    mData6[0] = i;
                    // Clearing the last row has no level k+1, so it stores 0, which
                    // getParentLock's switch sends to its default branch and which marks no row.
                    setParentLock(0);
                }
                refresfUI();
                return 0;
            }

            @Override
            public int getSysValue() {
                int ret = SystemSettingInterface.getParentLock(0).get(6);
                LogHelper.d(TAG, "mMovie_X getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mMovie_X);

        return mWidgetList;
    }

    public void refresfUI() {
        // Posts what 0 to the refresh handler, with a one-item list holding the first entry of the
        // movie_rating string array. mRefreshHandler is set only by setHandler, so a row setter
        // that runs before setHandler throws a NullPointerException here.
        Message msg = new Message();
        msg.what = 0;//手动更新UI
        List<String> Stringlist = new ArrayList<>();
        Stringlist.add(mContext.getResources().getStringArray(R.array.movie_rating)[0]);
        msg.obj = Stringlist;
        mRefreshHandler.sendMessage(msg);
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        // Only the refresh handler is kept; the dialog handler is not stored.
        this.mRefreshHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem item) {
        this.mContext = context;
        // The children's order must match the six rows that getWidgetTypeList builds from indexes
        // 0 to 5.
        this.modeList = item.getChildrenItem();
    }

    private void getParentLock() {
        all_data.clear();
        // all_data now refers to the list the system returned; the clear above acted on the list
        // held before this call.
        all_data = SystemSettingInterface.getParentLock(0);
        // Element 0 is the stored level from 1 to 6, and the rows from that position through row 6
        // get 1, so level 3 marks PG13, R, NC17 and X. Level 0 or any value outside 1 to 6 changes
        // nothing, and rows before the level keep the value they already had.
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

    private void setParentLock(int index) {
        // Sends a one-element list holding only the level, with the same first argument 0 used for
        // reading.
        all_data.clear();
        all_data.add(index);
        SystemSettingInterface.setParentLock(0, all_data);
    }
}

/*
 * Builds the rows of a TV rating parental lock page: one text row, then six rows for the rating
 * levels Y, Y7, G, PG, 14 and MA, each given one row of a 6x6 flag table as its data.
 * getWidgetTypeList first loads that table from the system's 49-entry parent lock list. It then
 * wires each rating row so that a change updates the table through refreshParentLock, posts a UI
 * refresh and writes the table back through setParentLock. initData must supply the child menu
 * items, and setHandler the refresh handler, before the list is built or a row is changed.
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

public class TvRatingLogic implements InterfaceLogic {
    private static final String TAG = "TvRatingLogic";
    private Context mContext;
    private Handler mRefreshHandler;
    /**
     * Flag table indexed [rating level][item]; each row is also reachable through one of the
     * per-level fields below, so a write through either name changes the same array.
     */
    private int[][] mParentLockFlags = new int[6][6]; // [rate: Y,Y7,G,PG,14,MA][item: ALL,D,L,S,V,FV]
	
	/**
	 * Per-level aliases of the rows of mParentLockFlags, taken at field initialization; these are
	 * the arrays handed to the widgets and copied to and from the system list.
	 */
	int[] mY_Data = mParentLockFlags[0];
	int[] mY7_Data = mParentLockFlags[1];
	int[] mG_Data = mParentLockFlags[2];
	int[] mPG_Data = mParentLockFlags[3];
	int[] m14_Data = mParentLockFlags[4];
	int[] mMA_Data = mParentLockFlags[5];
	/**
	 * Holds the last list read from the system; setParentLock patches indexes 7..42 of it and
	 * writes the whole list back, so the other entries keep the values that were read.
	 */
	ArrayList<Integer> all_data = new ArrayList<Integer>();
	// Levels
    private static final int RATE_NUM = 6;
	/**
	 * Rating levels index the first dimension of the flag table and are treated as ordered:
	 * enabling an item reaches every higher index, disabling it every lower one.
	 */
	private static final int RATE_Y = 0;
	private static final int RATE_Y7 = 1;
	private static final int RATE_G = 2;
	private static final int RATE_PG = 3;
	private static final int RATE_14 = 4;
	private static final int RATE_MA = 5;
	// ITEMs
    private static final int ITEM_NUM = 6;
	/**
	 * Items index the second dimension; changing column ITEM_ALL also sets columns 1..5 of the
	 * same levels.
	 */
	private static final int ITEM_ALL = 0;
	private static final int ITEM_D = 1;
	private static final int ITEM_L = 2;
	private static final int ITEM_S = 3;
	private static final int ITEM_V = 4;
	private static final int ITEM_FV = 5;
	
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    public TvRatingLogic() {
    }

    public TvRatingLogic(Context context) {
        mContext = context;
    }

    /*
     * return the WidgetType List which need to be show
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = null;
		 // Reloads the flag table before the rows are built so each row's data reflects the stored
		 // state; if the system list is not 49 entries long the table keeps its previous values.
		 getParentLock(); // read system parent Lock
        mWidgetList = new ArrayList<WidgetType>();
		
        WidgetType mTV_Text = new WidgetType();
        // modeList must hold at least seven children: index 0 for this text row and 1..6 for the
        // rating levels in RATE_Y..RATE_MA order.
        String dataValue0 = modeList.get(0).getNameToShow(mContext);
        mTV_Text.setName(dataValue0);
        mTV_Text.setType(modeList.get(0).getType());
        mTV_Text.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV_Text.setEnableMode(modeList.get(0).getEnable());
        // The text row carries no setting, so both accessors do nothing and return 0.
        mTV_Text.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int val) {
                return 0;
            }
            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mTV_Text);
		
        WidgetType mTV_Y = new WidgetType();
        String dataValue1 = modeList.get(1).getNameToShow(mContext);
        mTV_Y.setName(dataValue1);
        mTV_Y.setType(modeList.get(1).getType());
        mTV_Y.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV_Y.setEnableMode(modeList.get(1).getEnable());
        // mY_Data is row RATE_Y of the flag table, so changes that refreshParentLock makes to this
        // level while handling any row land in this array.
        mTV_Y.setData(mY_Data);

        mTV_Y.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTV_Y setSysValue i = " + i);
                // Order matters: the table is updated first, then the UI refresh is posted, then
                // the table is copied into all_data and written to the system. i is encoded as
                // item*10 + status, e.g. 41 sets item V to 1.
                refreshParentLock( RATE_Y, i);
				refresfUI();
				setParentLock();
                return 0;
            }

            @Override
            public int getSysValue() {            	
            	return 0;
            }

        });
        mWidgetList.add(mTV_Y);
		
        WidgetType mTV_Y7 = new WidgetType();
        String dataValue2 = modeList.get(2).getNameToShow(mContext);
        mTV_Y7.setName(dataValue2);
        mTV_Y7.setType(modeList.get(2).getType());
        mTV_Y7.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV_Y7.setEnableMode(modeList.get(2).getEnable());
        mTV_Y7.setData(mY7_Data);

        mTV_Y7.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTV_Y7 setSysValue i = " + i);
				refreshParentLock(RATE_Y7, i);
				refresfUI();
				setParentLock();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
        mWidgetList.add(mTV_Y7);
		
        WidgetType mTV_G = new WidgetType();
        String dataValue3 = modeList.get(3).getNameToShow(mContext);
        mTV_G.setName(dataValue3);
        mTV_G.setType(modeList.get(3).getType());
        mTV_G.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV_G.setEnableMode(modeList.get(3).getEnable());
        mTV_G.setData(mG_Data);

        mTV_G.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTV_G setSysValue i = " + i);
				refreshParentLock(RATE_G, i);
				refresfUI();
				setParentLock();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
        mWidgetList.add(mTV_G);
		
        WidgetType mTV_PG = new WidgetType();
        String dataValue4 = modeList.get(4).getNameToShow(mContext);
        mTV_PG.setName(dataValue4);
        mTV_PG.setType(modeList.get(4).getType());
        mTV_PG.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV_PG.setEnableMode(modeList.get(4).getEnable());
        mTV_PG.setData(mPG_Data);

        mTV_PG.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTV_PG setSysValue i = " + i);
				refreshParentLock(RATE_PG, i);
				refresfUI();
				setParentLock();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
		mWidgetList.add(mTV_PG);
		
        WidgetType mTV_14 = new WidgetType();
        String dataValue5 = modeList.get(5).getNameToShow(mContext);
        mTV_14.setName(dataValue5);
        mTV_14.setType(modeList.get(5).getType());
        mTV_14.setEnable(!modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV_14.setEnableMode(modeList.get(5).getEnable());
        mTV_14.setData(m14_Data);

        mTV_14.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTV_14 setSysValue i = " + i);
				refreshParentLock(RATE_14, i);
				refresfUI();
				setParentLock();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
		mWidgetList.add(mTV_14);
		
        WidgetType mTV_MA = new WidgetType();
        // Index 6 is the last child read, so a menu with fewer than seven children throws
        // IndexOutOfBoundsException here.
        String dataValue6 = modeList.get(6).getNameToShow(mContext);
        mTV_MA.setName(dataValue6);
        mTV_MA.setType(modeList.get(6).getType());
        mTV_MA.setEnable(!modeList.get(6).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTV_MA.setEnableMode(modeList.get(6).getEnable());
        mTV_MA.setData(mMA_Data);

        mTV_MA.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTV_MA setSysValue i = " + i);
				refreshParentLock(RATE_MA, i);
				refresfUI();
				setParentLock();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }

        });
		mWidgetList.add(mTV_MA);
        
        return mWidgetList;
    }

    /**
     * Posts message what=0 to the refresh handler, carrying a one-element list with the first
     * entry of the tv_rating string array; mRefreshHandler must already be set through setHandler.
     */
    public void refresfUI() {
        Message msg = new Message();
        msg.what = 0;
        List<String> Stringlist = new ArrayList<String>();
        Stringlist.add(mContext.getResources().getStringArray(R.array.tv_rating)[0]);
        msg.obj = Stringlist;
        mRefreshHandler.sendMessage(msg);
    }
	
	// Reads the 49-entry parent lock table; TV rating flags live at indexes 7..42
	private void getParentLock()
	{	
		// clear() empties the previously read list object, which is then replaced by the list the
		// system returns.
		all_data.clear();
		all_data = SystemSettingInterface.getParentLock(1);	
        // A list of any other length leaves all six rows unchanged; setParentLock applies the same
        // length check before writing.
        if(all_data.size() != 49)
        {
            return;
        }	
		// Each level occupies six consecutive entries starting at 7 + 6*level: Y at 7..12, Y7
		// 13..18, G 19..24, PG 25..30, 14 31..36 and MA 37..42, each in ITEM_ALL..ITEM_FV order.
		for (int j = 0; j < mY_Data.length; j++)
		{
			mY_Data[j] = all_data.get(j + 7);
		}
		for (int k = 0; k < mY7_Data.length; k++)
		{
			mY7_Data[k] = all_data.get(k + 13);
		}
		for (int j = 0; j < mG_Data.length; j++)
		{
			mG_Data[j] = all_data.get(j + 19);
		}
		for (int k = 0; k < mPG_Data.length; k++)
		{
			mPG_Data[k] = all_data.get(k + 25);
		}
		for (int k = 0; k < m14_Data.length; k++)
		{
			m14_Data[k] = all_data.get(k + 31);
		}
		for (int j = 0; j < mMA_Data.length; j++)
		{
			mMA_Data[j] = all_data.get(j + 37);
		}
	}
	
	private void setParentLock()
	{
        // all_data is filled only by getParentLock, so a write is refused unless a full 49-entry
        // list was read first.
        if(all_data.size() != 49)
        {
        	LogHelper.w(TAG, "set ParentLock ERRROR  RETURN !");
            return;
        }
		for (int j = 0; j < mY_Data.length; j++)
		{
			all_data.set((j + 7), mY_Data[j]);
		}
		for (int k = 0; k < mY7_Data.length; k++)
		{
			all_data.set((k + 13), mY7_Data[k]);
		}
		for (int j = 0; j < mG_Data.length; j++)
		{
			all_data.set((j + 19), mG_Data[j]);
		}
		for (int k = 0; k < mPG_Data.length; k++)
		{
			all_data.set((k + 25), mPG_Data[k]);
		}
		for (int k = 0; k < m14_Data.length; k++)
		{
			all_data.set((k + 31), m14_Data[k]);
		}
		for (int j = 0; j < mMA_Data.length; j++)
		{
			all_data.set((j + 37), mMA_Data[j]);
		}
		
		// The whole list is sent back, with the entries outside 7..42 exactly as they were read.
		SystemSettingInterface.setParentLock(1, all_data);
		
	}
	
    @Override
    public void setHandler(Handler RefreshHandler, Handler DialogHandler) {
        this.mRefreshHandler = RefreshHandler;
    }

    @Override
    public void initData(Context context,MenuItem mMenuItem) {
        this.mContext = context;
        // modeList is replaced by the children of the given menu item; getWidgetTypeList reads
        // them at indexes 0 to 6.
        modeList = mMenuItem.getChildrenItem();
    }

    // value: tens digit is the item, units digit the new status
    private void refreshParentLock(int rate, int value) {

        // Example: value 41 gives item 4 (ITEM_V) and status 1; value 0 gives ITEM_ALL with status
        // 0. The item must be in 0..5 to index the table.
        int item=value/10;
        int fEnable = value%10;
        // With status 1 the range is rate..RATE_NUM-1, so locking at G (2) also locks PG, 14 and
        // MA; any other status uses 0..rate, so unlocking at G also unlocks Y and Y7.
        int ratelimit_begin=0;
        int ratelimit_end=rate+1; 
        if(fEnable==1)// setting applies to this rate and all higher ones
        {
            ratelimit_begin=rate;
            ratelimit_end=RATE_NUM;      
        }
        for (int ratelimit = ratelimit_begin; ratelimit < ratelimit_end; ratelimit++) {
            // value%10 equals fEnable; the chosen item column receives the status in every level
            // of the range.
            mParentLockFlags[ratelimit][item] = value%10;
            // the ALL item switches every sub-item together
            if (item == ITEM_ALL) {
                // Cascading the ALL status keeps columns 1..5 matching column 0 across the same
                // range of levels.
                mParentLockFlags[ratelimit][ITEM_FV] = fEnable;
                mParentLockFlags[ratelimit][ITEM_V] = fEnable;
                mParentLockFlags[ratelimit][ITEM_S] = fEnable;
                mParentLockFlags[ratelimit][ITEM_L] = fEnable;
                mParentLockFlags[ratelimit][ITEM_D] = fEnable;
            }
        }
    }

}

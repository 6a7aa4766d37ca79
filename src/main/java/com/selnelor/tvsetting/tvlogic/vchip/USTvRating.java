/*
 * Holds the lock state of the six US TV rating levels, each with an all-ages column and five
 * content columns, in one 6x6 grid of flags, and keeps it in step with one of two backends. On the
 * ATSC path each change is written as one cell through the parental control manager, and the grid
 * is then reread from it with getDTVParentLock. On the other path getParentLock loads a 49-entry
 * list from the system settings and refreshParentLock edits the grid with cascading rules.
 * setParentLock then writes the rows back into that same list and saves it, so getParentLock must
 * have read a full list first. setData picks the path, and getRatingData hands the grid's rows to
 * the caller.
 */
package com.selnelor.tvsetting.tvlogic.vchip;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.pc.ParentalControlManager;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;

import java.util.ArrayList;

public class USTvRating extends BaseRating {
    private static final String TAG = "USTvRating";
    /**
     * Lazily created single instance; volatile so that the double-checked locking in getInstance
     * never publishes a half-built object.
     */
    private static volatile USTvRating tvRating = null;

    /**
     * Row indexes of the grid, ordered from youngest to most mature rating; the cascade in
     * refreshParentLock relies on this order, with Y and Y7 forming a separate group ahead of G.
     */
    private static final int RATE_Y = 0;
    private static final int RATE_Y7 = 1;
    private static final int RATE_G = 2;
    private static final int RATE_PG = 3;
    private static final int RATE_14 = 4;
    private static final int RATE_MA = 5;
    private static final int RATE_NUM = 6;

    private static final int RATE_NONE = -1;

    /**
     * Column indexes: ITEM_ALL is the whole-rating lock and the others are content sub-ratings.
     * Both refresh methods decode the column from the tens digit of startLock.
     */
    private static final int ITEM_ALL = 0;
    private static final int ITEM_D = 1;
    private static final int ITEM_L = 2;
    private static final int ITEM_S = 3;
    private static final int ITEM_V = 4;
    private static final int ITEM_FV = 5;
    private static final int ITEM_NUM = 6;

    /**
     * Rows are rating levels and columns are items; getParentalRate fills each cell with 1 for
     * locked or 0 for unlocked, while refreshParentLock stores whatever units digit it is given.
     */
    private int[][] mParentLockFlags = new int[RATE_NUM][ITEM_NUM];
    /**
     * These six fields alias the grid's rows rather than copying them, so a write through either
     * name changes the same array.
     */
    private int[] mYData = mParentLockFlags[RATE_Y];
    private int[] mY7Data = mParentLockFlags[RATE_Y7];
    private int[] mGData = mParentLockFlags[RATE_G];
    private int[] mPGData = mParentLockFlags[RATE_PG];
    private int[] m14Data = mParentLockFlags[RATE_14];
    private int[] mMAData = mParentLockFlags[RATE_MA];
    /**
     * Last list read from the system settings; setParentLock writes back into it, so it must hold
     * the 49 entries returned by getParentLock.
     */
    private ArrayList<Integer> allData = new ArrayList<Integer>();
    /**
     * Manager enum for each grid cell, in the same shape as the grid. A null marks a sub-rating
     * that level lacks; getParentalRate reads it as 0 and refreshDTVParentLock ignores it. Each
     * column holds only one enum type, which the casts in getDTVParentLock and
     * refreshDTVParentLock depend on.
     */
    private Enum[][] parentLockEnums = {
            { ParentalControlManager.EnUstvAllType.USTV_Y, null, null, null, null, null },
            { ParentalControlManager.EnUstvAllType.USTV_Y7, null, null, null, null, ParentalControlManager.EnUstvFvType.USTV_Y7 },
            { ParentalControlManager.EnUstvAllType.USTV_G, null, null, null, null, null },
            { ParentalControlManager.EnUstvAllType.USTV_PG, ParentalControlManager.EnUstvDType.USTV_PG, ParentalControlManager.EnUstvLType.USTV_PG, ParentalControlManager.EnUstvSType.USTV_PG, ParentalControlManager.EnUstvVType.USTV_PG, null },
            { ParentalControlManager.EnUstvAllType.USTV_14, ParentalControlManager.EnUstvDType.USTV_14, ParentalControlManager.EnUstvLType.USTV_14, ParentalControlManager.EnUstvSType.USTV_14, ParentalControlManager.EnUstvVType.USTV_14, null },
            { ParentalControlManager.EnUstvAllType.USTV_MA, null, ParentalControlManager.EnUstvLType.USTV_MA, ParentalControlManager.EnUstvSType.USTV_MA, ParentalControlManager.EnUstvVType.USTV_MA, null } };

    private USTvRating() {
        super();
        // The ordinal identifies the US TV rating system to the system settings calls.
        this.type = TypeParentLock.HI_MW_VCHIP_SYSTEM_USTV.ordinal();
    }

    public static USTvRating getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (tvRating == null) {
            synchronized (USTvRating.class) {
                if (tvRating == null) {
                    tvRating = new USTvRating();
                }
            }
        }
        return tvRating;
    }

    /**
     * get DTV TV Parental lock
     *
     */
    @Override
    public void getDTVParentLock() {
        // Rereads every cell from the manager; null cells and a missing manager both yield 0, so
        // each call overwrites the whole grid.
        for (int i = 0; i < RATE_NUM; i++) {
            ParentalControlManager.EnUstvAllType mpALL = (ParentalControlManager.EnUstvAllType) parentLockEnum(i, ITEM_ALL);
            mParentLockFlags[i][ITEM_ALL] = getParentalRate(mpALL);
            ParentalControlManager.EnUstvDType mpD = (ParentalControlManager.EnUstvDType) parentLockEnum(i, ITEM_D);
            mParentLockFlags[i][ITEM_D] = getParentalRate(mpD);
            ParentalControlManager.EnUstvLType mpL = (ParentalControlManager.EnUstvLType) parentLockEnum(i, ITEM_L);
            mParentLockFlags[i][ITEM_L] = getParentalRate(mpL);
            ParentalControlManager.EnUstvSType mpS = (ParentalControlManager.EnUstvSType) parentLockEnum(i, ITEM_S);
            mParentLockFlags[i][ITEM_S] = getParentalRate(mpS);
            ParentalControlManager.EnUstvVType mpV = (ParentalControlManager.EnUstvVType) parentLockEnum(i, ITEM_V);
            mParentLockFlags[i][ITEM_V] = getParentalRate(mpV);
            ParentalControlManager.EnUstvFvType mpFV = (ParentalControlManager.EnUstvFvType) parentLockEnum(i, ITEM_FV);
            mParentLockFlags[i][ITEM_FV] = getParentalRate(mpFV);
        }
    }

    /**
     * Unchecked cast: the caller's target type must match the column's enum type, or the caller's
     * own cast throws ClassCastException.
     */
    private  <T extends Enum<T>> T parentLockEnum(int mainIndex, int subIndex) {
        return (T) parentLockEnums[mainIndex][subIndex];
    }

    /**
     * get TV Parental lock
     *
     */
    @Override
    public void getParentLock() {
        allData.clear();
        // Replaces the cached list with the one returned for this rating system.
        allData = SystemSettingInterface.getParentLock(this.type);
        // A list of any other size leaves the grid untouched, but that list stays cached, so a
        // later setParentLock also refuses to save.
        if (allData.size() != 49) {
            return;
        }
        // Rows are stored back to back, six entries each, from index 7: Y at 7-12, Y7 at 13-18,
        // and so on up to MA at 37-42.
        for (int index = 0; index < mYData.length; index++) {
            mYData[index] = allData.get(7 + index);
        }
        for (int index = 0; index < mY7Data.length; index++) {
            mY7Data[index] = allData.get(13 + index);
        }
        for (int index = 0; index < mGData.length; index++) {
            mGData[index] = allData.get(19 + index);
        }
        for (int index = 0; index < mPGData.length; index++) {
            mPGData[index] = allData.get(25 + index);
        }
        for (int index = 0; index < m14Data.length; index++) {
            m14Data[index] = allData.get(31 + index);
        }
        for (int index = 0; index < mMAData.length; index++) {
            mMAData[index] = allData.get(37 + index);
        }
    }

    private void setParentLock() {
        // Before the first successful getParentLock the list is empty, so nothing is saved.
        if (allData.size() != 49) {
            LogHelper.warning("HiTvApp_Setting_", "USTvRating", "set ParentLock ERRROR  RETURN !");
            return;
        }
        // Uses the same offsets as getParentLock, so entries outside 7-42 go back unchanged.
        for (int index = 0; index < mYData.length; index++) {
            allData.set(7 + index, mYData[index]);
        }
        for (int index = 0; index < mY7Data.length; index++) {
            allData.set(13 + index, mY7Data[index]);
        }
        for (int index = 0; index < mGData.length; index++) {
            allData.set(19 + index, mGData[index]);
        }
        for (int index = 0; index < mPGData.length; index++) {
            allData.set(25 + index, mPGData[index]);
        }
        for (int index = 0; index < m14Data.length; index++) {
            allData.set(31 + index, m14Data[index]);
        }
        for (int index = 0; index < mMAData.length; index++) {
            allData.set(37 + index, mMAData[index]);
        }
        // Saves the whole list, not just the cells that changed.
        SystemSettingInterface.setParentLock(this.type, allData);
    }

    /**
     * Non-ATSC edit: changes the grid with a cascade and then saves it through the system
     * settings.
     */
    public void refreshParentLock(String itemID, int startLock) {
        int rate = getRate(itemID);
        if (rate == RATE_NONE) {
            return;
        }
        // startLock packs the column in its tens digit and the lock flag in its units digit: 31
        // gives item 3 (ITEM_S) and lock 1. The column must be 0-5 to index the grid.
        int item = startLock / 10;
        int lock = startLock % 10;

        int start;
        int end;
        // Locking spreads to more mature rows and unlocking to younger ones, each only within its
        // group, Y-Y7 or G-MA. Locking PG sets rows 3-5 and locking Y sets rows 0-1; unlocking PG
        // clears rows 2-3 and unlocking Y clears only row 0. Any units digit other than 1 takes
        // the unlock branch.
        if (1 == lock) {
            // The cell must be locked, so we need to lock the cell and other cells above it
            start = rate;
            if ((rate == RATE_Y) || (rate == RATE_Y7)) {
                end = RATE_G;
            } else {
                end = RATE_NUM;
            }
        } else {
            // The cell must be unlocked, so we need to unlock the cell and other cells below it
            if ((rate == RATE_Y) || (rate == RATE_Y7)) {
                start = RATE_Y;
            } else {
                start = RATE_G;
            }
            end = rate + 1;
        }

        for (int index = start; index < end; index ++) {
            mParentLockFlags[index][item] = lock;
            // A change to the whole-rating column is copied to every content column of the same
            // rows; a change to a content column leaves ITEM_ALL as it is.
            if (item == ITEM_ALL) {
                mParentLockFlags[index][ITEM_FV] = lock;
                mParentLockFlags[index][ITEM_V] = lock;
                mParentLockFlags[index][ITEM_S] = lock;
                mParentLockFlags[index][ITEM_L] = lock;
                mParentLockFlags[index][ITEM_D] = lock;
            }
        }
        // Pushes the grid out through the cached list, which needs an earlier full read.
        setParentLock();
    }

    /**
     * Unknown IDs give RATE_NONE (-1), which both refresh methods treat as a no-op.
     */
    private int getRate(String itemID) {
        int rate = RATE_NONE;
        switch (itemID) {
        case "Vchip_US_TV_Ratings_Y":
            rate = RATE_Y;
            break;
        case "Vchip_US_TV_Ratings_Y7":
            rate = RATE_Y7;
            break;
        case "Vchip_US_TV_Ratings_G":
            rate = RATE_G;
            break;
        case "Vchip_US_TV_Ratings_PG":
            rate = RATE_PG;
            break;
        case "Vchip_US_TV_Ratings_14":
            rate = RATE_14;
            break;
        case "Vchip_US_TV_Ratings_MA":
            rate = RATE_MA;
            break;
        default:
            break;
        }
        LogHelper.debug("HiTvApp_Setting_", "USTvRating", "rate = " + rate);
        return rate;
    }

    /**
     * ATSC edit: changes only the one named cell through the manager, with no cascade in this
     * class.
     */
    public void refreshDTVParentLock(String itemID, int startLock) {
        int rate = getRate(itemID);
        if (rate == RATE_NONE) {
            return;
        }
        int item = startLock / 10;
        int lock = startLock % 10;
        LogHelper.error("HiTvApp_Setting_", "USTvRating", "rate = " + rate + "; flag = " + startLock);
        // Cells without an enum have nothing to set, for example the MA ID with startLock 10,
        // which names MA's D column.
        if (parentLockEnums[rate][item] == null) {
            LogHelper.info("HiTvApp_Setting_", "USTvRating", "invalid tv rate when set, do nothing. rate = " + rate + ", flag = " + startLock);
            return;
        }
        LogHelper.debug("HiTvApp_Setting_", "USTvRating", "setParentRate(" + parentLockEnums[rate][item] + "," + (1 == lock) + ")");
        switch (item) {
        case ITEM_ALL:
            ParentalControlManager.EnUstvAllType mpAll = (ParentalControlManager.EnUstvAllType) parentLockEnum(rate, item);
            // 1 == lock turns the units digit into the manager's boolean; any digit but 1 unlocks.
            mPCManager.setParentalRate(mpAll, 1 == lock);
            break;
        case ITEM_D:
            ParentalControlManager.EnUstvDType mpD = (ParentalControlManager.EnUstvDType) parentLockEnum(rate, item);
            mPCManager.setParentalRate(mpD, 1 == lock);
            break;
        case ITEM_L:
            ParentalControlManager.EnUstvLType mpL = (ParentalControlManager.EnUstvLType) parentLockEnum(rate, item);
            mPCManager.setParentalRate(mpL, 1 == lock);
            break;
        case ITEM_S:
            ParentalControlManager.EnUstvSType mpS = (ParentalControlManager.EnUstvSType) parentLockEnum(rate, item);
            mPCManager.setParentalRate(mpS, 1 == lock);
            break;
        case ITEM_V:
            ParentalControlManager.EnUstvVType mpV = (ParentalControlManager.EnUstvVType) parentLockEnum(rate, item);
            mPCManager.setParentalRate(mpV, 1 == lock);
            break;
        case ITEM_FV:
            ParentalControlManager.EnUstvFvType mpFv = (ParentalControlManager.EnUstvFvType) parentLockEnum(rate, item);
            mPCManager.setParentalRate(mpFv, 1 == lock);
            break;
        default:
            break;
        }
        // Rereads the whole grid so that it shows the manager's state after the write.
        getDTVParentLock();
    }

    @Override
    public int[] getRatingData(String itemID) {
        // Unknown IDs return this one-element array holding 0.
        int[] ratingData = new int[1];
        int index;
        switch (itemID) {
        case "Vchip_US_TV_Ratings_Y":
            index = RATE_Y;
            break;
        case "Vchip_US_TV_Ratings_Y7":
            index = RATE_Y7;
            break;
        case "Vchip_US_TV_Ratings_G":
            index = RATE_G;
            break;
        case "Vchip_US_TV_Ratings_PG":
            index = RATE_PG;
            break;
        case "Vchip_US_TV_Ratings_14":
            index = RATE_14;
            break;
        case "Vchip_US_TV_Ratings_MA":
            index = RATE_MA;
            break;
        default:
            index = RATE_NONE;
            break;
        }
        // Returns the live grid row, not a copy, so callers see later refreshes, and anything they
        // write changes the grid.
        switch (index) {
        case RATE_Y:
            ratingData = mYData;
            break;
        case RATE_Y7:
            ratingData = mY7Data;
            break;
        case RATE_G:
            ratingData = mGData;
            break;
        case RATE_PG:
            ratingData = mPGData;
            break;
        case RATE_14:
            ratingData = m14Data;
            break;
        case RATE_MA:
            ratingData = mMAData;
            break;
        default:
            break;
        }
        return ratingData;
    }

    @Override
    public void setData(String itemID, int startLock) {
        // isAtsc, set in the base class, chooses between the per-cell manager path and the
        // cascading settings path.
        if (isAtsc) {
            refreshDTVParentLock(itemID, startLock);
        } else {
            refreshParentLock(itemID, startLock);
        }
    }

    /**
     * Each overload turns the manager's boolean into 1 or 0 and gives 0 when the manager or the
     * cell's enum is null. They differ only in the enum type, so that each call binds to the
     * matching manager getter.
     */
    private int getParentalRate(ParentalControlManager.EnUstvAllType mpType) {
        if (mPCManager == null || mpType == null) {
          return 0;
        }
        return (mPCManager.getParentalRate(mpType) == true ? 1 : 0);
    }

    private int getParentalRate(ParentalControlManager.EnUstvDType mpType) {
        if (mPCManager == null || mpType == null) {
          return 0;
        }
        return (mPCManager.getParentalRate(mpType) == true ? 1 : 0);
    }

    private int getParentalRate(ParentalControlManager.EnUstvLType mpType) {
        if (mPCManager == null || mpType == null) {
          return 0;
        }
        return (mPCManager.getParentalRate(mpType) == true ? 1 : 0);
    }

    private int getParentalRate(ParentalControlManager.EnUstvSType mpType) {
        if (mPCManager == null || mpType == null) {
          return 0;
        }
        return (mPCManager.getParentalRate(mpType) == true ? 1 : 0);
    }

    private int getParentalRate(ParentalControlManager.EnUstvVType mpType) {
        if (mPCManager == null || mpType == null) {
          return 0;
        }
        return (mPCManager.getParentalRate(mpType) == true ? 1 : 0);
    }

    private int getParentalRate(ParentalControlManager.EnUstvFvType mpType) {
        if (mPCManager == null || mpType == null) {
          return 0;
        }
        return (mPCManager.getParentalRate(mpType) == true ? 1 : 0);
    }
}

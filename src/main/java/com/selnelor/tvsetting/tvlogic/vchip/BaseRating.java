/*
 * Keeps per-level parental lock flags for one rating system and keeps them in step with one of two
 * stores, chosen by the current source. On an ATSC source the subclass reads and writes each
 * rating through the DTV ParentalControlManager. On other sources a single threshold level is
 * saved with SystemSettingInterface under the key type, and getParentLock expands it into the
 * flags mData1 to mData6. The setParentLockN methods turn one checkbox change into a new
 * threshold. Subclasses hand out the live flag arrays, so callers see later updates.
 */
package com.selnelor.tvsetting.tvlogic.vchip;

import android.content.Context;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.pc.ParentalControlManager;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;

import java.util.ArrayList;

public abstract class BaseRating {
    public static enum TypeParentLock {
        HI_MW_VCHIP_SYSTEM_MPA, /**< MPA */
        HI_MW_VCHIP_SYSTEM_USTV, /**< US TV */
        HI_MW_VCHIP_SYSTEM_CAN_ENG, /**< CANADA English */
        HI_MW_VCHIP_SYSTEM_CAN_FRE, /**< CANADA French */
    };

    /**
     * Ordinal of a TypeParentLock value, set by each subclass constructor. It keys the stored
     * threshold, and it decides whether level 6 is used: level 6 is skipped for
     * HI_MW_VCHIP_SYSTEM_CAN_FRE.
     */
    int type;
    Context mContext;

    /**
     * The flags are one-element arrays so the same object can be returned to callers and updated
     * in place. Index 0 is 1 when that level is locked; mData1 is level 1 and mData6 is level 6.
     */
    int[] mData1 = {0};
    int[] mData2 = {0};
    int[] mData3 = {0};
    int[] mData4 = {0};
    int[] mData5 = {0};
    int[] mData6 = {0};

    /**
     * After getParentLock, this refers to the list returned there, so the next setParentLock
     * clears and refills that same list object.
     */
    ArrayList<Integer> allData = new ArrayList<Integer>();

    /**
     * Field initialisers, including the ATSC source check below, run once per instance. Subclasses
     * are singletons, so isAtsc is re-read from the current source before each lock read or write.
     */
    DTV mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
    ParentalControlManager mPCManager = mDTV.getParentalControlManager();
    // 19 is the ATSC source id
    boolean isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
    protected BaseRating(){

    }

    public abstract void setData(String itemID,int value);
    public abstract int[] getRatingData(String itemID);
    /**
     * Refreshes isAtsc before choosing a store. Subclass getRatingData reads isAtsc without
     * refreshing it, so it follows whatever the last getLock or setParentLockN call saw.
     */
    public void getLock() {
        isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
        if (isAtsc) {
            getDTVParentLock();
        } else {
            getParentLock();
        }
    }
    public abstract void getDTVParentLock();

    /**
     * Example for level 1. State 1 sets mData1 to mData5 (and mData6 unless French) and stores
     * threshold 1. Any other state is written into mData1 only and threshold 2 is stored, so
     * levels 2 and up stay locked.
     */
    void setParentLock1(int state) {
        isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
        if (isAtsc) {
            return;
        }
        if (state == 1) {
            mData1[0] = state;
            mData2[0] = state;
            mData3[0] = state;
            mData4[0] = state;
            mData5[0] = state;
            if (type != TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal()) {
                mData6[0] = state;
            }
            setParentLock(1);
        } else {
            mData1[0] = state;
            setParentLock(2);
        }
    }

    /**
     * Locking level 2 stores 2 and sets levels 2 and up. Unlocking writes state into mData1 and
     * mData2 and stores 3.
     */
    void setParentLock2(int state) {
        isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
        if (isAtsc) {
            return;
        }
        if (state == 1) {
            mData2[0] = state;
            mData3[0] = state;
            mData4[0] = state;
            mData5[0] = state;
            if (type != TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal()) {
                mData6[0] = state;
            }
            setParentLock(2);
        } else {
            mData1[0] = state;
            mData2[0] = state;
            setParentLock(3);
        }
    }

    void setParentLock3(int state) {
        isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
        if (isAtsc) {
            return;
        }
        if (state == 1) {
            mData3[0] = state;
            mData4[0] = state;
            mData5[0] = state;
            if (type != TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal()) {
                mData6[0] = state;
            }
            setParentLock(3);
        } else {
            mData1[0] = state;
            mData2[0] = state;
            mData3[0] = state;
            setParentLock(4);
        }
    }

    void setParentLock4(int state) {
        isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
        if (isAtsc) {
            return;
        }
        if (state == 1) {
            mData4[0] = state;
            mData5[0] = state;
            if (type != TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal()) {
                mData6[0] = state;
            }
            setParentLock(4);
        } else {
            mData1[0] = state;
            mData2[0] = state;
            mData3[0] = state;
            mData4[0] = state;
            setParentLock(5);
        }
    }

    /**
     * Unlocking level 5 stores 6, leaving only level 6 locked. Canadian French has no level 6, so
     * it stores 0 instead.
     */
    void setParentLock5(int state) {
        isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
        if (isAtsc) {
            return;
        }
        if (state == 1) {
            setParentLock(5);
            mData5[0] = state;
            if (type != TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal()) {
                mData6[0] = state;
            }
        } else {
            mData1[0] = state;
            mData2[0] = state;
            mData3[0] = state;
            mData4[0] = state;
            mData5[0] = state;
            if (type == TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal()) {
                setParentLock(0);
            } else {
                setParentLock(6);
            }
        }
    }

    /**
     * Unlocking level 6 writes state into every level and stores 0. Locking it stores 6 and leaves
     * the lower flags as they were.
     */
    void setParentLock6(int state) {
        isAtsc = (SourceManagerInterface.getCurSourceId() == 19);
        if (isAtsc) {
            return;
        }
        if (state == 1) {
            setParentLock(6);
            mData6[0] = state;
        } else {
            mData1[0] = state;
            mData2[0] = state;
            mData3[0] = state;
            mData4[0] = state;
            mData5[0] = state;
            mData6[0] = state;
            setParentLock(0);
        }
    }

    private void setParentLock(int state) {
        allData.clear();
        allData.add(state);
        SystemSettingInterface.setParentLock(type, allData);
    }

    /**
     * Expands the stored threshold v into flags. A v from 1 to 5 sets mData v through mData5 to 1;
     * for example, 3 sets mData3, mData4 and mData5. A v of 6 only reaches the level 6 check
     * below. This method only ever writes 1. A returned list with no elements would make get(0)
     * throw.
     */
    public void getParentLock() {
        allData.clear();
        allData = SystemSettingInterface.getParentLock(type);
        switch (allData.get(0)) {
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

        // Level 6 is set for any stored value except 0, and never on Canadian French.
        if (allData.get(0) != 0 && type != TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal()) {
            mData6[0] = 1;
        }
    }
}

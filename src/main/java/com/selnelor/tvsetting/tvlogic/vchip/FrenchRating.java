/*
 * Maps the Canadian French ratings G, 8 ans, 13 ans, 16 ans and 18 ans onto levels 1 to 5 of
 * BaseRating. Because type is the CAN_FRE ordinal, the shared code never sets mData6 and stores 0
 * when level 5 is unlocked, and this class never returns mData6. On an ATSC source, setData writes
 * the one rating to the DTV ParentalControlManager and re-reads all five. On other sources the
 * shared threshold logic alone updates the flags.
 */
package com.selnelor.tvsetting.tvlogic.vchip;

import com.selnelor.dtv.pc.ParentalControlManager.EnCafrType;

public class FrenchRating extends BaseRating {
    /**
     * Shared singleton. volatile, with the double check in getInstance, ensures it is created once
     * and seen fully built by other threads.
     */
    private static volatile FrenchRating frenchRating = null;

    private FrenchRating() {
        type = TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_FRE.ordinal();
    }

    public static FrenchRating getInstance() {
        if (frenchRating == null) {
            synchronized (FrenchRating.class) {
                if (frenchRating == null) {
                    frenchRating = new FrenchRating();
                }
            }
        }
        return frenchRating;
    }

    private static final int CAFR_NUM       = 5;
    /**
     * The order must match the INDEX_ constants, because getDTVParentLock pairs position i with
     * row i of mParentLockFlags.
     */
    private EnCafrType[] EnCafrTypes = {EnCafrType.CAFR_G, EnCafrType.CAFR_8_ANS, EnCafrType.CAFR_13_ANS,
                                        EnCafrType.CAFR_16_ANS, EnCafrType.CAFR_18_ANS};

    private static final int INDEX_G        = 0;
    private static final int INDEX_8_ANS    = 1;
    private static final int INDEX_13_ANS   = 2;
    private static final int INDEX_16_ANS   = 3;
    private static final int INDEX_18_ANS  = 4;

    private int[][] mParentLockFlags = new int[CAFR_NUM][1];
    /**
     * These aliases are rows of mParentLockFlags, so a refresh updates arrays already returned to
     * callers.
     */
    private int[]   mDataG      = mParentLockFlags[INDEX_G];
    private int[]   mData8Ans   = mParentLockFlags[INDEX_8_ANS];
    private int[]   mData13Ans  = mParentLockFlags[INDEX_13_ANS];
    private int[]   mData16Ans  = mParentLockFlags[INDEX_16_ANS];
    private int[]   mData18Ans  = mParentLockFlags[INDEX_18_ANS];

    @Override
    public void setData(String itemID, int value) {
        EnCafrType cafrType = EnCafrType.CAFR_NONE;

        switch (itemID) {
        case "Vchip_CA_French_Ratings_G":
            cafrType = EnCafrType.CAFR_G;
            setParentLock1(value);
            break;
        case "Vchip_CA_French_Ratings_8ANS":
            cafrType = EnCafrType.CAFR_8_ANS;
            setParentLock2(value);
            break;
        case "Vchip_CA_French_Ratings_13ANS":
            cafrType = EnCafrType.CAFR_13_ANS;
            setParentLock3(value);
            break;
        case "Vchip_CA_French_Ratings_16ANS":
            cafrType = EnCafrType.CAFR_16_ANS;
            setParentLock4(value);
            break;
        case "Vchip_CA_French_Ratings_18ANS":
            cafrType = EnCafrType.CAFR_18_ANS;
            setParentLock5(value);
            break;
        default:
            break;
        }
        // An unknown itemID leaves cafrType as CAFR_NONE, and it is still passed on if the cached
        // isAtsc is true.
        if (isAtsc) {
            setDTVParentLock(cafrType, value);
            getDTVParentLock();
        }
    }

    @Override
    public int[] getRatingData(String itemID) {
        int index = 0;
        switch (itemID) {
        case "Vchip_CA_French_Ratings_G":
            index = INDEX_G;
            break;
        case "Vchip_CA_French_Ratings_8ANS":
            index = INDEX_8_ANS;
            break;
        case "Vchip_CA_French_Ratings_13ANS":
            index = INDEX_13_ANS;
            break;
        case "Vchip_CA_French_Ratings_16ANS":
            index = INDEX_16_ANS;
            break;
        case "Vchip_CA_French_Ratings_18ANS":
            index = INDEX_18_ANS;
            break;
        default:
            index = -1;
            break;
        }
        // Returned unchanged for an unknown itemID: a new zero flag tied to nothing.
        int[] ratData = new int[1];
        switch (index) {
        case INDEX_G:
            if (isAtsc) {
                ratData = mDataG;
            } else {
                ratData = mData1;
            }
            break;
        case INDEX_8_ANS:
            if (isAtsc) {
                ratData = mData8Ans;
            } else {
                ratData = mData2;
            }
            break;
        case INDEX_13_ANS:
            if (isAtsc) {
                ratData = mData13Ans;
            } else {
                ratData = mData3;
            }
            break;
        case INDEX_16_ANS:
            if (isAtsc) {
                ratData = mData16Ans;
            } else {
                ratData = mData4;
            }
            break;
        case INDEX_18_ANS:
            if (isAtsc) {
                ratData = mData18Ans;
            } else {
                ratData = mData5;
            }
            break;
        default:
            break;
        }

        return ratData;
    }

    @Override
    public void getDTVParentLock() {
        for (int i = 0; i < CAFR_NUM; i++) {
            // Reads all five ratings so every row reflects the manager after a single change.
            mParentLockFlags[i][0] = mPCManager.getParentalRate(EnCafrTypes[i]) ? 1 : 0;
        }
    }

    private void setDTVParentLock(EnCafrType caenType, int state) {
        // Any nonzero state forbids the rating; 0 allows it.
        boolean isForbid = (state!=0 ? true : false);

        mPCManager.setParentalRate(caenType, isForbid);
    }
}

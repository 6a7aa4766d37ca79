/*
 * Maps the Canadian English ratings C, C8+, G, PG, 14+ and 18+ onto levels 1 to 6 of BaseRating.
 * setData first runs the matching setParentLockN, which refreshes isAtsc and does nothing on an
 * ATSC source. On ATSC, setData then writes the one rating to the DTV ParentalControlManager and
 * re-reads all six ratings. getRatingData returns either the DTV flag row or the shared mDataN
 * array for the item, depending on the cached isAtsc.
 */
package com.selnelor.tvsetting.tvlogic.vchip;

import com.selnelor.dtv.pc.ParentalControlManager.EnCaenType;

public class EnglishRating extends BaseRating {
    private static final String TAG = "EnglishRatingLogic";

    /**
     * volatile, together with the double check in getInstance, means one shared instance is
     * created and fully published to other threads.
     */
    private static volatile EnglishRating englishRating = null;

    private EnglishRating() {
        type = TypeParentLock.HI_MW_VCHIP_SYSTEM_CAN_ENG.ordinal();
    }

    public static EnglishRating getInstance() {
        if(englishRating == null){
            synchronized (EnglishRating.class){
                if(englishRating == null){
                    englishRating = new EnglishRating();
                }
            }
        }
        return englishRating;
    }

    private static final int CAEN_NUM = 6;
    /**
     * The order must match the INDEX_ constants, because getDTVParentLock uses position i both to
     * pick the type and to pick the row of mParentLockFlags.
     */
    private EnCaenType[] EnCaenTypes = {EnCaenType.CAEN_C, EnCaenType.CAEN_C8_PLUS, EnCaenType.CAEN_G,
                                        EnCaenType.CAEN_PG, EnCaenType.CAEN_14_PLUS, EnCaenType.CAEN_18_PLUS};

    private static final int INDEX_C        = 0;
    private static final int INDEX_C8_PLUS  = 1;
    private static final int INDEX_G        = 2;
    private static final int INDEX_PG       = 3;
    private static final int INDEX_14_PLUS  = 4;
    private static final int INDEX_18_PLUS  = 5;

    private int[][] mParentLockFlags = new int[CAEN_NUM][1];
    /**
     * Each alias is the same array object as a row of mParentLockFlags. Writes made by
     * getDTVParentLock therefore show up in arrays already returned by getRatingData.
     */
    private int[]   mDataC      = mParentLockFlags[INDEX_C];
    private int[]   mDataC8     = mParentLockFlags[INDEX_C8_PLUS];
    private int[]   mDataG      = mParentLockFlags[INDEX_G];
    private int[]   mDataPg     = mParentLockFlags[INDEX_PG];
    private int[]   mData14Plus = mParentLockFlags[INDEX_14_PLUS];
    private int[]   mData18Plus = mParentLockFlags[INDEX_18_PLUS];

    @Override
    public void setData(String itemID, int value) {
        EnCaenType caenType = EnCaenType.CAEN_NONE;

        switch (itemID) {
        case "Vchip_CA_English_Ratings_C":
            caenType = EnCaenType.CAEN_C;
            setParentLock1(value);
            break;
        case "Vchip_CA_English_Ratings_C8":
            caenType = EnCaenType.CAEN_C8_PLUS;
            setParentLock2(value);
            break;
        case "Vchip_CA_English_Ratings_G":
            caenType = EnCaenType.CAEN_G;
            setParentLock3(value);
            break;
        case "Vchip_CA_English_Ratings_PG":
            caenType = EnCaenType.CAEN_PG;
            setParentLock4(value);
            break;
        case "Vchip_CA_English_Ratings_14":
            caenType = EnCaenType.CAEN_14_PLUS;
            setParentLock5(value);
            break;
        case "Vchip_CA_English_Ratings_18":
            caenType = EnCaenType.CAEN_18_PLUS;
            setParentLock6(value);
            break;
        default:
            break;
        }
        // isAtsc was just refreshed by setParentLockN. For an unknown itemID nothing refreshes it,
        // and caenType stays CAEN_NONE, which is still passed on when the cached value is true.
        if (isAtsc) {
            setDTVParentLock(caenType, value);
            getDTVParentLock();
        }
    }

    @Override
    public int[] getRatingData(String itemID) {
        int index = 0;
        switch (itemID) {
        case "Vchip_CA_English_Ratings_C":
            index = INDEX_C;
            break;
        case "Vchip_CA_English_Ratings_C8":
            index = INDEX_C8_PLUS;
            break;
        case "Vchip_CA_English_Ratings_G":
            index = INDEX_G;
            break;
        case "Vchip_CA_English_Ratings_PG":
            index = INDEX_PG;
            break;
        case "Vchip_CA_English_Ratings_14":
            index = INDEX_14_PLUS;
            break;
        case "Vchip_CA_English_Ratings_18":
            index = INDEX_18_PLUS;
            break;
        default:
            index = -1;
            break;
        }
        // An unknown itemID gets index -1 and returns this fresh zero array, which is linked to no
        // stored state.
        int[] ratData = new int[1];
        switch (index) {
        case INDEX_C:
            if (isAtsc) {
                ratData = mDataC;
            } else {
                ratData = mData1;
            }
            break;
        case INDEX_C8_PLUS:
            if (isAtsc) {
                ratData = mDataC8;
            } else {
               ratData = mData2;
            }
            break;
        case INDEX_G:
            if (isAtsc) {
                ratData = mDataG;
            } else {
                ratData = mData3;
            }
            break;
        case INDEX_PG:
            if (isAtsc) {
                ratData = mDataPg;
            } else {
                ratData = mData4;
            }
            break;
        case INDEX_14_PLUS:
            if (isAtsc) {
                ratData = mData14Plus;
            } else {
                ratData = mData5;
            }
            break;
        case INDEX_18_PLUS:
            if (isAtsc) {
                ratData = mData18Plus;
            } else {
                ratData = mData6;
            }
            break;
        default:
            break;
        }

        return ratData;
    }

    @Override
    public void getDTVParentLock() {
        for (int i = 0; i < CAEN_NUM; i++) {
            // Reads every rating, not just the one changed, so all six rows match the manager.
            mParentLockFlags[i][0] = mPCManager.getParentalRate(EnCaenTypes[i]) ? 1 : 0;
        }
    }

    private void setDTVParentLock(EnCaenType caenType, int state) {
        // Any nonzero state forbids the rating; 0 allows it.
        boolean isForbid = (state!=0 ? true : false);

        mPCManager.setParentalRate(caenType, isForbid);
    }
}

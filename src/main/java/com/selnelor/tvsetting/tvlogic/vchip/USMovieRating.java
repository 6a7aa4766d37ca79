/*
 * Maps the US movie ratings G, PG, PG-13, R, NC-17 and X onto levels 1 to 6 of BaseRating, keyed
 * by the MPA ordinal. setData runs the matching setParentLockN, which refreshes isAtsc and updates
 * the stored threshold only off ATSC. On ATSC it then sets the one rating in the DTV
 * ParentalControlManager and re-reads all six. getRatingData returns the DTV row or the shared
 * mDataN array for the item, chosen by the cached isAtsc.
 */
package com.selnelor.tvsetting.tvlogic.vchip;

import com.selnelor.dtv.pc.ParentalControlManager.EnMpaaType;

public class USMovieRating extends BaseRating {
    private static final String TAG = "MovieRatingLogic";

    /**
     * volatile, with the double check in getInstance, gives one shared instance that other threads
     * see fully constructed.
     */
    private static volatile USMovieRating usMovieRating = null;

    private USMovieRating() {
        type = TypeParentLock.HI_MW_VCHIP_SYSTEM_MPA.ordinal();
    }

    public static USMovieRating getInstance() {
        if(usMovieRating ==null){
            synchronized (USMovieRating.class){
                if(usMovieRating == null){
                    usMovieRating = new USMovieRating();
                }
            }
        }
        return usMovieRating;
    }

    private static final int MPAA_NUM = 6;
    /**
     * The order must match the INDEX_ constants, because getDTVParentLock pairs position i with
     * row i of mParentLockFlags.
     */
    private EnMpaaType[] enMpaaTypes = {EnMpaaType.MPAA_G, EnMpaaType.MPAA_PG, EnMpaaType.MPAA_PG13,
                                        EnMpaaType.MPAA_R, EnMpaaType.MPAA_NC_17, EnMpaaType.MPAA_X};

    private static final int INDEX_G    = 0;
    private static final int INDEX_PG   = 1;
    private static final int INDEX_PG13 = 2;
    private static final int INDEX_R    = 3;
    private static final int INDEX_NC_17= 4;
    private static final int INDEX_X    = 5;

    private int[][] mParentLockFlags = new int[MPAA_NUM][1];
    /**
     * Each alias is a row of mParentLockFlags, so getDTVParentLock updates arrays already handed
     * out by getRatingData.
     */
    private int[]   mDataG  = mParentLockFlags[INDEX_G];
    private int[]   mDataPg = mParentLockFlags[INDEX_PG];
    private int[]   mDataPg13 = mParentLockFlags[INDEX_PG13];
    private int[]   mDataR    = mParentLockFlags[INDEX_R];
    private int[]   mDataNc17 = mParentLockFlags[INDEX_NC_17];
    private int[]   mDataX    = mParentLockFlags[INDEX_X];

    @Override
    public void setData(String itemID, int value) {
        EnMpaaType mpaaType = EnMpaaType.MPAA_NONE;

        switch (itemID) {
        case "Vchip_US_Movie_Ratings_G":
            mpaaType = EnMpaaType.MPAA_G;
            setParentLock1(value);
            break;
        case "Vchip_US_Movie_Ratings_PG":
            mpaaType = EnMpaaType.MPAA_PG;
            setParentLock2(value);
            break;
        case "Vchip_US_Movie_Ratings_PG13":
            mpaaType = EnMpaaType.MPAA_PG13;
            setParentLock3(value);
            break;
        case "Vchip_US_Movie_Ratings_R":
            mpaaType = EnMpaaType.MPAA_R;
            setParentLock4(value);
            break;
        case "Vchip_US_Movie_Ratings_NC17":
            mpaaType = EnMpaaType.MPAA_NC_17;
            setParentLock5(value);
            break;
        case "Vchip_US_Movie_Ratings_X":
            mpaaType = EnMpaaType.MPAA_X;
            setParentLock6(value);
            break;
        default:
            break;
        }
        // isAtsc was refreshed by the setParentLockN call. An unknown itemID skips that refresh,
        // and mpaaType stays MPAA_NONE, which is still passed on when the cached value is true.
        if (isAtsc) {
            setDTVParentLock(mpaaType, value);
            getDTVParentLock();
        }
    }

    @Override
    public int[] getRatingData(String itemID) {
        int index = 0;
        switch (itemID) {
        case "Vchip_US_Movie_Ratings_G":
            index = INDEX_G;
            break;
        case "Vchip_US_Movie_Ratings_PG":
            index = INDEX_PG;
            break;
        case "Vchip_US_Movie_Ratings_PG13":
            index = INDEX_PG13;
            break;
        case "Vchip_US_Movie_Ratings_R":
            index = INDEX_R;
            break;
        case "Vchip_US_Movie_Ratings_NC17":
            index = INDEX_NC_17;
            break;
        case "Vchip_US_Movie_Ratings_X":
            index = INDEX_X;
            break;
        default:
            index = -1;
            break;
        }
        // An unknown itemID gets index -1 and returns this fresh zero array, detached from any
        // stored state.
        int[] ratData = new int[1];
        switch (index) {
        case INDEX_G:
            if (isAtsc) {
                ratData = mDataG;
            } else {
                ratData = mData1;
            }
            break;
        case INDEX_PG:
            if (isAtsc) {
                ratData = mDataPg;
            } else {
                ratData = mData2;
            }
            break;
        case INDEX_PG13:
            if (isAtsc) {
                ratData = mDataPg13;
            } else {
                ratData = mData3;
            }
            break;
        case INDEX_R:
            if (isAtsc) {
                ratData = mDataR;
            } else {
                ratData = mData4;
            }
            break;
        case INDEX_NC_17:
            if (isAtsc) {
                ratData = mDataNc17;
            } else {
                ratData = mData5;
            }
            break;
        case INDEX_X:
            if (isAtsc) {
                ratData = mDataX;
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
        // Reads every rating, so all six rows agree with the manager after a single change.
        for (int i = 0; i < MPAA_NUM; i++) {
            mParentLockFlags[i][0] = mPCManager.getParentalRate(enMpaaTypes[i]) ? 1 : 0;
        }
    }

    private void setDTVParentLock(EnMpaaType mpaaType, int state) {
        // Any nonzero state forbids the rating; 0 allows it.
        boolean isForbid = (state!=0 ? true : false);

        mPCManager.setParentalRate(mpaaType, isForbid);
    }
}

/*
 * Classifies the current input source reported by SourceManagerInterface into groups (TV, analog,
 * digital, HDMI, AV, YPbPr, media) and decides whether the picture hue item applies. Each query
 * reads the current source id afresh through getCurSourceID and compares it with the integer
 * constants in the private EnumSourceIndex holder, so results follow the live source and nothing
 * is cached. isHueEnable also reads the colour system from the ATV channel or the picture layer,
 * and for AV inputs the signal status first. One lazily created instance is shared through
 * getInstance.
 */
package com.selnelor.tvsetting.tvlogic;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;

public class TvSourceStateLogic implements TvSourceStateInterface {
    private static final String TAG = "TvSourceStateLogic";

    /**
     * volatile makes the fully constructed instance visible to other threads once assigned, which
     * the unlocked first check in getInstance relies on.
     */
    private static volatile TvSourceStateLogic sTvSourceStateLogic;

    private TvSourceStateLogic() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock keeps two racing first callers from each creating one.
     */
    public static TvSourceStateLogic getInstance() {
        if (sTvSourceStateLogic == null) {
            synchronized (TvSourceStateLogic.class) {
                if (sTvSourceStateLogic == null) {
                    sTvSourceStateLogic = new TvSourceStateLogic();
                }
            }
        }
        return sTvSourceStateLogic;
    }

    /**
     * This is TV Source or not.
     *
     * @return TV Source =true, else=false.
     */
    @Override
    public boolean isTVSource() {
        // The TV group is the ATV id plus every id accepted by isDTVSource(int); VGA, SCART1,
        // SCART2, AUTO and BUTT fall into none of the groups in this class.
        int id = getCurSourceID();

        // TV Source Sum : 7
        // ATV, DTMB, DVBC, DVBT, ATSC, DVBS, ISDBT
        return (id == EnumSourceIndex.SOURCE_ATV)
                || (id == EnumSourceIndex.SOURCE_DTMB)
                || (id == EnumSourceIndex.SOURCE_DVBC)
                || (id == EnumSourceIndex.SOURCE_DVBT)
                || (id == EnumSourceIndex.SOURCE_ATSC)
                || (id == EnumSourceIndex.SOURCE_DVBS)
                || (id == EnumSourceIndex.SOURCE_ISDBT);
    }

    /**
     * This is Atv Source or not.
     *
     * @return Atv Source =true, else=false.
     */
    @Override
    public boolean isATVSource() {
        int id = getCurSourceID();
        return (id == EnumSourceIndex.SOURCE_ATV);
    }

    /**
     * This is DTV Source or not.
     *
     * @return DTV Source =true, else=false.
     */
    @Override
    public boolean isDTVSource() {
        int id = getCurSourceID();
        return isDTVSource(id);
    }

    /**
     * Classifies whatever id is passed in, not only the current source, so it can test an id other
     * than the one now selected.
     */
    @Override
    public boolean isDTVSource(int id) {
        return (id == EnumSourceIndex.SOURCE_DTMB)
                || (id == EnumSourceIndex.SOURCE_DVBC)
                || (id == EnumSourceIndex.SOURCE_DVBT)
                || (id == EnumSourceIndex.SOURCE_ATSC)
                || (id == EnumSourceIndex.SOURCE_DVBS)
                || (id == EnumSourceIndex.SOURCE_ISDBT);
    }

    /**
     * This is HDMI Source or not.
     *
     * @return HDMI Source =true, else=false.
     */
    @Override
    public boolean isHDMISource() {
        int id = getCurSourceID();
        //HDMI Source Sum : 4
        return (id == EnumSourceIndex.SOURCE_HDMI1)
                || (id == EnumSourceIndex.SOURCE_HDMI2)
                || (id == EnumSourceIndex.SOURCE_HDMI3)
                || (id == EnumSourceIndex.SOURCE_HDMI4);
    }

    /**
     * This is AV Source or not.
     *
     * @return AV Source =true, else=false.
     */
    @Override
    public boolean isAVSource() {
        int id = getCurSourceID();
        //AV Source Sum : 3
        return (id == EnumSourceIndex.SOURCE_CVBS1)
                || (id == EnumSourceIndex.SOURCE_CVBS2)
                || (id == EnumSourceIndex.SOURCE_CVBS3);
    }

    /**
     * This is YPbPr Source or not.
     *
     * @return YPbPr Source =true, else=false.
     */
    @Override
    public boolean isYpbprSource() {
        int id = getCurSourceID();

        //YPBPR Source Sum : 2
        return (id == EnumSourceIndex.SOURCE_YPBPR1)
                || (id == EnumSourceIndex.SOURCE_YPBPR2);
    }

    /**
     * This is Media Source or not.
     *
     * @return Media Source =true, else=false.
     */
    @Override
    public boolean isMediaSource() {
        int id = getCurSourceID();

        //Media Source Sum : 2
        return (id == EnumSourceIndex.SOURCE_MEDIA)
                || (id == EnumSourceIndex.SOURCE_MEDIA2);
    }

    /**
     * Support hue item or not.
     *
     * @return: True=hue item support, else=hue item not support.
     */
    @Override
    public boolean isHueEnable() {
        int csys;
        int source = getCurSourceID();
        // For ATV the colour system comes from the current channel, and hue is offered only for
        // NTSC, NTSC443 and NTSC_50 (2, 7 and 8 in EnumColorSystem); a PAL channel (1), for
        // example, returns false.
        if (source == EnumSourceIndex.SOURCE_ATV) {
            csys = ATVChannelInterface.getColorSystem();
            LogHelper.debug("HiTvApp_Setting_", TAG, "atv current program colorsystem = " + csys);
            if (csys == (EnumColorSystem.CLRSYS_NTSC)
                    || csys == (EnumColorSystem.CLRSYS_NTSC443)
                    || csys == (EnumColorSystem.CLRSYS_NTSC_50)) {
                return true;
            }
            return false;
        } else if (source == EnumSourceIndex.SOURCE_CVBS1
                || source == EnumSourceIndex.SOURCE_CVBS2) {
            // Only CVBS1 and CVBS2 reach this branch; CVBS3 and every other source fall through to
            // the final false. The colour system is read only when the status equals
            // SIGSTAT_SUPPORT (0), so no signal, unsupported or unstable all return false.
            int signalStat = SourceManagerInterface.getSignalStatus();
            if (signalStat == EnumSignalStat.SIGSTAT_SUPPORT) {
                csys = PictureInterface.getColorSystem();
                LogHelper.debug("HiTvApp_Setting_", TAG, "av current  colorsystem = " + csys);
                if (csys == (EnumColorSystem.CLRSYS_NTSC)
                        || csys == (EnumColorSystem.CLRSYS_NTSC443)
                        || csys == (EnumColorSystem.CLRSYS_NTSC_50)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Every source query in this class goes through this call, so each check sees the source at
     * the moment it runs.
     */
    public int getCurSourceID() {
        return SourceManagerInterface.getCurSourceId();
    }

    /**
     * Passes both arguments straight to SourceManagerInterface and returns its result unchanged.
     */
    public int deselectSource(int source_orig, boolean bMinimizeFull) {
        return SourceManagerInterface.deselectSource(source_orig, bMinimizeFull);
    }

    /**
     * Only SIGSTAT_SUPPORT is read in this class; the other values name the remaining status
     * codes.
     */
    private class EnumSignalStat {
        public static final int SIGSTAT_SUPPORT = 0;
        public static final int SIGSTAT_NOSIGNAL = 1;
        public static final int SIGSTAT_UNSUPPORT = 2;
        public static final int SIGSTAT_UNSTABLE = 3;
    }

    /**
     * Only the three NTSC variants are tested by isHueEnable; every other value, including AUTO
     * (0), disables hue.
     */
    private class EnumColorSystem {
        public static final int CLRSYS_AUTO = 0;
        public static final int CLRSYS_PAL = 1;
        public static final int CLRSYS_NTSC = 2;
        public static final int CLRSYS_SECAM = 3;
        public static final int CLRSYS_PAL_M = 4;
        public static final int CLRSYS_PAL_N = 5;
        public static final int CLRSYS_PAL_60 = 6;
        public static final int CLRSYS_NTSC443 = 7;
        public static final int CLRSYS_NTSC_50 = 8;
    }

    /**
     * The checks compare these numbers directly with what getCurSourceId returns, so this
     * numbering has to be the one that call uses; SOURCE_BUTT (22) is one past SOURCE_ISDBT and
     * matches no group.
     */
    private class EnumSourceIndex {
        public static final int SOURCE_ATV = 0;
        public static final int SOURCE_DVBC = 1;
        public static final int SOURCE_DTMB = 2;
        public static final int SOURCE_CVBS1 = 3;
        public static final int SOURCE_CVBS2 = 4;
        public static final int SOURCE_CVBS3 = 5;
        public static final int SOURCE_VGA = 6;
        public static final int SOURCE_YPBPR1 = 7;
        public static final int SOURCE_YPBPR2 = 8;
        public static final int SOURCE_HDMI1 = 9;
        public static final int SOURCE_HDMI2 = 10;
        public static final int SOURCE_HDMI3 = 11;
        public static final int SOURCE_HDMI4 = 12;
        public static final int SOURCE_MEDIA = 13;
        public static final int SOURCE_MEDIA2 = 14;
        public static final int SOURCE_SCART1 = 15;
        public static final int SOURCE_SCART2 = 16;
        public static final int SOURCE_AUTO = 17;
        public static final int SOURCE_DVBT = 18;
        public static final int SOURCE_ATSC = 19;
        public static final int SOURCE_DVBS = 20;
        public static final int SOURCE_ISDBT = 21;
        public static final int SOURCE_BUTT = 22;
    }
}

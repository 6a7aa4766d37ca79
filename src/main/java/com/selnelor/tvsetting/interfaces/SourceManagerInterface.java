package com.selnelor.tvsetting.interfaces;

import android.content.Context;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SourceManager;
import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.tvsetting.R;

import java.util.Arrays;

/**
 * Static wrappers over the HitvManager SourceManager object: the input sources, the signal on the
 * current source and the teletext overlay. Each call logs and returns the platform's result
 * unchanged (status 0 = success). Source ids follow the platform numbering (0 ATV ... 13 media, 14
 * media 2 ... 22 none). The closed-caption calls on the same object are in {@link CCInterface}.
 */
public class SourceManagerInterface {
    private static final String TAG = "SourceManagerInterface";
    private static final int SOURCE_MEDIA = 13;
    private static final int SOURCE_MEDIA2 = 14;

    private static SourceManager getSourceManager() {
        return HitvManager.getInstance().getSourceManager();
    }

    /**
     * Id of the source now shown.
     */
    public static int getCurSourceId() {
        int value = getSourceManager().getCurSourceId();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getCurSourceId value = " + value);
        return value;
    }

    /**
     * Id of the source the user selected.
     */
    public static int getSelectSourceId() {
        int value = getSourceManager().getSelectSourceId();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSelectSourceId value = " + value);
        return value;
    }

    /**
     * Switches to the source sourceId; returns the platform's status (0 = success).
     */
    public static int selectSource(int sourceId) {
        int value = getSourceManager().selectSource(sourceId);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "selectSource sourceId = " + sourceId + " value = " + value);
        return value;
    }

    public static int deselectSource(int sourceOrig, boolean minimizeFull) {
        int value = getSourceManager().deselectSource(sourceOrig, minimizeFull);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "deselectSource sourceOrig = " + sourceOrig + ", minimizeFull = " + minimizeFull
                + " value = " + value);
        return value;
    }

    /**
     * Timing of the current signal; never null.
     */
    public static TimingInfo getTimingInfo() {
        TimingInfo value = getSourceManager().getTimingInfo();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getTimingInfo width = " + value.getiWidth()
                + " height = " + value.getiHeight());
        return value;
    }

    /**
     * Signal status: 0 supported, 1 no signal, 2 unsupported, 3 unstable.
     */
    public static int getSignalStatus() {
        int value = getSourceManager().getSignalStatus();
        LogHelper.debug("HiTvApp_Setting_", TAG, "getSignalStatus value = " + value);
        return value;
    }

    /**
     * Whether the video is shown in the full-screen window.
     */
    public static boolean isFullWindow() {
        boolean value = getSourceManager().isFullWindow();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isFullWindow value = " + value);
        return value;
    }

    public static boolean isTTXVisible() {
        boolean value = getSourceManager().isTTXVisible();
        LogHelper.debug("HiTvApp_Setting_", TAG, "isTTXVisible value = " + value);
        return value;
    }

    public static int showTTX(boolean show) {
        int value = getSourceManager().showTTX(show);
        LogHelper.debug("HiTvApp_Setting_", TAG, "showTTX show = " + show + " value = " + value);
        return value;
    }

    /**
     * Ids of the sources this board has (0 ATV, 1 DVB-C, 2 DTMB, 3-5 AV, 6 VGA, 7-8 YPbPr, 9-12
     * HDMI, 13-14 media, 15-16 SCART, 18 DVB-T, 19 ATSC, 20 DVB-S, 21 ISDB-T).
     */
    public static int[] getSourceList() {
        int[] value = getSourceManager().getSourceList();
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "getSourceList value = " + Arrays.toString(value));
        return value;
    }

    /**
     * Names of the sources this board has, media sources left out, in the order of
     * {@link #getSourceList()}. Each name is the entry of R.array.source_list at the source id, so
     * a name maps back to its id by its position in that array.
     */
    public static String[] getSourceList(Context context) {
        String[] names = context.getResources().getStringArray(R.array.source_list);
        int[] sources = deleteMediaSrc(getSourceList());
        String[] value = new String[sources.length];
        for (int i = 0; i < sources.length; i++) {
            value[i] = names[sources[i]];
        }
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "getSourceList(context) value = " + Arrays.toString(value));
        return value;
    }

    /**
     * Returns a copy of sourceIds without the media sources 13 and 14, in the same order.
     */
    public static int[] deleteMediaSrc(int[] sourceIds) {
        int[] value = new int[sourceIds.length];
        int size = 0;
        for (int id : sourceIds) {
            if (id != SOURCE_MEDIA && id != SOURCE_MEDIA2) {
                value[size++] = id;
            }
        }
        value = Arrays.copyOf(value, size);
        LogHelper.debug("HiTvApp_Setting_", TAG,
                "deleteMediaSrc value = " + Arrays.toString(value));
        return value;
    }
}

/*
 * Builds the two HDMI output settings, output timing and color format, as widgets whose callbacks
 * turn list positions into values from HdmiTxInterface. getWidgetTypeList fetches the supported
 * timing and color lists into fields, so a widget index is a position in those lists. A change is
 * applied at once, then a confirmation dialog opens and a ten-second countdown starts on
 * mDialogHandler. The dialog's reply or the timeout either keeps the change or reapplies the index
 * saved in privTimingValue or privColorValue, and then posts message 0 to the refresh handler
 * given through setHandler.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.widget.Toast;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.HdmiTxInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class HDMITXLogic implements InterfaceLogic {
    private static final String TAG = "HDMITXLogic";

    /**
     * Seconds left on the confirmation countdown; each tick with a positive count decrements it
     * and reposts itself one second later.
     */
    private int mCountTime = 0;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Index of the timing last recorded by getSysValue or the HDCP branch; setSysValue's apply
     * path leaves it unchanged, so it is the index reapplied when a pending timing change is
     * undone.
     */
    private int privTimingValue = 0;
    private int privColorValue = 0;
    private Context mContext;
    /**
     * Read from the system property ro.sys.switchtx.hdcp.auth, default true; while true, timing
     * changes are refused until HDCP authentication on the output succeeds.
     */
    private boolean disableSwithHdmitxTimingByHdcpAuth = true;

    private SecondSettingDialog HdmiTxTimingDialog;
    private SecondSettingDialog HdmiTxColorDialog;

    private Handler mRefreshHandler;

    /**
     * 0x65 is 101, so the tick code cannot clash with the reply codes 63, 64 and 65 handled by the
     * same handler.
     */
    private static final int MSG_HDMITX_TIME_DEC = 0x65;

    /**
     * Widget index N means the value at position N here; setHdmiTxTiming replaces colorFormatList
     * after every timing change.
     */
    private ArrayList<Integer> colorFormatList= new ArrayList<Integer>();
    private ArrayList<Integer> timmingFormatList= new ArrayList<Integer>();
    private int[] colorDatas;
    /**
     * A field rather than a local, so setHdmiTxTiming can give the widget new options after it is
     * built.
     */
    private WidgetType HdmiTxColorFormat = new WidgetType();;

    public HDMITXLogic() {
        disableSwithHdmitxTimingByHdcpAuth = SystemProperties.getBoolean("ro.sys.switchtx.hdcp.auth",
                true);
    }

    public HDMITXLogic(Context context) {
        mContext = context;
        disableSwithHdmitxTimingByHdcpAuth = SystemProperties.getBoolean("ro.sys.switchtx.hdcp.auth",
                true);
    }

    /**
     * initData must first supply at least two children, timing then color; with the default empty
     * modeList, get(0) throws IndexOutOfBoundsException.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        /* for timming format sub-meun*/
        timmingFormatList = HdmiTxInterface.getTimmingFormatList();
        int[] timingDatas = Util.createArrayOfParameters(InterfaceValueMaps.hdmitx_timing_format,timmingFormatList);
        /* for color format sub-meun*/
        colorFormatList = HdmiTxInterface.getColorFormatList();
        colorDatas = Util.createArrayOfParameters(InterfaceValueMaps.hdmitx_color_format,colorFormatList);

        /*
         * Tx HdmiTxTiming
         */
        WidgetType HdmiTxTiming = new WidgetType();
        HdmiTxTiming.setName(modeList.get(0).getNameToShow(mContext));
        HdmiTxTiming.setType(modeList.get(0).getType());
        HdmiTxTiming.setEnable((!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        HdmiTxTiming.setEnableMode(modeList.get(0).getEnable());
        HdmiTxTiming.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i_value) {
                // Without HDCP authentication the request is dropped: the current timing's index
                // is returned so the widget snaps back, or 0 when the hardware value is not in the
                // list.
                if (disableSwithHdmitxTimingByHdcpAuth == true &&
                        HitvManager.getInstance().getHdmiTx().isHdcpAuthSuccess() != true) {
                    int value = HdmiTxInterface.getTimmingFormat();
                    for (int i = 0;i < timmingFormatList.size(); i++) {
                        if (timmingFormatList.get(i) == value) {
                            privTimingValue = i;
                            refreshColorFormat();
                            return i;
                        }
                    }
                    privTimingValue = 0;
                    refreshColorFormat();
                    return 0;
                } else {
                    // The new timing is live before the user confirms; privTimingValue still holds
                    // the index to go back to.
                    setHdmiTxTiming(i_value);
                    // 63: timing change confirmation dialog
                    HdmiTxTimingDialog = new SecondSettingDialog(mContext, R.style.Translucent_NoTitle,
                            63, mContext.getString(R.string.str_change_timing),mDialogHandler);
                    HdmiTxTimingDialog.show();
                    // The first tick runs at once and each of ten reposts waits a second, so the
                    // timeout branch runs about ten seconds after the dialog opens.
                    mCountTime = 10;
                    mDialogHandler.sendEmptyMessage(MSG_HDMITX_TIME_DEC);
                }
                return i_value;
            }

            @Override
            public int getSysValue() {
                int value = HdmiTxInterface.getTimmingFormat();
                LogHelper.d(TAG, "HdmiTxTiming getSysValue value : " + value);
                // Linear search: with three entries and the current value matching the third, this
                // returns 2 and records 2 for rollback; an unknown value gives 0.
                for (int i = 0;i < timmingFormatList.size(); i++) {
                    if (timmingFormatList.get(i) == value) {
                        privTimingValue = i;
                        return i;
                    }
                }
                privTimingValue = 0;
                return 0;
            }
        });
        HdmiTxTiming.setData(timingDatas);
        mWidgetList.add(HdmiTxTiming);

        /*
         * Tx HdmiTxColorFormat format
         */
        HdmiTxColorFormat.setName(modeList.get(1).getNameToShow(mContext));
        HdmiTxColorFormat.setType(modeList.get(1).getType());
        HdmiTxColorFormat.setEnable((!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        HdmiTxColorFormat.setEnableMode(modeList.get(1).getEnable());
        HdmiTxColorFormat.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i_value) {
                // Same apply-then-confirm flow as timing, without the HDCP check.
                setHdmiTxColor(i_value);
                // 64: color format change confirmation dialog
                HdmiTxColorDialog = new SecondSettingDialog(mContext, R.style.Translucent_NoTitle,
                        64, mContext.getString(R.string.str_change_color_format),mDialogHandler);
                HdmiTxColorDialog.show();
                mCountTime = 10;
                mDialogHandler.sendEmptyMessage(MSG_HDMITX_TIME_DEC);
                return i_value;
            }

            @Override
            public int getSysValue() {
                int value = HdmiTxInterface.getColorFormat();
                LogHelper.d(TAG, "HdmiTxColorFormat getSysValue value : " + value);
                for (int i = 0;i < colorFormatList.size(); i++) {
                    if (colorFormatList.get(i) == value) {
                        privColorValue = i;
                        return i;
                    }
                }
                privColorValue = 0;
                return 0;
            }
        });
        HdmiTxColorFormat.setData(colorDatas);
        mWidgetList.add(HdmiTxColorFormat);

        return mWidgetList;
    }

    /**
     * Only the refresh handler is kept, since replies go to this class's own mDialogHandler; it
     * must be set before any path reaches refreshColorFormat.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mRefreshHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread
     * creating this object. Codes 63 and 64 stop the countdown and reapply the saved timing or
     * color index; 65 stops it and keeps the new setting.
     */
    private Handler mDialogHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 63:
                    if (mDialogHandler.hasMessages(MSG_HDMITX_TIME_DEC)) {
                        mDialogHandler.removeMessages(MSG_HDMITX_TIME_DEC);
                    }
                    setHdmiTxTiming(privTimingValue);
                    refreshColorFormat();
                    break;
                case 64:
                    if (mDialogHandler.hasMessages(MSG_HDMITX_TIME_DEC)) {
                        mDialogHandler.removeMessages(MSG_HDMITX_TIME_DEC);
                    }
                    setHdmiTxColor(privColorValue);
                    refreshColorFormat();
                    break;
                case 65:
                    if (mDialogHandler.hasMessages(MSG_HDMITX_TIME_DEC)) {
                        mDialogHandler.removeMessages(MSG_HDMITX_TIME_DEC);
                    }
                    refreshColorFormat();
                    break;
                case MSG_HDMITX_TIME_DEC:
                    if (mCountTime > 0) {
                        mDialogHandler.sendEmptyMessageDelayed(MSG_HDMITX_TIME_DEC, 1000);
                        mCountTime--;
                    } else {
                        // Countdown expired: any dialog still showing has its change reverted to
                        // the saved index before dismissal, then a timeout toast appears.
                        if (null != HdmiTxTimingDialog && HdmiTxTimingDialog.isShowing()) {
                            setHdmiTxTiming(privTimingValue);
                            HdmiTxTimingDialog.dismiss();
                        }
                        if (null != HdmiTxColorDialog && HdmiTxColorDialog.isShowing()) {
                            setHdmiTxColor(privColorValue);
                            HdmiTxColorDialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.str_10s_timeout), Toast.LENGTH_SHORT)
                        .show();
                        refreshColorFormat();
                    }
                    break;
            }
        };
    };

    /**
     * Applies the timing at this list position, then refetches the color formats and resets the
     * color widget's options so later color indexes match the new list.
     */
    private void setHdmiTxTiming(int i_value) {
        int timingValue = timmingFormatList.get(i_value);
        HdmiTxInterface.setTimmingFormat(timingValue);
        LogHelper.d(TAG, "HdmiTxTiming setSysValue value : " + timingValue);
        colorFormatList = HdmiTxInterface.getColorFormatList();
        colorDatas = Util.createArrayOfParameters(InterfaceValueMaps.hdmitx_color_format,colorFormatList);
        HdmiTxColorFormat.setData(colorDatas);
    }

    /**
     * Uses the current colorFormatList, which the last timing change may have replaced.
     */
    private void setHdmiTxColor(int i_value) {
        int colorValue = colorFormatList.get(i_value);
        HdmiTxInterface.setColorFormat(colorValue);
        LogHelper.d(TAG, "HdmiTxColorFormat setSysValue value : " + colorValue);
    }

    /**
     * Sends what = 0 to the handler from setHandler, which must be non-null here.
     */
    private void refreshColorFormat() {
        Message msg = new Message();
        msg.what = 0;
        mRefreshHandler.sendMessage(msg);
    }

}

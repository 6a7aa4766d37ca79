/*
 * Builds the closed caption settings rows: an enable switch and one caption mode row chosen from
 * the current source id. The switch reads and writes through CCInterface, and on each read or
 * write it enables or disables the two mode rows, which are kept as fields for that reason. The
 * source id is read in the context constructor and again in initData. It decides whether the list
 * gets the ATV mode row, the DTV mode row, or a disabled ATV row. initData must come before
 * getWidgetTypeList, and setHandler must come before any value is set on the switch.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.CCInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CCLogic implements InterfaceLogic {
    private static final String TAG = "CCLogic";

    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * Filled in by getWidgetTypeList after the switch is built; the switch's callbacks reach them
     * through these fields when they later run.
     */
    WidgetType mCCModeATV;
    WidgetType  mCCModeDTV;

    /**
     * Source id 0 picks the ATV row; 1, 2, 18, 19 and 21 pick the DTV row; any other id gets a
     * disabled ATV row.
     */
    private int mCurSourceIdx;
    private Handler mRefreshHandler;

    public CCLogic() {

    }

    public CCLogic(Context mContext) {
        this.mContext = mContext;
        // Reading the source here lets a list built without initData still pick a row; initData
        // reads it again.
        this.mCurSourceIdx = SourceManagerInterface.getSelectSourceId();
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType mEnableCC = new WidgetType();    //enable CC
        mEnableCC.setName(modeList.get(0).getNameToShow(mContext));
        mEnableCC.setType(modeList.get(0).getType());
        mEnableCC.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnableCC.setEnableMode(modeList.get(0).getEnable());
        mEnableCC.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, " mEnableCC setSysValue i = " + i);
                // isShowCC is 0 only for i equal to 0 and 1 for any other value. When on, the ATV
                // row is enabled only if the source id is 0, while the DTV row follows the switch
                // alone.
                int isShowCC = 0;
                if (0 == i) {
                    mCCModeATV.setEnable(false);
                    mCCModeDTV.setEnable(false);
                } else {
                    isShowCC = 1;
                    mCCModeATV.setEnable(mCurSourceIdx == 0);
                    mCCModeDTV.setEnable(true);

                    // Turning captions on hides teletext if it is currently showing.
                    if (SourceManagerInterface.isTTXVisible()) {
                        SourceManagerInterface.showTTX(false);
                    }
                }

                // The refresh message and showCc go out before the enable value is written; the
                // method returns setCcEnable's result, not i.
                Message msg = new Message();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);
                CCInterface.showCc(isShowCC);

                return CCInterface.setCcEnable(i);
            }

            @Override
            public int getSysValue() {
                // Both 1 and 2 count as on. Any other nonzero value leaves the enable states of
                // the two mode rows unchanged.
                int ret = CCInterface.getCcEnable();
                if (0 == ret) {
                    mCCModeATV.setEnable(false);
                    mCCModeDTV.setEnable(false);
                } else  if (1 == ret){
                    mCCModeATV.setEnable(mCurSourceIdx == 0);
                    mCCModeDTV.setEnable(true);
                } else if (2 == ret){
                    mCCModeATV.setEnable(mCurSourceIdx == 0);
                    mCCModeDTV.setEnable(true);
                }

                LogHelper.d(TAG, " mEnableCC getSysValue ret = " + ret);
                return ret;
            }
        });
        mEnableCC.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableCC);

        // No name or data is set here; both are set below once the source decides which mode row
        // is shown.
        mCCModeATV = new WidgetType();    //CC mode on ATV
        mCCModeATV.setType(modeList.get(1).getType());
        mCCModeATV.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mCCModeATV.setEnableMode(modeList.get(1).getEnable());
        mCCModeATV.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, " mCCModeATV setSysValue i = " + i);

                // The chosen mode goes straight to setCcChannel, and i is returned whatever that
                // call does.
                CCInterface.setCcChannel(i);
                return i;
            }

            @Override
            public int getSysValue() {
                int c = CCInterface.getCcChannel();
                LogHelper.d(TAG, " mCCModeATV getSysValue c = " + c);
                return c;
            }
        });

        mCCModeDTV = new WidgetType();    //CC mode on DTV
        mCCModeDTV.setType(modeList.get(2).getType());
        mCCModeDTV.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mCCModeDTV.setEnableMode(modeList.get(2).getEnable());
        mCCModeDTV.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The DTV mode row stores nothing and always reads back 0.
                return i;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });

        // Example: source id 18 skips this branch and gets a row named from the second entry of
        // setting_advanced_cc followed by "(DTV)".
        if (mCurSourceIdx == 0) {
            mCCModeATV.setName(res.getStringArray(R.array.setting_advanced_cc)[1]+"(ATV)");
            mCCModeATV.setData(Util.createArrayOfParameters(InterfaceValueMaps.ccmode_atv));
            mWidgetList.add(mCCModeATV);

        } else if (mCurSourceIdx == 2
                || mCurSourceIdx == 1
                || mCurSourceIdx == 18
                || mCurSourceIdx == 21
                || mCurSourceIdx == 19) {
            mCCModeDTV.setName(res.getStringArray(R.array.setting_advanced_cc)[1]+"(DTV)");
            mCCModeDTV.setData(Util.createArrayOfParameters(InterfaceValueMaps.ccmode_dtv));
            mWidgetList.add(mCCModeDTV);

        } else {
            // Any other source gets the ATV row with no suffix, disabled. A later getSysValue on
            // the switch sets it again from the source id, and it stays disabled because the id is
            // not 0.
            mCCModeATV.setName(res.getStringArray(R.array.setting_advanced_cc)[1]);
            mCCModeATV.setData(Util.createArrayOfParameters(InterfaceValueMaps.ccmode_atv));
            mCCModeATV.setEnable(false);
            mWidgetList.add(mCCModeATV);
        }

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler mHandler, Handler mDialogHandler) {
        // Only the first handler is kept; it receives the refresh message when the switch changes.
        this.mRefreshHandler = mHandler;
    }


    @Override
    public void initData(Context mContext, MenuItem menuID) {
        // Also re-reads the source id, so the next list matches the source selected at this point.
        this.mContext = mContext;
        modeList = menuID.getChildrenItem();
        this.mCurSourceIdx = SourceManagerInterface.getSelectSourceId();
    }

}

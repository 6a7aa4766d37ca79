/*
 * Builds the two SRS audio widgets: an on/off switch and a mode selector. Each is bound through
 * WidgetType.AccessSysValueInterface callbacks to AudioInterface calls. initData supplies the
 * context and the menu item's children, and the first two children give each widget's name, type
 * and enable state. setHandler supplies the refresh handler, and only after both can
 * getWidgetTypeList be called and the callbacks run. The switch's callbacks also decide whether
 * the mode selector is enabled, so the two widgets share state through the mSRSMode field.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SRSLogic implements InterfaceLogic {
    private static final String TAG = "SRSLogic";
    /**
     * Child menu items set by initData. The list is empty until then, so getWidgetTypeList would
     * throw IndexOutOfBoundsException on get(0); it needs at least two entries.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private Context mContext;
    private Handler mRefreshHandler;

    public SRSLogic() {
    }

    /**
     * Held as fields so the switch callbacks, which are built before mSRSMode is assigned, can
     * reach the mode widget when they run later.
     */
    private WidgetType mEnableSRS, mSRSMode;

    public SRSLogic(Context c) {
        mContext = c;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        mEnableSRS = new WidgetType();
        mEnableSRS.setName(modeList.get(0).getNameToShow(mContext));
        mEnableSRS.setType(modeList.get(0).getType());
        // The widget is enabled unless the menu item is marked DISABLE; setEnableMode keeps the
        // raw mode next to it.
        mEnableSRS.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnableSRS.setEnableMode(modeList.get(0).getEnable());
        mEnableSRS.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Any value other than 0 enables the mode selector, so writing 2 would enable it
                // as well.
                if (i == 0) {
                    mSRSMode.setEnable(false);
                } else {
                    mSRSMode.setEnable(true);
                }
                int result = AudioInterface.EnableSRS(i);
                LogHelper.d(TAG, "EnableSRS setSysValue i:" + i + " result:" + result);
                // A message with what=0 asks the refresh handler to redraw, so the mode selector
                // shows its new enable state; mRefreshHandler must have been set by setHandler
                // before this runs.
                Message msg = new Message();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);
                return result;
            }

            @Override
            public int getSysValue() {
                int m = AudioInterface.isSRSEnable();
                // Only a reading of exactly 1 enables the mode selector; 0 or any other value
                // disables it.
                if (m == 1) {
                    mSRSMode.setEnable(true);
                } else {
                    mSRSMode.setEnable(false);
                }
                LogHelper.d(TAG, "EnableSRS getSysValue m:" + m);
                return m;
            }
        });
        mEnableSRS.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableSRS);

        mSRSMode = new WidgetType();
        mSRSMode.setName(modeList.get(1).getNameToShow(mContext));
        mSRSMode.setType(modeList.get(1).getType());
        mSRSMode.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSRSMode.setEnableMode(modeList.get(1).getEnable());
        mSRSMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // i is a row of srs_mode, and column 0 holds the value passed to the driver. The
                // read path maps the driver value back to a row with Util.getIndexFromArray over
                // the same table, so the widget works in row indexes.
                int ret = AudioInterface.setSRSMode(InterfaceValueMaps.srs_mode[i][0]);
                LogHelper.d(TAG, "SRSMode setSysValue i:" + i + " ret:" + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.getSRSMode();
                LogHelper.d(TAG, "SRSMode getSysValue ret:" + ret);
                return Util.getIndexFromArray(ret, InterfaceValueMaps.srs_mode);
            }
        });
        mSRSMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.srs_mode));
        mWidgetList.add(mSRSMode);
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mRefreshHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

}

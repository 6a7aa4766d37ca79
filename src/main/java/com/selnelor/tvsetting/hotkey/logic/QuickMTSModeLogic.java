/*
 * Builds a one-widget hotkey panel for the MTS mode handled by ATVChannelInterface. The
 * constructor asks for the supported mode list and combines it with
 * InterfaceValueMaps.menu_of_mts_mode into the type table. getWidgetList reuses that table both
 * for the widget's labels and for translating between row indices and mode values in both
 * callbacks. The handler is ignored.
 */
package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QuickMTSModeLogic implements InterfaceHotkeyLogic {

    private static final String TAG = "QuickMTSModeLogic";
    private Context mContext;
    /**
     * Row table built once in the constructor. Index i in the callbacks refers to a row here, not
     * to menu_of_mts_mode, and column 0 holds the value sent to setMtsMode.
     */
    private int[][] type;

    public QuickMTSModeLogic(Context context) {
        mContext = context;
        ArrayList<Integer> value = new ArrayList<Integer>();
        value = ATVChannelInterface.getMtsModeList();
        // Logs each supported value only; the list itself is passed on unchanged.
        for (int i = 0; i < value.size(); i++) {
            LogHelper.d(TAG, "support type:" + value.get(i));
        }
        type = Util.createArrayOfMTSParameters(InterfaceValueMaps.menu_of_mts_mode, value);
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public List<WidgetType> getWidgetList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType mMtsMode = new WidgetType();
        mMtsMode.setName(res.getStringArray(R.array.menu_of_mts)[0]);
        mMtsMode.setType(0);
        mMtsMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mMtsMode setSysValue i = " + i);
                return ATVChannelInterface.setMtsMode(type[i][0]);
            }

            @Override
            public int getSysValue() {
                int mode = ATVChannelInterface.getMtsMode();
                LogHelper.d(TAG, "mMtsMode getSysValue mode = " + mode);
                // Reads the live mode and converts it back to a row of type, matching the indexing
                // setSysValue uses.
                return Util.getIndexFromArray(mode, type);
            }
        });
        mMtsMode.setData((Util.createArrayOfParameters(type)));
        mWidgetList.add(mMtsMode);
        return mWidgetList;
    }
}

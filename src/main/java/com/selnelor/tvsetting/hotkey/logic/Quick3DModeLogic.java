/*
 * Builds the single-widget hotkey panel for 3D mode, translating between the widget's row index
 * and the hardware's 3D mode value. The constructor reads the current source timing once and picks
 * one of two InterfaceValueMaps tables. getWidgetList then wraps that table in a WidgetType whose
 * callbacks write and read the mode through Video3DInterface. The handler is ignored.
 */
package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.Video3DInterface;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Quick3DModeLogic implements InterfaceHotkeyLogic {

    private static final String TAG = "Quick3DModeLogic";
    private Context mContext;
    /**
     * Chosen once in the constructor and shared by both callbacks, so a later timing change keeps
     * the old table until a new instance is made.
     */
    private int[][] mMenuOf3DModelValue;

    public Quick3DModeLogic(Context context) {
        mContext = context;

        final TimingInfo mTimingInfo = SourceManagerInterface.getTimingInfo();

        // Either dimension above 1080p selects the 4K table: 3840x2160 or even 1920x1200 takes
        // menu_of_3d_mode_4k, while exactly 1920x1080 takes menu_of_3d_mode.
        if (mTimingInfo.getiWidth() > 1920 || mTimingInfo.getiHeight() > 1080) {
            mMenuOf3DModelValue = InterfaceValueMaps.menu_of_3d_mode_4k;
        } else {
            mMenuOf3DModelValue = InterfaceValueMaps.menu_of_3d_mode;
        }
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public List<WidgetType> getWidgetList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType m3DMode = new WidgetType();
        m3DMode.setName(res.getStringArray(R.array.menu_of_3d)[0]);
        m3DMode.setType(0);
        m3DMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "m3DMode setSysValue i = " + i);
                // The index must be a valid row of the chosen table; column 0 of that row is the
                // value handed to the hardware.
                return Video3DInterface.set3dMode(mMenuOf3DModelValue[i][0]);
            }

            @Override
            public int getSysValue() {
                int mode = Video3DInterface.get3dMode();
                LogHelper.d(TAG, "m3DMode getSysValue mode = " + mode);
                // Maps the hardware value back to a row of the same table, so get and set agree on
                // indices.
                return Util.getIndexFromArray(mode, mMenuOf3DModelValue);
            }
        });
        m3DMode.setData(Util.createArrayOfParameters(mMenuOf3DModelValue));
        mWidgetList.add(m3DMode);
        return mWidgetList;
    }
}

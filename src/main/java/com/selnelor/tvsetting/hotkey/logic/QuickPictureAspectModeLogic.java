/*
 * Builds a one-widget hotkey panel for the picture aspect mode, reusing the mode handling
 * inherited from AspectBaseLogic. The widget's labels come from getData, and both callbacks
 * forward the row index unchanged to setCurrentMode and getCurrentMode, so the base class alone
 * defines what each index means. The handler is ignored.
 */
package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.logic.AspectBaseLogic;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class QuickPictureAspectModeLogic extends AspectBaseLogic implements InterfaceHotkeyLogic {

    private static final String TAG = "QuickPictureAspectModeLogic";
    private Context mContext;

    public QuickPictureAspectModeLogic(Context context) {
        mContext = context;
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public List<WidgetType> getWidgetList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType mAspectMode = new WidgetType();
        // Only the first entry of the aspect string array is used, as the widget title.
        mAspectMode.setName(res.getStringArray(R.array.aspect)[0]);
        mAspectMode.setType(0);
        mAspectMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "setSysValue i = " + i);
                return setCurrentMode(i);
            }

            @Override
            public int getSysValue() {
                return getCurrentMode();
            }
        });
        // Labels and indices come from the same base class, which keeps the displayed rows in step
        // with the callbacks.
        mAspectMode.setData(getData());
        mWidgetList.add(mAspectMode);
        return mWidgetList;
    }
}

/*
 * Builds a one-widget hotkey panel for the automatic sleep delay. The delay is stored as an
 * integer under setting_auto_sleep_time through ProviderHelper rather than sent to a hardware
 * interface. The widget row index is turned into a delay by its position in the sleepTime array.
 * The labels come from InterfaceValueMaps.sleep_timer, so the two are matched only by position.
 */
package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QuickSleepTimeLogic implements InterfaceHotkeyLogic {

    private Context mContext;
    /**
     * Nine delays indexed by widget row; row 4 stores 60.
     */
    private int[] sleepTime = {
            0, 10, 20, 30, 60, 90, 120, 180, 240
    };

    public QuickSleepTimeLogic(Context context) {
        mContext = context;
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public List<WidgetType> getWidgetList() {
        List<WidgetType> list = new ArrayList<WidgetType>();
        WidgetType sleepTimeWidget = new WidgetType();
        sleepTimeWidget.setName(mContext.getResources().getStringArray(R.array.setting_time_item)[3]);
        sleepTimeWidget.setType(0);

        sleepTimeWidget.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                int delay = sleepTime[i];
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_auto_sleep_time", delay);
                // Always reports 0, whatever the provider write does.
                return 0;
            }

            @Override
            public int getSysValue() {
                int delay = ProviderHelper.getInt(mContext.getContentResolver(), "setting_auto_sleep_time", 0);
                for (int i = 0; i < sleepTime.length; i++) {
                    if (delay == sleepTime[i]) {
                        return i;
                    }
                }
                // A stored value missing from the table, such as 45, falls back to row 0, the same
                // row as a stored 0; a stored 60 returns row 4.
                return 0;
            }
        });
        sleepTimeWidget.setData(Util.createArrayOfParameters(InterfaceValueMaps.sleep_timer));
        list.add(sleepTimeWidget);
        return list;
    }
}

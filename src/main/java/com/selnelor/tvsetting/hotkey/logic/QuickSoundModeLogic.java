/*
 * Builds a one-widget hotkey panel for sound mode through AudioInterface. The static
 * InterfaceValueMaps.sound_mode table supplies the labels, the value written for a chosen row and
 * the table searched when reading back, so one table keeps all three in step. The handler is
 * ignored, and each getWidgetList call builds a fresh list and widget.
 */
package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QuickSoundModeLogic implements InterfaceHotkeyLogic {

    private static final String TAG = "QuickSoundModeLogic";
    private Context mContext;

    public QuickSoundModeLogic(Context context) {
        mContext = context;
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public List<WidgetType> getWidgetList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType mSoundMode = new WidgetType();
        // Only the first entry of the sound_mode string array is used, as the title.
        mSoundMode.setName(res.getStringArray(R.array.sound_mode)[0]);
        mSoundMode.setType(0);
        mSoundMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mSoundMode setSysValue i = " + i);
                // Column 0 of row i is the mode value; i must lie within the table.
                return AudioInterface.setSoundMode(InterfaceValueMaps.sound_mode[i][0]);
            }

            @Override
            public int getSysValue() {
                int mode = AudioInterface.getSoundMode();
                LogHelper.d(TAG, "mSoundMode setSysValue mode = " + mode);
                // Maps the live mode back to its row in the same table.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.sound_mode);
            }
        });
        mSoundMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.sound_mode));
        mWidgetList.add(mSoundMode);
        return mWidgetList;
    }
}

/*
 * Builds a one-widget hotkey panel for picture mode, with no work in the constructor. The static
 * InterfaceValueMaps.picture_mode table supplies the labels, the value written by setSysValue and
 * the lookup used by getSysValue, so all three stay aligned as long as that one table is used. The
 * handler is ignored.
 */
package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QuickPictureModeLogic implements InterfaceHotkeyLogic {

    private static final String TAG = "QuickPictureModeLogic";
    private Context mContext;

    public QuickPictureModeLogic(Context context) {
        mContext = context;
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public List<WidgetType> getWidgetList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType mPictureMode = new WidgetType();
        // The first entry of the picture_mode string array serves as the widget title.
        mPictureMode.setName(res.getStringArray(R.array.picture_mode)[0]);
        mPictureMode.setType(0);
        mPictureMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mPictureMode setSysValue i = " + i);
                // i is a row of picture_mode and column 0 of that row is the value sent, so an
                // index outside the table raises ArrayIndexOutOfBoundsException.
                return PictureInterface.setPictureMode(InterfaceValueMaps.picture_mode[i][0]);
            }

            @Override
            public int getSysValue() {
                int mode = PictureInterface.getPictureMode();
                LogHelper.d(TAG, "mPictureMode getSysValue mode = " + mode);
                // Converts the live mode back to a row index of the same table.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.picture_mode);
            }
        });
        mPictureMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.picture_mode));
        mWidgetList.add(mPictureMode);
        return mWidgetList;
    }
}

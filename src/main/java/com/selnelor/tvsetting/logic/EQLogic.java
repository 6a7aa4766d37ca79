/*
 * Builds five slider widgets for a user equalizer, one per child menu item, each tied to band
 * index 0 to 4 in AudioInterface. initData must run first, because getWidgetTypeList reads
 * children 0 to 4 by position and fails on the initially empty list. Writes go through
 * AudioInterface.setUserMode with the band index and the slider value. Reads come from
 * AudioInterface.getEQ for the same band, so the slider shows whatever the audio layer reports
 * rather than a local copy. The refresh and dialog handlers are ignored.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class EQLogic implements InterfaceLogic {
    private static final String TAG = "EQLogic";

    /**
     * Child items of the menu entry, read by index 0 to 4. The list starts empty until initData
     * replaces it.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    /**
     * Used only to resolve each child's display name.
     */
    private Context mContext;

    public EQLogic() {
        super();
    }

    public EQLogic(Context context) {
        super();
        mContext = context;
    }

    /**
     * Each block copies name, type and enable state from one child and wires progress callbacks
     * for one band. Here the child position and band index match one-to-one, so block order
     * matches band order.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mEQBAND_120HZ = new WidgetType();
        mEQBAND_120HZ.setName(modeList.get(0).getNameToShow(mContext));
        mEQBAND_120HZ.setType(modeList.get(0).getType());
        // Enabled for every enable mode except DISABLE, and the raw mode is kept via
        // setEnableMode.
        mEQBAND_120HZ.setEnable(!(modeList.get(0).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mEQBAND_120HZ.setEnableMode(modeList.get(0).getEnable());
        mEQBAND_120HZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mEQBAND_120HZ setProgress i = " + i);
                // Band 0 takes the slider value as given, and the audio layer's result code is
                // returned unchanged.
                return AudioInterface.setUserMode(0, i);
            }

            @Override
            public int getProgress() {
                int i = 50;
                LogHelper.d(TAG, "mEQBAND_120HZ getProgress i = " + i);
                // The band's level is fetched from the audio layer on every call, so an outside
                // change shows up the next time the slider reads it.
                return AudioInterface.getEQ(0);
            }
        });
        mWidgetList.add(mEQBAND_120HZ);

        // Child 1 drives band 1.
        WidgetType mEQBAND_500HZ = new WidgetType();
        mEQBAND_500HZ.setName(modeList.get(1).getNameToShow(mContext));
        mEQBAND_500HZ.setType(modeList.get(1).getType());
        mEQBAND_500HZ.setEnable(!(modeList.get(1).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mEQBAND_500HZ.setEnableMode(modeList.get(1).getEnable());
        mEQBAND_500HZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mEQBAND_500HZ setProgress i = " + i);
                return AudioInterface.setUserMode(1, i);
            }

            @Override
            public int getProgress() {
                int i = 50;
                LogHelper.d(TAG, "mEQBAND_500HZ getProgress i = " + i);
                return AudioInterface.getEQ(1);
            }
        });
        mWidgetList.add(mEQBAND_500HZ);

        // Child 2 drives band 2.
        WidgetType mEQBAND_1d5kHZ = new WidgetType();
        mEQBAND_1d5kHZ.setName(modeList.get(2).getNameToShow(mContext));
        mEQBAND_1d5kHZ.setType(modeList.get(2).getType());
        mEQBAND_1d5kHZ.setEnable(!(modeList.get(2).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mEQBAND_1d5kHZ.setEnableMode(modeList.get(2).getEnable());
        mEQBAND_1d5kHZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mEQBAND_1d5kHZ setProgress i = " + i);
                return AudioInterface.setUserMode(2, i);
            }

            @Override
            public int getProgress() {
                int i = 50;
                LogHelper.d(TAG, "mEQBAND_1d5kHZ getProgress i = " + i);
                return AudioInterface.getEQ(2);
            }
        });
        mWidgetList.add(mEQBAND_1d5kHZ);

        // Child 3 drives band 3.
        WidgetType mEQBAND_5kHZ = new WidgetType();
        mEQBAND_5kHZ.setName(modeList.get(3).getNameToShow(mContext));
        mEQBAND_5kHZ.setType(modeList.get(3).getType());
        mEQBAND_5kHZ.setEnable(!(modeList.get(3).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mEQBAND_5kHZ.setEnableMode(modeList.get(3).getEnable());
        mEQBAND_5kHZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mEQBAND_5kHZ setProgress i = " + i);
                return AudioInterface.setUserMode(3, i);
            }

            @Override
            public int getProgress() {
                int i = 50;
                LogHelper.d(TAG, "mEQBAND_5kHZ getProgress i = " + i);
                return AudioInterface.getEQ(3);
            }
        });
        mWidgetList.add(mEQBAND_5kHZ);

        // Last band, index 4. Children beyond index 4 get no slider.
        WidgetType mEQBAND_10kHZ = new WidgetType();
        mEQBAND_10kHZ.setName(modeList.get(4).getNameToShow(mContext));
        mEQBAND_10kHZ.setType(modeList.get(4).getType());
        mEQBAND_10kHZ.setEnable(!(modeList.get(4).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mEQBAND_10kHZ.setEnableMode(modeList.get(4).getEnable());
        mEQBAND_10kHZ.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mEQBAND_10kHZ setProgress i = " + i);
                return AudioInterface.setUserMode(4, i);
            }

            @Override
            public int getProgress() {
                int i = 50;
                LogHelper.d(TAG, "mEQBAND_10kHZ getProgress i = " + i);
                return AudioInterface.getEQ(4);
            }
        });
        mWidgetList.add(mEQBAND_10kHZ);

        // Five sliders, in band order 0 to 4.
        return mWidgetList;
    }

    /**
     * Must be called before getWidgetTypeList. The children list is stored as returned.
     */
    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

    /**
     * Handlers are ignored, because these sliders neither post refreshes nor open dialogs.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {

    }

}

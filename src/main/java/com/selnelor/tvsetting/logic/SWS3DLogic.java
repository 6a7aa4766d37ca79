/*
 * Builds five SWS3D audio widgets: a master on/off switch, then surround, bass, treble and dialog
 * on/off switches. Each is wired through AccessSysValueInterface callbacks to matching
 * AudioInterface enable and query calls. initData must run first to supply the context and at
 * least five child menu items, which are read by position. setHandler must supply the refresh
 * handler before the master switch is set. Both the set and get callbacks of the master switch
 * call enableAllSubWidget, so the four sub-switches follow the master's on/off state whenever it
 * is written or read.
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

public class SWS3DLogic implements InterfaceLogic {
    private static final String TAG = "SWS3DLogic";
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private Context mContext;
    private Handler mRefreshHandler;

    public SWS3DLogic() {
    }

    /**
     * Held as fields because the master switch callbacks reach the four sub-widgets through
     * enableAllSubWidget. They are assigned later in getWidgetTypeList, so those callbacks must
     * not run before it returns.
     */
    private WidgetType mEnableSWS3D, mSurround, mBass, mTreble, mDialog;

    public SWS3DLogic(Context c) {
        mContext = c;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        mEnableSWS3D = new WidgetType();
        mEnableSWS3D.setName(modeList.get(0).getNameToShow(mContext));
        mEnableSWS3D.setType(modeList.get(0).getType());
        mEnableSWS3D.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnableSWS3D.setEnableMode(modeList.get(0).getEnable());
        mEnableSWS3D.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Only i == 1 enables the sub-widgets; 0 or any other value greys them out. This
                // happens before the driver call, so it holds whatever enableSWS3D returns.
                enableAllSubWidget(i == 1 ? true : false);
                int result = AudioInterface.enableSWS3D(i);
                LogHelper.d(TAG, "EnableSWS3D  setSysValue  i:" + i + " result:" + result);
                // what=0 tells the refresh handler to redraw so the sub-widgets show their new
                // enable state; setHandler must have supplied a non-null handler before this runs.
                Message msg = new Message();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);
                return result;
            }

            @Override
            public int getSysValue() {
                int m = AudioInterface.isSWS3DEnable();
                // Reading the master state also syncs the sub-widgets: a driver value of 1 enables
                // all four and 0 disables them, so the screen matches the hardware when first
                // shown.
                enableAllSubWidget(m == 1 ? true : false);
                LogHelper.d(TAG, "EnableSWS3D  getSysValue  m:" + m);
                return m;
            }
        });
        // All five switches use the same on_off table, and their callbacks pass the widget index
        // to the driver and return the driver value without any mapping.
        mEnableSWS3D.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableSWS3D);

        mSurround = new WidgetType();
        mSurround.setName(modeList.get(1).getNameToShow(mContext));
        mSurround.setType(modeList.get(1).getType());
        // The flag starts from the menu item's enable mode. enableAllSubWidget replaces it for all
        // four sub-widgets whenever the master switch is read or written, whatever their own
        // DISABLE setting.
        mSurround.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSurround.setEnableMode(modeList.get(1).getEnable());
        mSurround.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The widget index goes straight to the driver and the driver value comes back as
                // the index; bass, treble and dialog work the same way.
                int ret = AudioInterface.enableSWS3DSurround(i);
                LogHelper.d(TAG, "EnableSWS3DSurround  setSysValue  i:" + i + " ret:" + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.isSWS3DSurroundEnable();
                LogHelper.d(TAG, "EnableSWS3DSurround  getSysValue  ret:" + ret);
                return ret;
            }
        });
        mSurround.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mSurround);

        mBass = new WidgetType();
        mBass.setName(modeList.get(2).getNameToShow(mContext));
        mBass.setType(modeList.get(2).getType());
        mBass.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mBass.setEnableMode(modeList.get(2).getEnable());
        mBass.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                int ret = AudioInterface.enableSWS3DBass(i);
                LogHelper.d(TAG, "EnableSWS3DBass  setSysValue  i:" + i + " ret:" + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.isSWS3DBassEnable();
                LogHelper.d(TAG, "EnableSWS3DBass  getSysValue  ret:" + ret);
                return ret;
            }
        });
        mBass.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mBass);

        mTreble = new WidgetType();
        mTreble.setName(modeList.get(3).getNameToShow(mContext));
        mTreble.setType(modeList.get(3).getType());
        mTreble.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTreble.setEnableMode(modeList.get(3).getEnable());
        mTreble.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                int ret = AudioInterface.enableSWS3DTreble(i);
                LogHelper.d(TAG, "EnableSWS3DTreble  setSysValue  i:" + i + " ret:" + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.isSWS3DTrebleEnable();
                LogHelper.d(TAG, "EnableSWS3DTreble  getSysValue  ret:" + ret);
                return ret;
            }
        });
        mTreble.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mTreble);

        mDialog = new WidgetType();
        mDialog.setName(modeList.get(4).getNameToShow(mContext));
        mDialog.setType(modeList.get(4).getType());
        mDialog.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mDialog.setEnableMode(modeList.get(4).getEnable());
        mDialog.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                int ret = AudioInterface.enableSWS3DDialog(i);
                LogHelper.d(TAG, "EnableSWS3DDialog  setSysValue  i:" + i + " ret:" + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret = AudioInterface.isSWS3DDialogEnable();
                LogHelper.d(TAG, "EnableSWS3DDialog  getSysValue  ret:" + ret);
                return ret;
            }
        });
        mDialog.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDialog);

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

    /**
     * Sets one enable flag on all four sub-widgets. It dereferences each field, so it must only
     * run after getWidgetTypeList has built them.
     */
    private void enableAllSubWidget(boolean isEnable) {
        mSurround.setEnable(isEnable);
        mBass.setEnable(isEnable);
        mTreble.setEnable(isEnable);
        mDialog.setEnable(isEnable);
    }
}

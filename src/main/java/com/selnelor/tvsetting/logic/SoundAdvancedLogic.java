/*
 * Builds the advanced sound settings list from seven child entries of a menu item, most of which
 * read and write audio state through AudioInterface. initData supplies the context and children
 * and must run before getWidgetTypeList. setHandler supplies the refresh handler that the restore
 * entry posts to. Value-list entries translate between list positions and raw values using the
 * tables in InterfaceValueMaps. The last entry opens a confirmation dialog whose reply comes back
 * through mRestoreHandler, which resets audio settings and triggers a delayed refresh.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.model.WidgetType.AccessProgressInterface;
import com.selnelor.tvsetting.model.WidgetType.AccessSysValueInterface;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class SoundAdvancedLogic implements InterfaceLogic {

    private static final String TAG = "SoundAdvancedLogic";

    /**
     * Set by setHandler. restoreSetting posts to it with no null check, so setHandler must run
     * before a restore is confirmed.
     */
    private Handler mRefreshHandler;

    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private Context mContext;

    /**
     * Each of these is replaced with a new instance on every getWidgetTypeList call.
     */
    private WidgetType mBalance;
    private WidgetType mEnableAVC;
    private WidgetType mHangMode;
    private WidgetType mEnableSubWoofer;
    private WidgetType mSubWooferVol;
    private WidgetType mDolbyMode;

    public SoundAdvancedLogic() {

    }

    public SoundAdvancedLogic(Context context) {
        mContext = context;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mRefreshHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem item) {
        mContext = context;
        modeList = item.getChildrenItem();
    }

    /**
     * Receives the reply of the restore dialog. what 3 matches the id given to SecondSettingDialog
     * below, and any other message is ignored.
     */
    private Handler mRestoreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 3) {
                // The toast shows once restoreSetting returns, without checking any result from
                // restoreAud.
                restoreSetting();
                Toast.makeText(mContext, R.string.restore_success, Toast.LENGTH_LONG).show();
            }
        }
    };

    private void restoreSetting() {
        // Resets audio settings, then asks the screen to redraw so the widgets read their values
        // again through their getters.
        SystemSettingInterface.restoreAud();

        Message msg = new Message();
        msg.what = 0;
        // what 0 reaches the refresh handler only after 200 ms, not at once.
        mRefreshHandler.sendMessageDelayed(msg, 200);
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {

        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        // Final so the restore accessor can read the confirmation string when the dialog opens.
        final Resources res = mContext.getResources();

        mBalance = new WidgetType();
        mBalance.setName(modeList.get(0).getNameToShow(mContext));
        mBalance.setType(modeList.get(0).getType());
        mBalance.setEnable(!(modeList.get(0).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mBalance.setEnableMode(modeList.get(0).getEnable());
        // Progress runs from 0 to 100, with an offset of -50 stored on the widget. The getter and
        // setter pass values to and from AudioInterface unchanged, and no shift by the offset is
        // applied here.
        mBalance.setMaxProgress(100);
        mBalance.setOffset(-50);
        mBalance.setmAccessProgressInterface(new AccessProgressInterface() {

            @Override
            public int getProgress() {
                int value = AudioInterface.getBalance();
                LogHelper.d(TAG,"mBalance getProgress value = "+value);
                return value;
            }

            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG,"mBalance setProgress i = "+i);
                return AudioInterface.setBalance(i);
            }
        });
        mWidgetList.add(mBalance);

        mEnableAVC = new WidgetType();
        mEnableAVC.setName(modeList.get(1).getNameToShow(mContext));
        mEnableAVC.setType(modeList.get(1).getType());
        mEnableAVC.setEnable(!(modeList.get(1).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mEnableAVC.setEnableMode(modeList.get(1).getEnable());
        mEnableAVC.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {
                boolean flag = AudioInterface.isAVCEnable();
                // true maps to 1 and false to 0.
                int m = flag ? 1 : 0;
                LogHelper.d(TAG,"mEnableAVC getSysValue m = "+m);
                return m;
            }

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG,"mEnableAVC setSysValue i = "+i);
                // Only 1 enables. 0 and any other value, such as 2, disable.
                int ret = AudioInterface.enableAVC(i == 1 ? true : false);
                LogHelper.d(TAG,"AudioInterface.enableAVC = "+ret);
                return ret;
            }
        });
        // Choice labels come from the on_off table through Util.createArrayOfParameters.
        mEnableAVC.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableAVC);

        mHangMode = new WidgetType();
        mHangMode.setName(modeList.get(2).getNameToShow(mContext));
        mHangMode.setType(modeList.get(2).getType());
        mHangMode.setEnable(!(modeList.get(2).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mHangMode.setEnableMode(modeList.get(2).getEnable());
        mHangMode.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {
                int mode = AudioInterface.getHangMode();
                LogHelper.d(TAG,"mHangMode getSysValue mode = "+mode);
                // Returns the list position for the raw mode by passing it and the hang_mode table
                // to Util.getIndexFromArray. This pairs with setSysValue, which writes column 0 of
                // the row at that position.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.hang_mode);
            }

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG,"mHangMode setSysValue i = "+i);
                // i is a row index into hang_mode and must lie within its rows, or the array
                // access throws. Column 0 of that row is the raw mode sent to AudioInterface.
                int ret = AudioInterface.setHangMode(InterfaceValueMaps.hang_mode[i][0]);
                LogHelper.d(TAG,"AudioInterface.setHangMode(mHangMode[i][0])"+ret);
                return ret;
            }
        });
        mHangMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.hang_mode));
        mWidgetList.add(mHangMode);

        mEnableSubWoofer = new WidgetType();
        mEnableSubWoofer.setName(modeList.get(3).getNameToShow(mContext));
        mEnableSubWoofer.setType(modeList.get(3).getType());
        mEnableSubWoofer.setEnable(!(modeList.get(3).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mEnableSubWoofer.setEnableMode(modeList.get(3).getEnable());
        mEnableSubWoofer.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {
                return 0;
            }

            @Override
            public int setSysValue(int i) {
                return 0;
            }
        });
        mEnableSubWoofer.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableSubWoofer);

        mSubWooferVol = new WidgetType();
        mSubWooferVol.setName(modeList.get(4).getNameToShow(mContext));
        mSubWooferVol.setType(modeList.get(4).getType());
        mSubWooferVol.setEnable(!(modeList.get(4).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mSubWooferVol.setEnableMode(modeList.get(4).getEnable());
        mSubWooferVol.setMaxProgress(100);
        mSubWooferVol.setmAccessProgressInterface(new AccessProgressInterface() {

            @Override
            public int getProgress() {
                return 50;
            }

            @Override
            public int setProgress(int i) {
                return i;
            }
        });
        mWidgetList.add(mSubWooferVol);

        mDolbyMode = new WidgetType();
        mDolbyMode.setName(modeList.get(5).getNameToShow(mContext));
        mDolbyMode.setType(modeList.get(5).getType());
        mDolbyMode.setEnable(!(modeList.get(5).getEnable().equals(ViewType.DISABLE)) ? true : false);
        // This branch decides the final enable state. When DataManager.isDTVRunning() is true, the
        // child's own mode is used. Otherwise the entry is forced to DISABLE, whatever the menu
        // says.
        if (DataManager.isDTVRunning()) {
            mDolbyMode.setEnable(!(modeList.get(5).getEnable().equals(ViewType.DISABLE)) ? true : false);
            mDolbyMode.setEnableMode(modeList.get(5).getEnable());
        } else {
            mDolbyMode.setEnable(false);
            mDolbyMode.setEnableMode(ViewType.DISABLE);
        }
        mDolbyMode.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {
                int mode = AudioInterface.getDolbyMode();
                LogHelper.d(TAG,"mDolbyMode getSysValue mode = "+mode);
                // Uses the same position mapping as the hang mode entry, against the dolby_mode
                // table.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.dolby_mode);
            }

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG,"mDolbyMode setSysValue i = "+i);
                // Writes column 0 of row i of dolby_mode, so i must be a valid row.
                int ret = AudioInterface.setDolbyMode(InterfaceValueMaps.dolby_mode[i][0]);
                LogHelper.d(TAG,"AudioInterface.setDolbyMode ="+ret);
                return ret;
            }
        });
        mDolbyMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.dolby_mode));
        mWidgetList.add(mDolbyMode);

        WidgetType mRestore = new WidgetType();
        mRestore.setName(modeList.get(6).getNameToShow(mContext));
        mRestore.setType(modeList.get(6).getType());
        mRestore.setEnable(!(modeList.get(6).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mRestore.setEnableMode(modeList.get(6).getEnable());
        mRestore.setIshaveArrow(false);
        mRestore.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {

                return 0;
            }

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG,"mRestore setSysValue i = "+i);
                // The 3 passed here is the id that mRestoreHandler checks in msg.what, so changing
                // one requires changing the other. res is the final Resources captured above.
                SecondSettingDialog mRestoreDialog = new SecondSettingDialog(mContext, R.style.Translucent_NoTitle, 3,
                        res.getString(R.string.restore_confirm), mRestoreHandler);

                mRestoreDialog.show();
                // Returns 0 at once. The restore itself happens only later, if a message with what
                // 3 reaches mRestoreHandler.
                return 0;
            }
        });
        mWidgetList.add(mRestore);

        return mWidgetList;
    }

}

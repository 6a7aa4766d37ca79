/*
 * Builds the widget list for an advanced picture menu, one widget per child item of the parent
 * menu, each with a callback pair that converts between the option index shown in the UI and the
 * value sent to or read from PictureInterface. initData must run before getWidgetTypeList, because
 * it stores the context and the child list that is read by position 0 to 10, and it sets the Dolby
 * flag that forces the HDR and PC mode entries off. setHandler must also run before any widget is
 * activated, since the VGA entry posts to the dialog handler and a confirmed restore posts to the
 * refresh handler. The restore entry opens a confirmation dialog whose result comes back through
 * mRestoreHandler, which resets the picture settings, shows a toast and schedules a delayed
 * refresh.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class PictureAdvancedLogic implements InterfaceLogic {
    private static final String TAG = "PictureAdvancedLogic";
    private Context mContext;
    /**
     * Both handlers stay null until setHandler is called; activating the VGA entry or confirming a
     * restore before then would throw a NullPointerException.
     */
    private Handler mRefreshHandler, mDialogHandler;
    /**
     * Set by initData from the HDR type; when true, getWidgetTypeList disables the HDR enable and
     * PC mode widgets whatever their menu items say.
     */
    private boolean isDolby = false;
    /**
     * Replaced by the parent's children in initData; getWidgetTypeList reads indices 0 through 10
     * by position, so fewer than 11 children makes it throw IndexOutOfBoundsException.
     */
    private List<MenuItem> modeList = new ArrayList<>();
    /**
     * Reassigned with new instances on every getWidgetTypeList call, so they hold the widgets from
     * the most recent build.
     */
    private WidgetType mPictureClrtmp, mMEMClevel, mPictureNR, mEnableDCI,
            mHDREnable, mFleshTone, mBlueExtend, mEnableOverscan, mPCMode,mGameMode;

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * this object, so restore work runs on that thread.
     */
    private Handler mRestoreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The value 3 matches the request code that the restore widget passes to
            // SecondSettingDialog; any other what value is ignored.
            switch (msg.what) {
                // 3: the restore dialog was confirmed
                case 3:
                    // restore
                    restoreSetting();
                    // The application context is used for the toast, so it does not depend on the
                    // lifetime of the menu's context.
                    Toast.makeText(mContext.getApplicationContext(),
                            R.string.picture_restore_success,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    /**
     * initData overwrites mContext again, so this value only matters if the widget list is built
     * without calling initData.
     */
    public PictureAdvancedLogic(Context context) {
        this.mContext = context;
    }

    /**
     * Leaves mContext null; initData must run before getWidgetTypeList or restoreSetting, which
     * both dereference it.
     */
    public PictureAdvancedLogic() {
    }

    // Restore data
    private void restoreSetting() {
        // The reset runs first, so the refresh posted below reads the restored values rather than
        // the old ones.
        SystemSettingInterface.restorePic();
        Message msg = new Message();
        msg.what = 0;
        // The refresh message has what 0 and carries a one-element list holding the first entry of
        // the setting_pic_advanced string array.
        List<String> stringList = new ArrayList<>();
        stringList.add(mContext.getResources()
                .getStringArray(R.array.setting_pic_advanced)[0]);
        msg.obj = stringList;
        // The refresh is delivered 200 ms after the reset rather than at once.
        mRefreshHandler.sendMessageDelayed(msg, 200);
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        final List<WidgetType> mWidgetList = new ArrayList<>();
        final Resources res = mContext.getResources();
        WidgetType mVGASetting;
        mVGASetting = new WidgetType();
        // The VGA entry is enabled unless its menu item is DISABLE, and it is shown without an
        // arrow because activating it opens a dialog instead of cycling values.
        mVGASetting.setName(modeList.get(0).getNameToShow(mContext));
        mVGASetting.setType(modeList.get(0).getType());
        mVGASetting.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mVGASetting.setEnableMode(modeList.get(0).getEnable());
        mVGASetting.setIshaveArrow(false);
        mVGASetting.setmAccessSysValueInterface(new WidgetType
                .AccessSysValueInterface() {
            // The index i is ignored: every activation posts the item at index 0 to the dialog
            // handler with what 0 and returns 0.
            @Override
            public int setSysValue(int i) {
                LogHelper
                        .d(TAG, "mVGASetting setSysValue i = " + i);
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(0);
                msg.obj = item;
                msg.what = 0;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            // The entry has no stored value, so it always reports index 0.
            @Override
            public int getSysValue() {
                return 0;
            }
        });
        // The VGA check uses getSelectSourceId, while isHdmiSource uses getCurSourceId.
        int curSource = SourceManagerInterface.getSelectSourceId();
        LogHelper.d(TAG, "curSource : " + curSource);
        // The VGA setting entry is only listed for source id 6
        if (curSource == 6) {
            mWidgetList.add(mVGASetting);
        }

        // Each widget reads its name, type and enable state from the menu item at the matching
        // index; an item marked DISABLE yields a disabled widget.
        mPictureClrtmp = new WidgetType();
        mPictureClrtmp.setName(modeList.get(1).getNameToShow(mContext));
        mPictureClrtmp.setType(modeList.get(1).getType());
        mPictureClrtmp.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mPictureClrtmp.setEnableMode(modeList.get(1).getEnable());
        mPictureClrtmp
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        LogHelper.d(TAG,
                                "mPictureClrtmp setSysValue i = " + i);
                        return PictureInterface
                                .setColorTemp(InterfaceValueMaps.picture_clrtmp[i][0]);
                    }

                    @Override
                    public int getSysValue() {
                        int i = PictureInterface.getColorTemp();
                        LogHelper.d(TAG,
                                "mPictureClrtmp getSysValue = " + i);
                        return Util.getIndexFromArray(i,
                                InterfaceValueMaps.picture_clrtmp);
                    }
                });
        // The option list is built from the same table the callbacks index, so option positions
        // and value rows stay aligned.
        mPictureClrtmp
                .setData(Util
                        .createArrayOfParameters(InterfaceValueMaps.picture_clrtmp));
        mWidgetList.add(mPictureClrtmp);

        // MEMC level, noise reduction and flesh tone all index into picture_level, so they share
        // the same option list and value mapping.
        mMEMClevel = new WidgetType();
        mMEMClevel.setName(modeList.get(2).getNameToShow(mContext));
        mMEMClevel.setType(modeList.get(2).getType());
        mMEMClevel.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mMEMClevel.setEnableMode(modeList.get(2).getEnable());
        mMEMClevel
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        LogHelper.d(TAG,
                                "mMEMClevel setSysValue = " + i);
                        return PictureInterface
                                .setMEMCLevel(InterfaceValueMaps.picture_level[i][0]);
                    }

                    @Override
                    public int getSysValue() {
                        int mode = PictureInterface.getMEMCLevel();
                        return Util.getIndexFromArray(mode,
                                InterfaceValueMaps.picture_level);
                    }
                });
        mMEMClevel
                .setData(Util
                        .createArrayOfParameters(InterfaceValueMaps.picture_level));
        mWidgetList.add(mMEMClevel);

        mPictureNR = new WidgetType();
        mPictureNR.setName(modeList.get(3).getNameToShow(mContext));
        mPictureNR.setType(modeList.get(3).getType());
        mPictureNR.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mPictureNR.setEnableMode(modeList.get(3).getEnable());
        mPictureNR
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        LogHelper.d(TAG,
                                "mPictureNR setSysValue =" + i);
                        return PictureInterface.setNR(InterfaceValueMaps.picture_level[i][0]);

                    }

                    @Override
                    public int getSysValue() {
                        int mode = PictureInterface.getNR();
                        LogHelper.d(TAG,
                                "mPictureNR getSysValue mode = " + mode);
                        return Util.getIndexFromArray(mode,
                                InterfaceValueMaps.picture_level);
                    }
                });
        mPictureNR
                .setData(Util
                        .createArrayOfParameters(InterfaceValueMaps.picture_level));
        mWidgetList.add(mPictureNR);

        mEnableDCI = new WidgetType();
        mEnableDCI.setName(modeList.get(4).getNameToShow(mContext));
        mEnableDCI.setType(modeList.get(4).getType());
        mEnableDCI.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnableDCI.setEnableMode(modeList.get(4).getEnable());
        mEnableDCI
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    // The setter turns on_off[i][0] into a boolean, while the getter returns 1 or
                    // 0 directly, so a round trip only agrees when row 1 of on_off holds a
                    // non-zero value and row 0 holds zero.
                    @Override
                    public int setSysValue(int i) {
                        LogHelper.d(TAG,
                                "mEnableDCI setSysValue = " + i);
                        boolean on = InterfaceValueMaps.on_off[i][0] != 0;
                        return PictureInterface.enableDCI(on);
                    }

                    @Override
                    public int getSysValue() {
                        boolean isDci = PictureInterface.isDCIEnable();
                        int m = 0;
                        if (isDci) {
                            m = 1;
                        }
                        LogHelper.d(TAG,
                                "mEnableDCI getSysValue m = " + m);
                        return m;
                    }
                });
        mEnableDCI
                .setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableDCI);

        mHDREnable = new WidgetType();
        mHDREnable.setName(modeList.get(5).getNameToShow(mContext));
        mHDREnable.setType(modeList.get(5).getType());
        // When the HDR type is Dolby, the HDR entry is disabled outright, overriding the menu
        // item's enable state.
        if (!isDolby) {
            mHDREnable.setEnable(!modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE));
            mHDREnable.setEnableMode(modeList.get(5).getEnable());
        } else {
            mHDREnable.setEnable(false);
            mHDREnable.setEnableMode(MenuItem.ViewType.DISABLE);
        }
        mHDREnable
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        LogHelper
                                .d(TAG, "mHDREnable setSysValue = " + i);
                        boolean on = InterfaceValueMaps.on_off[i][0] != 0;
                        return PictureInterface.setHdrEnable(on);
                    }

                    @Override
                    public int getSysValue() {
                        boolean hdrEnable = PictureInterface.getHdrEnable();
                        int m = 0;
                        if (hdrEnable) {
                            m = 1;
                        }
                        LogHelper.d(TAG,
                                "mHDREnable getSysValue m = " + m);
                        return m;
                    }
                });
        mHDREnable
                .setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));

        mWidgetList.add(mHDREnable);

        mFleshTone = new WidgetType();
        mFleshTone.setName(modeList.get(6).getNameToShow(mContext));
        mFleshTone.setType(modeList.get(6).getType());
        mFleshTone.setEnable(!modeList.get(6).getEnable().equals(MenuItem.ViewType.DISABLE));
        mFleshTone.setEnableMode(modeList.get(6).getEnable());
        mFleshTone
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    // Flesh tone uses the picture_level mapping, like MEMC and noise reduction.
                    @Override
                    public int setSysValue(int i) {
                        LogHelper.d(TAG,
                                "mFleshTone setSysValue = " + i);
                        return PictureInterface.setFleshTone(InterfaceValueMaps.picture_level[i][0]);

                    }

                    @Override
                    public int getSysValue() {
                        int mode = PictureInterface.getFleshTone();
                        LogHelper.d(TAG,
                                "mFleshTone getSysValue mode = " + mode);
                        return Util.getIndexFromArray(mode,
                                InterfaceValueMaps.picture_level);

                    }
                });
        mFleshTone
                .setData(Util
                        .createArrayOfParameters(InterfaceValueMaps.picture_level));
        mWidgetList.add(mFleshTone);

        mBlueExtend = new WidgetType();
        mBlueExtend.setName(modeList.get(7).getNameToShow(mContext));
        mBlueExtend.setType(modeList.get(7).getType());
        mBlueExtend.setEnable(!modeList.get(7).getEnable().equals(MenuItem.ViewType.DISABLE));
        mBlueExtend.setEnableMode(modeList.get(7).getEnable());
        mBlueExtend
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    // Unlike DCI and HDR, blue extend treats index 1 as on and every other index
                    // as off, without reading on_off values; only the option labels come from
                    // on_off.
                    @Override
                    public int setSysValue(int i) {
                        LogHelper.d(TAG,
                                "mBlueExtend setSysValue = " + i);
                        boolean on = (i == 1);
                        return PictureInterface.enableBlueExtend(on);
                    }

                    @Override
                    public int getSysValue() {
                        boolean blueExtend = PictureInterface.isBlueExtendEnable();
                        int m = 0;
                        if (blueExtend) {
                            m = 1;
                        }
                        LogHelper.d(TAG,
                                "mBlueExtend getSysValue m = " + m);
                        return m;
                    }
                });
        mBlueExtend
                .setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mBlueExtend);

        mEnableOverscan = new WidgetType();
        mEnableOverscan.setName(modeList.get(8).getNameToShow(mContext));
        mEnableOverscan.setType(modeList.get(8).getType());
        mEnableOverscan.setEnable(!modeList.get(8).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnableOverscan.setEnableMode(modeList.get(8).getEnable());
        mEnableOverscan
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    // Overscan follows the same rule as blue extend: index 1 means on and any
                    // other index means off.
                    @Override
                    public int setSysValue(int i) {
                        LogHelper.d(TAG,
                                "mEnableOverscan setSysValue = " + i);
                        boolean on = (i == 1);
                        return PictureInterface.enableOverscan(on);
                    }

                    @Override
                    public int getSysValue() {
                        boolean overscan = PictureInterface.isOverscanEnable();
                        int m = 0;
                        if (overscan) {
                            m = 1;
                        }
                        LogHelper.d(TAG,
                                "mEnableOverscan getSysValue m = " + m);
                        return m;
                    }
                });
        mEnableOverscan
                .setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableOverscan);

        // The PC mode entry is enabled by the current source rather than by its menu item; the
        // item still supplies the enable mode, unless Dolby forces DISABLE.
        boolean isHdmiSource = isHdmiSource();
        mPCMode = new WidgetType();
        mPCMode.setName(modeList.get(9).getNameToShow(mContext));
        mPCMode.setType(modeList.get(9).getType());
        if (!isDolby) {
            mPCMode.setEnable(isHdmiSource);
            mPCMode.setEnableMode(modeList.get(9).getEnable());
        } else {
            mPCMode.setEnable(false);
            mPCMode.setEnableMode(MenuItem.ViewType.DISABLE);
        }
        mPCMode
                .setmAccessSysValueInterface(new WidgetType
                        .AccessSysValueInterface() {

                    @Override
                    public int setSysValue(int i) {
                        return PictureInterface
                                .setPcMode(InterfaceValueMaps.pc_mode[i][0]);
                    }

                    @Override
                    public int getSysValue() {
                        int mode = PictureInterface.getPcMode();

                        return Util.getIndexFromArray(mode,
                                InterfaceValueMaps.pc_mode);
                    }
                });
        mPCMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.pc_mode));
        mWidgetList.add(mPCMode);

        // The restore entry is a local widget and is not kept in a field.
        WidgetType mRestore = new WidgetType();
        mRestore.setName(modeList.get(10).getNameToShow(mContext));
        mRestore.setType(modeList.get(10).getType());
        mRestore.setEnable(!modeList.get(10).getEnable().equals(MenuItem.ViewType.DISABLE));
        mRestore.setEnableMode(modeList.get(10).getEnable());
        mRestore.setIshaveArrow(false);
        mRestore.setmAccessSysValueInterface(new WidgetType
                .AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                SecondSettingDialog mRestoreDialog = new SecondSettingDialog(
                        mContext, R.style.Translucent_NoTitle, 3,
                        res.getString(R.string.restore_confirm), mRestoreHandler);

                mRestoreDialog.show();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });

        mWidgetList.add(mRestore);
        return mWidgetList;
    }

    // Source ids 9 to 12 and 6 count as PC-capable sources
    private boolean isHdmiSource() {
        int curSourceId = SourceManagerInterface.getCurSourceId();
        if (curSourceId == 9
                || curSourceId == 10
                || curSourceId == 11
                || curSourceId == 12
                || curSourceId == 6) {
            LogHelper.d(TAG, "isHdmiSource");
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mRefreshHandler = refreshHandler;
        mDialogHandler = dialogHandler;
    }

    @Override
    public void initData(Context mContext, MenuItem parentMenu) {
        this.mContext = mContext;
        modeList = parentMenu.getChildrenItem();
        // HDR type 6 is treated as Dolby
        isDolby = PictureInterface.getHdrType() == 6;

        // Logs the number of child items, which must be at least 11 for getWidgetTypeList to
        // succeed.
        LogHelper.d(TAG, "pictureAdvancedList size : " + modeList.size());
    }
}

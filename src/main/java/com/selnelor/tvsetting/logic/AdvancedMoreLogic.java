/*
 * Builds the twelve widgets of an advanced settings submenu. Each widget is tied by position to
 * one child MenuItem (indices 0 to 11), which supplies its label, type and enabled state, and each
 * gets callbacks that read and write one hardware or stored setting. initData must run before
 * getWidgetTypeList, because it fills the child list and fetches the DTV config that the
 * freeze-mode setter writes to. setHandler must also run first, because the power-music setter and
 * the item at index 9 post messages to its handlers. Some widgets keep no value of their own and
 * only open a dialog, start or stop a service, or close the activity.
 */
package com.selnelor.tvsetting.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.SettingActivity;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.FactoryInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class AdvancedMoreLogic implements InterfaceLogic {
    private static final String TAG = "AdvancedMoreLogic";

    private static final String PROPERTY_SCREENCAP_MODE = "persist.sys.screencap.mode";

    /**
     * mPowerMusic and mMusicNumber are fields rather than locals because the power-music callbacks
     * enable or disable mMusicNumber. Those callbacks must only run after getWidgetTypeList has
     * assigned it.
     */
    private WidgetType mPowerMusic;
    private WidgetType mMusicNumber;
    /**
     * mHandler receives a what=0 message after each power-music change, and mDialogHandler
     * receives the child item at index 9. Both stay null until setHandler is called.
     */
    private Handler mHandler;
    private Handler mDialogHandler;

    /**
     * Starts empty and is replaced in initData by the menu item's children. getWidgetTypeList
     * reads indices 0 to 11, so the list needs at least twelve entries or it throws.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private Context mContext;

    /**
     * Set in initData. mDtvConfig is written by the freeze-mode setter, which therefore needs
     * initData to have run first.
     */
    private DTV mDTV = null;

    private DTVConfig mDtvConfig = null;

    /**
     * Leaves mContext null, so initData must supply a context before any widget is built or any
     * callback runs.
     */
    public AdvancedMoreLogic() {

    }

    public AdvancedMoreLogic(Context context) {
        mContext = context;
    }

    /**
     * get widget list.
     *
     * @return widget type list.
     */
    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        // Every widget follows the same pattern: label, type and enable mode come from the child
        // at its index, and the widget starts enabled unless that child's mode equals DISABLE.
        mPowerMusic = new WidgetType();
        mPowerMusic.setName(modeList.get(0).getNameToShow(mContext));
        mPowerMusic.setType(modeList.get(0).getType());
        mPowerMusic.setEnable(!(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mPowerMusic.setEnableMode(modeList.get(0).getEnable());
        mPowerMusic.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                int ret;
                LogHelper.d(TAG, "mPowerMusic setSysValue i = " + i);

                // Only 1 turns power music on; any other index turns it off and greys out the
                // music-number widget to match. The what=0 message sent afterwards goes to the
                // refresh handler, so the changed enable state can be redrawn.
                if (i == 1) {
                    mMusicNumber.setEnable(true);
                    ret = FactoryInterface.enablePowerMusic(true);
                } else {
                    mMusicNumber.setEnable(false);
                    ret = FactoryInterface.enablePowerMusic(false);
                }

                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
                return ret;
            }

            @Override
            public int getSysValue() {
                int ret;
                // Reading the value also syncs mMusicNumber's enabled state, so the number widget
                // follows the hardware setting every time this getter runs.
                boolean mode = FactoryInterface.isPowerMusicEnable();

                if (mode) {
                    ret = 1;
                    mMusicNumber.setEnable(true);
                } else {
                    ret = 0;
                    mMusicNumber.setEnable(false);
                }
                LogHelper.d(TAG, "mPowerMusic getSysValue return = " + ret);
                return ret;
            }
        });
        mPowerMusic.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mPowerMusic);

        mMusicNumber = new WidgetType();
        mMusicNumber.setName(modeList.get(1).getNameToShow(mContext));
        mMusicNumber.setType(modeList.get(1).getType());
        mMusicNumber
                .setEnable(!(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mMusicNumber.setEnableMode(modeList.get(1).getEnable());
        mMusicNumber.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The UI index selects a row of music_number, and column 0 of that row is the
                // value sent to the hardware; for example, index 2 sends music_number[2][0]. The
                // index must be a valid row of that table.
                LogHelper.d(TAG, "mMusicNumber setSysValue i = " + i
                        + "  music_number = "
                        + InterfaceValueMaps.music_number[i][0]);
                int ret = FactoryInterface
                        .setPowerMusicNo(InterfaceValueMaps.music_number[i][0]);
                LogHelper.d(TAG, "mMusicNumber setSysValue ret = " + ret);
                return ret;
            }

            @Override
            public int getSysValue() {
                int mode = FactoryInterface.getPowerMusicNo();
                LogHelper.d(TAG, "mMusicNumber getSysValue return = " + mode);
                // This is the reverse mapping: it looks up the hardware number in music_number to
                // get the row index that the UI shows.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.music_number);
            }
        });
        mMusicNumber.setData(Util.createArrayOfParameters(InterfaceValueMaps.music_number));
        mWidgetList.add(mMusicNumber);

        WidgetType mListenAlone = new WidgetType();
        mListenAlone.setName(modeList.get(2).getNameToShow(mContext));
        mListenAlone.setType(modeList.get(2).getType());
        mListenAlone
                .setEnable(!(modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mListenAlone.setEnableMode(modeList.get(2).getEnable());
        mListenAlone.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Stores the chosen index under setting_single_listener. Then, only when the
                // context is a SettingActivity, it closes that activity. The index is returned
                // unchanged.
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_single_listener", i);
                if (mContext instanceof SettingActivity) {
                    ((SettingActivity) mContext).finishActivity();
                }
                LogHelper.d(TAG, "mListenAlone setSysValue i = " + i);

                return i;
            }

            @Override
            public int getSysValue() {
                int mode = 0;

                LogHelper.d(TAG, "mListenAlone getSysValue return = " + mode);
                return mode;
            }
        });
        mListenAlone.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mListenAlone);

        WidgetType mBlueScreen = new WidgetType();
        mBlueScreen.setName(modeList.get(3).getNameToShow(mContext));
        mBlueScreen.setType(modeList.get(3).getType());
        mBlueScreen
                .setEnable(!(modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mBlueScreen.setEnableMode(modeList.get(3).getEnable());
        mBlueScreen.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Only 1 enables the blue screen; any other value disables it.
                boolean onOff = (i == 1) ? true : false;
                LogHelper.d(TAG, "mBlueScreen setSysValue i = " + i);
                return SystemSettingInterface.enableScreenBlue(onOff);
            }

            @Override
            public int getSysValue() {
                boolean flag = SystemSettingInterface.isScreenBlueEnable();
                int mode = flag ? 1 : 0;
                LogHelper.d(TAG, "mBlueScreen getSysValue return = " + mode);
                return mode;
            }
        });
        mBlueScreen.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mBlueScreen);

        WidgetType mFreezeMode = new WidgetType();
        mFreezeMode.setName(modeList.get(4).getNameToShow(mContext));
        mFreezeMode.setType(modeList.get(4).getType());
        mFreezeMode
                .setEnable(!(modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mFreezeMode.setEnableMode(modeList.get(4).getEnable());
        mFreezeMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The mapping is inverted: UI 1 sends flag 0, and any other UI value sends 1. The
                // same flag is written both to the DTV config key u32StopMode and to the ATV
                // channel switch mode, so the two stay in step.
                int tvModeFlag = (i == 1) ? 0 : 1;
                LogHelper.d(TAG, "mFreezeMode setSysValue i = " + i);
                mDtvConfig.setInt("u32StopMode", tvModeFlag);
                return ATVChannelInterface.setChnSwitchMode(tvModeFlag);
            }

            @Override
            public int getSysValue() {
                int value;
                // This is the inverse of the setter: hardware mode 1 shows as 0, and any other
                // mode shows as 1. So setting UI 1 (flag 0) reads back as 1.
                if (ATVChannelInterface.getChnSwitchMode() == 1) {
                    value = 0;
                } else {
                    value = 1;
                }
                LogHelper.d(TAG, "mFreezeMode getSysValue return = " + value);

                return value;
            }
        });
        mFreezeMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.freeze_mode));
        mWidgetList.add(mFreezeMode);

        WidgetType mDyBacklight = new WidgetType();
        mDyBacklight.setName(modeList.get(5).getNameToShow(mContext));
        mDyBacklight.setType(modeList.get(5).getType());
        mDyBacklight
                .setEnable(!(modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mDyBacklight.setEnableMode(modeList.get(5).getEnable());
        mDyBacklight.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Unlike the blue-screen toggle, any nonzero value turns dynamic backlight on, and
                // only 0 turns it off.
                boolean onOff = (i == 0) ? false : true;
                LogHelper.d(TAG, "mDyBacklight setSysValue i = " + i);
                return PictureInterface.enableDynamicBL(onOff);
            }

            @Override
            public int getSysValue() {
                boolean flag = PictureInterface.isDynamicBLEnable();
                int mode = flag ? 1 : 0;
                LogHelper.d(TAG, "mDyBacklight getSysValue return = " + mode);
                return mode;
            }
        });
        mDyBacklight.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDyBacklight);

        WidgetType mStaBacklight = new WidgetType();
        mStaBacklight.setName(modeList.get(6).getNameToShow(mContext));
        mStaBacklight.setType(modeList.get(6).getType());
        mStaBacklight.setEnable(!(modeList.get(6).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mStaBacklight.setEnableMode(modeList.get(6).getEnable());
        // Defines a 0 to 100 progress bar with offset 0, so the bar position is passed straight to
        // setBacklight and the value from getBacklight is shown unchanged.
        mStaBacklight.setMaxProgress(100);
        mStaBacklight.setOffset(0);
        mStaBacklight
                .setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
                    @Override
                    public int setProgress(int i) {
                        LogHelper.d(TAG, "mStaBacklight setProgress i = " + i);
                        return PictureInterface.setBacklight(i);
                    }

                    @Override
                    public int getProgress() {
                        int ret = PictureInterface.getBacklight();
                        LogHelper.d(TAG, "mStaBacklight getProgress return = " + ret);
                        return ret;
                    }
                });
        mWidgetList.add(mStaBacklight);

        WidgetType mEnergy = new WidgetType();
        mEnergy.setName(modeList.get(7).getNameToShow(mContext));
        mEnergy.setType(modeList.get(7).getType());
        mEnergy.setEnable(!(modeList.get(7).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mEnergy.setEnableMode(modeList.get(7).getEnable());
        mEnergy.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mEnergy.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnergy);

        WidgetType mArea = new WidgetType();
        mArea.setName(modeList.get(8).getNameToShow(mContext));
        mArea.setType(modeList.get(8).getType());
        mArea.setEnable(!(modeList.get(8).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mArea.setEnableMode(modeList.get(8).getEnable());
        mArea.setIshaveArrow(false);
        mArea.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // The selected value i is ignored. Choosing this entry opens a SecondSettingDialog
                // built with code 51 and no message or handler, and the setter always returns 0.
                SecondSettingDialog mSettingDialog = new SecondSettingDialog(
                        mContext, R.style.Translucent_NoTitle,
                        51, null, null);
                mSettingDialog.show();
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mArea);

        WidgetType mHiFocus = new WidgetType();
        mHiFocus.setName(modeList.get(9).getNameToShow(mContext));
        mHiFocus.setType(modeList.get(9).getType());
        mHiFocus.setEnable(!(modeList.get(9).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mHiFocus.setEnableMode(modeList.get(9).getEnable());
        mHiFocus.setIshaveArrow(false);
        mHiFocus.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Stores nothing. It hands the dialog handler a message with what=9 and the child
                // MenuItem at index 9, then returns 0.
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(9);
                msg.what = 9;
                msg.obj = item;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            @Override
            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mHiFocus);

        WidgetType mDolbyNotification = new WidgetType();
        mDolbyNotification.setName(modeList.get(10).getNameToShow(mContext));
        mDolbyNotification.setType(modeList.get(10).getType());
        mDolbyNotification
                .setEnable(!(modeList.get(10).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mDolbyNotification.setEnableMode(modeList.get(10).getEnable());
        mDolbyNotification.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Stores the value exactly as given and echoes it back as the result.
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_dolby_onoff", i);
                LogHelper.d(TAG, "mDolbyNotification setSysValue return = " + i);
                return i;
            }

            @Override
            public int getSysValue() {
                // Defaults to 1 (on) when no value has been stored yet.
                int value = ProviderHelper.getInt(mContext.getContentResolver(),
                                "setting_dolby_onoff", 1);
                LogHelper.d(TAG, "mDolbyNotification getSysValue return = " + value);
                // A stored value of 2 is shown as on.
                if (value == 2) {
                    value = 1;
                }
                return value;
            }
        });
        mDolbyNotification.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mDolbyNotification);

        WidgetType mAI = new WidgetType();
        mAI.setName(modeList.get(11).getNameToShow(mContext));
        mAI.setType(modeList.get(11).getType());
        mAI.setEnable(!(modeList.get(11).getEnable().equals(MenuItem.ViewType.DISABLE)));
        mAI.setEnableMode(modeList.get(11).getEnable());
        mAI.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mAI setSysValue i = " + i);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.huawei.aiservice",
                        "com.huawei.aiservice.AIService"));
                // 0 stops the service. 1 and 2 start it in the foreground with a type extra of
                // face or scene. Any other value leaves the service untouched but is still stored
                // below.
                switch (i) {
                    case 0:
                        mContext.stopService(intent);
                        break;

                    case 1:
                        intent.putExtra("type", "face");
                        // startForegroundService exists only from API level 26 onward, so this
                        // path needs at least that platform level.
                        mContext.startForegroundService(intent);
                        break;

                    case 2:
                        intent.putExtra("type", "scene");
                        mContext.startForegroundService(intent);
                        break;

                    default:
                        break;
                }
                // The value is stored whatever i was, so getSysValue returns the last choice, or 0
                // when nothing has been stored.
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_ai_mode", i);
                return 0;
            }

            @Override
            public int getSysValue() {
                int aIMode = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_ai_mode", 0);
                return aIMode;
            }
        });

        mAI.setData(Util.createArrayOfParameters(InterfaceValueMaps.ai));
        mWidgetList.add(mAI);
        // The list order matches the child indices 0 to 11 used above.
        return mWidgetList;

    }

    /**
     * Set handler.
     *
     * @param refreshHandler  refresh handler.
     * @param dialogHandler handler.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        // Must be called before the power-music or index-9 setters run; otherwise their send calls
        // use a null handler.
        mHandler = refreshHandler;
        mDialogHandler = dialogHandler;
    }

    /**
     * init data.
     *
     * @param context  context.
     * @param menuItem menu item.
     */
    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;

        // getWidgetTypeList indexes this list by position, so the order of the children decides
        // which setting each label belongs to.
        modeList = menuItem.getChildrenItem();
        // Fetches the DTV instance for the given plugin URI and keeps its config for the
        // freeze-mode setter.
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();
    }
}

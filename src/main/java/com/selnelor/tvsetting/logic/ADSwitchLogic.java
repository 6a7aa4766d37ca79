/*
 * Builds three settings widgets from the first three child items of a menu item: an on/off switch,
 * a progress bar and a two-choice selector, each wired to the AdControl of a DTV player. initData
 * must run before getWidgetTypeList, because it fills modeList and obtains mAdControl. The widget
 * callbacks read and write AdControl only when the UI calls them, so the control must stay valid
 * for as long as the widgets are shown. setHandler ignores both handlers.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.play.AdControl;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ADSwitchLogic implements InterfaceLogic {
    private static final String TAG = "ADSwitchLogic";

    private Context mContext;
    private WidgetType mADSwitch;
    private WidgetType mADVolume;
    private WidgetType mPlayPort;
    /**
     * initData replaces this with the menu item's children. getWidgetTypeList reads indices 0 to
     * 2, so the item needs at least three children.
     */
    private List<MenuItem> modeList = new ArrayList<>();
    private DTV mDTV = null;
    private Player mPlayer = null;
    /**
     * Starts null and is set only by initData, and every widget callback dereferences it.
     */
    private AdControl mAdControl = null;

    public ADSwitchLogic() {
    }

    public ADSwitchLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        // Widget order follows the child order: index 0 is the switch, 1 is the progress bar and 2
        // is the port selector.
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        mADSwitch = new WidgetType();
        mADSwitch.setName(modeList.get(0).getNameToShow(mContext));
        mADSwitch.setType(modeList.get(0).getType());
        // The widget is enabled unless the child's view type is DISABLE. The exact mode is still
        // passed through setEnableMode.
        mADSwitch.setEnable(!(modeList.get(0).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mADSwitch.setEnableMode(modeList.get(0).getEnable());
        mADSwitch.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mADSwitch setSysValue i = " + i);
                // Index 0 turns the setting off, and any other index turns it on.
                if (0 == i) {
                    mAdControl.setAdEnable(false);
                } else {
                    mAdControl.setAdEnable(true);
                }
                return 0;
            }

            @Override
            public int getSysValue() {
                int m = 0;
                if (mAdControl.isAdEnable()) {
                    m = 1;
                } else {
                    m = 0;
                }
                LogHelper.d(TAG, "mADSwitch getSysValue return = " + m);
                // The 0/1 state is mapped through Util.getIndexFromArray against on_off, and that
                // result is what the widget shows.
                return Util.getIndexFromArray(m, InterfaceValueMaps.on_off);
            }
        });
        mADSwitch.setData(Util
                .createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mADSwitch);

        mADVolume = new WidgetType();
        mADVolume.setName(modeList.get(1).getNameToShow(mContext));
        mADVolume.setType(modeList.get(1).getType());
        mADVolume.setEnable(!(modeList.get(1).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mADVolume.setEnableMode(modeList.get(1).getEnable());
        // A progress range of 0 to 64 with offset -32 covers balances -32 to +32. For example,
        // progress 32 means balance 0, and progress 0 means -32.
        mADVolume.setMaxProgress(64);
        mADVolume.setOffset(-32);
        mADVolume.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int setProgress(int i) {
                // getProgress adds the same 32 back, so reading a value after writing it returns
                // the progress that was set. For example, progress 40 stores balance 8, and
                // reading balance 8 gives 40.
                int progress = i - 32;
                LogHelper.d(TAG, "mADVolume setProgress progress = " + progress);
                mAdControl.setAdBalance(progress);
                return 0;
            }

            @Override
            public int getProgress() {
                int m = mAdControl.getAdBalance();
                LogHelper.d(TAG, "mADVolume getProgress return = " + m);
                return m + 32;
            }
        });
        mWidgetList.add(mADVolume);

        mPlayPort = new WidgetType();
        mPlayPort.setName(modeList.get(2).getNameToShow(mContext));
        mPlayPort.setType(modeList.get(2).getType());
        mPlayPort.setEnable(!(modeList.get(2).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mPlayPort.setEnableMode(modeList.get(2).getEnable());
        mPlayPort.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mPlayPort setSysValue i = " + i);
                // Index 0 clears setAdToSomePort, and any other index sets it, using the only_all
                // choices built below.
                if (0 == i) {
                    mAdControl.setAdToSomePort(false);
                } else {
                    mAdControl.setAdToSomePort(true);
                }
                return 0;
            }

            @Override
            public int getSysValue() {
                int m = 0;
                if (mAdControl.isAdToSomePort()) {
                    m = 1;
                } else {
                    m = 0;
                }
                LogHelper.d(TAG, "mPlayPort getSysValue m = " + m);
                // The 0/1 state is mapped through only_all, the same array used for this widget's
                // data.
                return Util.getIndexFromArray(m, InterfaceValueMaps.only_all);
            }
        });
        mPlayPort.setData(Util
                .createArrayOfParameters(InterfaceValueMaps.only_all));
        mWidgetList.add(mPlayPort);

        return mWidgetList;
    }

    @Override
    public void setHandler(android.os.Handler refreshHandler, android.os.Handler dialogHandler) {

    }

    @Override
    public void initData(Context context, final MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
        // Opens the DTV instance through its plugin URI, and the player manager comes from it.
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        PlayerManager mPlayerManager = mDTV.getPlayerManager();
        // Reuses the first existing player and creates one only when none exists, so no second
        // player is added.
        if (mPlayerManager.getPlayers().size() == 0) {
            mPlayer = mPlayerManager.createPlayer();
        } else {
            mPlayer = (Player) mPlayerManager.getPlayers().get(0);
        }
        // All three widgets act through this one control, so it must be set before any widget
        // callback fires.
        mAdControl = mPlayer.getAdControl();
    }
}

/*
 * Builds a one-widget hotkey panel that freezes or unfreezes live video through a DTV Player. The
 * constructor obtains the player once via getPlayer, and every later read or write in the widget
 * callbacks goes through that cached mPlayer. getWidgetList labels the widget with an on/off
 * table, where index 1 means frozen. It also sets the widget's starting offset from the current
 * freeze state.
 */
package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class QuickFreezeLogic implements InterfaceHotkeyLogic {

    private static final String TAG = "QuickFreezeLogic";
    private Context mContext;
    private DTV mDtv = null;
    private PlayerManager mPlayerManager = null;
    private Player mPlayer = null;

    public QuickFreezeLogic(Context context) {
        mContext = context;
        getPlayer();
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public List<WidgetType> getWidgetList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType mFreezeLogic = new WidgetType();
        mFreezeLogic.setName(res.getString(R.string.mode_enable_string));
        mFreezeLogic.setType(0);
        mFreezeLogic.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mFreezeLogic setSysValue i = " + i);
                // Only index 1 enables the freeze; 0 or any other index sends false.
                return enableFreezeVideo(i == 1);
            }

            @Override
            public int getSysValue() {
                int ret = isEnableFreezeVideo() ? 1 : 0;
                LogHelper.d(TAG, "mFreezeLogic getSysValue ret = " + ret);
                return ret;
            }
        });
        mFreezeLogic.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mFreezeLogic);
        // The offset is read from the player when the list is built, so a list built while video
        // is frozen starts on index 1.
        mFreezeLogic.setOffset(isEnableFreezeVideo() ? 1 : 0);
        return mWidgetList;

    }

    private int enableFreezeVideo(boolean flag) {
        return mPlayer.freezeVideo(flag);
    }

    private boolean isEnableFreezeVideo() {
        return mPlayer.isVideoFreezed();
    }

    /**
     * Reuses the first player the manager already holds and creates one only when that list is
     * empty. The result is also stored in mPlayer, which the constructor relies on rather than the
     * return value.
     */
    private Player getPlayer() {
        mDtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mPlayerManager = mDtv.getPlayerManager();
        if (mPlayerManager.getPlayers().size() == 0) {
            mPlayer = mPlayerManager.createPlayer();
        } else {
            mPlayer = mPlayerManager.getPlayers().get(0);
        }
        return mPlayer;
    }
}

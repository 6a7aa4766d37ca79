/*
 * Builds two action rows, settings restore and system reset, from the children of the menu item
 * given to initData. Clicking either row opens a SecondSettingDialog carrying a code (41 or 42)
 * and mRestoreHandler, unless the system property persist.sys.monkey.disablereset is true.
 * mRestoreHandler acts on code 41 by restoring system settings and the DTV config, releasing
 * player resources and showing a toast. initData must run before getWidgetTypeList, since it
 * supplies the context, modeList and the DTV config the handler uses.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.widget.Toast;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.widget.SecondSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class RestoreLogic implements InterfaceLogic {

    private static final String TAG = "RestoreLogic";

    /**
     * Set in initData; mRestoreHandler uses it to reach the config and the player manager.
     */
    private DTV mDTV = null;

    private DTVConfig mDtvConfig = null;

    private PlayerManager playerManager = null;

    private Context mContext;

    /**
     * Picked each time code 41 is handled: the first existing player, or a newly created one.
     */
    protected Player mPlayer = null;

    /**
     * Holds the most recently opened dialog; each click replaces it.
     */
    private SecondSettingDialog mRestoreDialog;

    private List<MenuItem> modeList = new ArrayList<>();

    /**
     * Read at every click, so a change to the property takes effect without rebuilding the rows.
     */
    private static final String PROPERTY_DISABLE_RESET = "persist.sys.monkey.disablereset";

    public RestoreLogic(Context context) {
        mContext = context;
    }

    public RestoreLogic() { }

    @Override
    public List<WidgetType> getWidgetTypeList() {

        List<WidgetType> mWidgetList = new ArrayList<>();
        final Resources res = mContext.getResources();

        WidgetType mSettingRestore = new WidgetType();
        mSettingRestore.setName(modeList.get(0).getNameToShow(mContext));
        mSettingRestore.setType(modeList.get(0).getType());
        mSettingRestore.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSettingRestore.setEnableMode(modeList.get(0).getEnable());
        // Action row with no arrow. getSysValue always returns 0 because the row stores no value.
        mSettingRestore.setIshaveArrow(false);
        mSettingRestore
                .setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
                    @Override
                    public int setSysValue(int mark) {
                        if (SystemProperties.getBoolean(PROPERTY_DISABLE_RESET, false)) {
                            return 0;
                        }
                        // Code 41 is the same code mRestoreHandler checks before restoring.
                        mRestoreDialog = new SecondSettingDialog(mContext,
                                R.style.Translucent_NoTitle, 41,
                                res.getString(R.string.user_back_textview),
                                mRestoreHandler);
                        mRestoreDialog.show();
                        return 0;
                    }

                    @Override
                    public int getSysValue() {

                        return 0;
                    }
                });
        mWidgetList.add(mSettingRestore);

        WidgetType mSystemReset = new WidgetType();
        mSystemReset.setName(modeList.get(1).getNameToShow(mContext));
        mSystemReset.setType(modeList.get(1).getType());
        mSystemReset.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSystemReset.setEnableMode(modeList.get(1).getEnable());
        mSystemReset.setIshaveArrow(false);
        mSystemReset
                .setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
                    @Override
                    public int setSysValue(int mark) {
                        if (SystemProperties.getBoolean(PROPERTY_DISABLE_RESET, false)) {
                            return 0;
                        }
                        // Code 42 is passed with the same handler. The handler shown here acts
                        // only on 41.
                        mRestoreDialog = new SecondSettingDialog(mContext,
                                R.style.Translucent_NoTitle, 42,
                                res.getString(R.string.system_back_textview),
                                mRestoreHandler);
                        mRestoreDialog.show();
                        return 0;
                    }

                    @Override
                    public int getSysValue() {

                        return 0;
                    }
                });
        mWidgetList.add(mSystemReset);

        return mWidgetList;
    }

    /**
     * Both handlers are ignored; the dialogs report to mRestoreHandler instead.
     */
    @Override
    public void setHandler(Handler handler, Handler dialogHandler) {
    }

    @Override
    public void initData(Context context, MenuItem modeItem) {
        mContext = context;
        modeList = modeItem.getChildrenItem();

        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object.
     */
    private Handler mRestoreHandler = new Handler() {
       @Override
        public void handleMessage(Message msg) {
            // 41: the user confirmed restoring the settings
            if (msg.what == 41) {
                // Restores system settings first, then the DTV config, then releases player
                // resources.
                SystemSettingInterface.restoreDefault();
                mDtvConfig.restoreDefaultConfig();
                playerManager = mDTV.getPlayerManager();
                // Reuses the first player when one exists and creates one otherwise, so
                // releaseResource always has a player to act on.
                if (playerManager.getPlayers().size() > 0) {
                    mPlayer = playerManager.getPlayers().get(0);
                } else {
                    mPlayer = playerManager.createPlayer();
                }
                mPlayer.releaseResource(0);

                // Shows the toast through the application context.
                Toast.makeText(mContext.getApplicationContext(), R.string.restore_success,
                        Toast.LENGTH_LONG).show();

            }

        }
    };

}

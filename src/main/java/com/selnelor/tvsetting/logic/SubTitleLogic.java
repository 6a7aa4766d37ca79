/*
 * Builds the subtitle settings page from the first three children of the menu item passed to
 * initData. The first two widgets are primary and secondary language selectors backed by DTV
 * config keys. The third is a link that asks the dialog handler to show the subtitle list. Call
 * initData before getWidgetTypeList, since it sets modeList, mDTV and mDtvConfig. Call setHandler
 * before the link is used. The selectors convert between a list index and a code in
 * Constant.LANGUAGE_VALUE, and each change sends both saved languages to the first active player.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.play.Player;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @ingroup TV_SETTING_GRP
 * @class SubTitleLogic
 * @brief Implement the actions of selecting the Subtitle.
 */
public class SubTitleLogic implements InterfaceLogic{

    private static final String TAG = "CaptionslangLogic";
    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private Handler mDialogHandler;

    /**
     * Both set in initData. The language callbacks use them without null checks.
     */
    public DTV mDTV = null;
    public DTVConfig mDtvConfig = null;

    /**
     * Passed as the fallback value to every subtitle language config read.
     */
    private static final String DEFAULT_LAN = "eng";
    /**
     * Kept between calls: when the player list is empty, the player found by an earlier call is
     * still used.
     */
    public Player mAvPlayer = null;

    public SubTitleLogic(Context context) {
        mContext = context;
    }

    public SubTitleLogic() {
    }

    /**
     * Get the widget type list which has three widget: first Subtitle language widget, second Subtitle language
     * widget and a subtitle list link widget.
     */
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");

        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        WidgetType mPrimaryLang = new WidgetType();
        // The language widgets use getNameToShow with the context, while the list link uses
        // getName.
        mPrimaryLang.setName(modeList.get(0).getNameToShow(mContext));
        mPrimaryLang.setType(modeList.get(0).getType());
        mPrimaryLang.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mPrimaryLang.setEnableMode(modeList.get(0).getEnable());
        mPrimaryLang.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // i is used directly as an index into Constant.LANGUAGE_VALUE, so the options set
                // below must not outnumber that array.
                mDtvConfig.setString("au8FirstSubtitleLanguage", Constant.LANGUAGE_VALUE[i]);

                // Both languages are read back so the player always gets the current pair, not
                // just the one that changed.
                String firstSubtLang = mDtvConfig.getString("au8FirstSubtitleLanguage" , DEFAULT_LAN);
                String secondSubtLang = mDtvConfig.getString("au8SecondSubtitleLanguage" , DEFAULT_LAN);
                LogHelper.d(TAG,"firstSubtLang = " + firstSubtLang + " secondSubtLang = " + secondSubtLang);
                // Only the first player from the player manager gets the new languages.
                if (mDTV.getPlayerManager().getPlayers().size() != 0) {
                    mAvPlayer = (Player)mDTV.getPlayerManager().getPlayers().get(0);
                }
                if (mAvPlayer != null) {
                    mAvPlayer.SetSubtitleLanguage(firstSubtLang, secondSubtLang);
                }

                return i;
            }

            @Override
            public int getSysValue() {
                // Converts the saved code back to an index by linear search. A null or unknown
                // code gives 0, the first entry of LANGUAGE_VALUE.
                String subtLanguage = mDtvConfig.getString("au8FirstSubtitleLanguage", DEFAULT_LAN);

                if (subtLanguage == null)
                    return 0;

                int subtLanguageIndex = 0;
                for (int i = 0; i < Constant.LANGUAGE_VALUE.length; i++) {
                    if (subtLanguage.equals(Constant.LANGUAGE_VALUE[i])) {
                        subtLanguageIndex = i;
                        break;
                    }
                }
                return subtLanguageIndex;
            }
        });
        // The option list comes from InterfaceValueMaps.audio_subt_ttx_language. The index chosen
        // from it is what setSysValue receives.
        mPrimaryLang.setData(Util.createArrayOfParameters(InterfaceValueMaps.audio_subt_ttx_language));
        mWidgetList.add(mPrimaryLang);

        WidgetType mSecondaryLang = new WidgetType();
        mSecondaryLang.setName(modeList.get(1).getNameToShow(mContext));
        mSecondaryLang.setType(modeList.get(1).getType());
        mSecondaryLang.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSecondaryLang.setEnableMode(modeList.get(1).getEnable());
        mSecondaryLang.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Same flow as the primary selector, but writes the second-language key and still
                // sends both languages to the player.
                mDtvConfig.setString("au8SecondSubtitleLanguage", Constant.LANGUAGE_VALUE[i]);

                String firstSubtLang = mDtvConfig.getString("au8FirstSubtitleLanguage" , DEFAULT_LAN);
                String secondSubtLang = mDtvConfig.getString("au8SecondSubtitleLanguage" , DEFAULT_LAN);
                LogHelper.d(TAG,"firstSubtLang = " + firstSubtLang + " secondSubtLang = " + secondSubtLang);
                if (mDTV.getPlayerManager().getPlayers().size() != 0) {
                    mAvPlayer = (Player)mDTV.getPlayerManager().getPlayers().get(0);
                }
                if (mAvPlayer != null) {
                    mAvPlayer.SetSubtitleLanguage(firstSubtLang, secondSubtLang);
                }

                return i;
            }

            @Override
            public int getSysValue() {
                // Same lookup as the primary selector, on the second-language key. A missing match
                // also gives index 0.
                String subtLanguage = mDtvConfig.getString("au8SecondSubtitleLanguage", DEFAULT_LAN);

                if (subtLanguage == null)
                    return 0;

                int subtLanguageIndex = 0;
                for (int i = 0; i < Constant.LANGUAGE_VALUE.length; i++) {
                    if (subtLanguage.equals(Constant.LANGUAGE_VALUE[i])) {
                        subtLanguageIndex = i;
                        break;
                    }
                }
                return subtLanguageIndex;
            }
        });
        mSecondaryLang.setData(Util.createArrayOfParameters(InterfaceValueMaps.audio_subt_ttx_language));
        mWidgetList.add(mSecondaryLang);

        WidgetType subtitleList = new WidgetType();
        subtitleList.setName(modeList.get(2).getName());
        subtitleList.setType(modeList.get(2).getType());
        subtitleList.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        subtitleList.setEnableMode(modeList.get(2).getEnable());
        subtitleList.setIshaveArrow(false);

        subtitleList.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            public int setSysValue(int value) {
                // mDialogHandler must have been set through setHandler, or this throws
                // NullPointerException. The dialog receives the third child item as obj, with what
                // set to 0.
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(2);
                msg.obj = item;
                msg.what = 0;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            public int getSysValue() {
                return 0;
            }
        });

        mWidgetList.add(subtitleList);
        return mWidgetList;
    }

    /**
     * Only the dialog handler is kept. Refresh messages are not used by this logic.
     */
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mDialogHandler = dialogHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();

        // Gets the DTV instance for the live plugin URI and caches its config for the language
        // callbacks.
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();
    }
}

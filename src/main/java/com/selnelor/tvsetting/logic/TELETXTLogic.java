/*
 * Builds two teletext rows: an on/off switch and a language choice. The switch reads and writes
 * through SourceManagerInterface.isTTXVisible and showTTX. The language row stores a code from
 * Constant.LANGUAGE_VALUE in the DTV config under "au8TeletextLanguage" and passes it to the
 * teletext control of the first player. initData must run before the language callbacks, since it
 * is the only place mDTV and mDtvConfig are set; after the rows are built, the current source id
 * decides whether the language row is enabled.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.play.Player;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TELETXTLogic implements InterfaceLogic {
    /**
     * Read in the constructor and in initData, not in getWidgetTypeList, so a source change is
     * seen only after initData runs again.
     */
    private int mCurSourceIdx;
    private Context mContext;
    /**
     * Kept as a field so the source-id check after the rows are built can replace its enabled
     * flag.
     */
    private WidgetType mTELETXTLang;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private final static String TAG = "TELETXTLogic";
    /**
     * mDTV and mDtvConfig stay null until initData; mAvPlayer keeps the player from the last
     * language change.
     */
    private DTV mDTV = null;
    private DTVConfig mDtvConfig = null;
    private Player mAvPlayer = null;

    public TELETXTLogic() {
    }

    public TELETXTLogic(Context context) {
        mContext = context;
        mCurSourceIdx = SourceManagerInterface.getSelectSourceId();
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mEnableTELETXT = new WidgetType();
        mEnableTELETXT.setName(modeList.get(0).getNameToShow(mContext));
        mEnableTELETXT.setType(modeList.get(0).getType());
        mEnableTELETXT.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mEnableTELETXT.setEnableMode(modeList.get(0).getEnable());
        mEnableTELETXT.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mEnableTELETXT setSysValue i = " + i);
                int res;
                boolean onOff; // 0 off 1 on
                // Rows follow on_off: index 0 means off; any other index means on. getSysValue
                // maps back the same way: hidden gives 0, visible gives 1.
                if (i == 0) {
                    onOff = false;
                } else {
                    onOff = true;
                }
                // The result of showTTX goes back unchanged as the widget's result.
                res = SourceManagerInterface.showTTX(onOff);
                return res;
            }

            @Override
            public int getSysValue() {
                boolean flag = SourceManagerInterface.isTTXVisible();
                int m;
                if (flag) {
                    m = 1;
                } else {
                    m = 0;
                }
                LogHelper.d(TAG, "mEnableTELETXT getSysValue m = " + m);
                return m;
            }
        });
        mEnableTELETXT.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mEnableTELETXT);

        mTELETXTLang = new WidgetType();
        mTELETXTLang.setName(modeList.get(1).getNameToShow(mContext));
        mTELETXTLang.setType(modeList.get(1).getType());
        mTELETXTLang.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTELETXTLang.setEnableMode(modeList.get(1).getEnable());
        mTELETXTLang.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTELETXTLang setSysValue i = " + i);
                // i indexes Constant.LANGUAGE_VALUE directly, so a row outside that array throws
                // ArrayIndexOutOfBoundsException; the code is then read back, with "eng" as
                // fallback, and that stored value is what the player gets.
                mDtvConfig.setString("au8TeletextLanguage", Constant.LANGUAGE_VALUE[i]);
                String teletextLanguage = mDtvConfig.getString("au8TeletextLanguage", "eng");
                // Only the first player is used; with no players, mAvPlayer keeps its earlier
                // value, and if that is still null nothing is sent.
                if (mDTV.getPlayerManager().getPlayers().size() != 0) {
                    mAvPlayer = mDTV.getPlayerManager().getPlayers().get(0);
                }
                if (mAvPlayer != null) {
                    mAvPlayer.getTeletextControl().setTTXLanguage(teletextLanguage);
                }
                // Returns the chosen row, not the stored code.
                return i;
            }

            @Override
            public int getSysValue() {
                // Falls back to row 0 when the stored code matches no entry; for example a code
                // absent from LANGUAGE_VALUE shows as the first language.
                int teletextLanguageIndex = 0;
                String teletextLanguage = mDtvConfig.getString("au8TeletextLanguage", "eng");
                for (int i = 0; i < Constant.LANGUAGE_VALUE.length; i++) {
                    if (teletextLanguage.equals(Constant.LANGUAGE_VALUE[i])) {
                        teletextLanguageIndex = i;
                        break;
                    }
                }
                LogHelper.d(TAG, "mTELETXTLang getSysValue teletextLanguageIndex = " + teletextLanguageIndex);
                return teletextLanguageIndex;
            }
        });
        // The row index that setSysValue and getSysValue use is an index into
        // Constant.LANGUAGE_VALUE, while the labels come from this map.
        mTELETXTLang.setData(Util.createArrayOfParameters(InterfaceValueMaps.audio_subt_ttx_language));
        mWidgetList.add(mTELETXTLang);

        // Teletext language is selectable only on these source ids
        if (mCurSourceIdx == 1
                || mCurSourceIdx == 2
                || mCurSourceIdx == 18
                || mCurSourceIdx == 21) {
            // Replaces the flag derived from the view type, so a DISABLE child is still enabled on
            // these sources; the enable mode keeps the copied view type.
            mTELETXTLang.setEnable(true);
        } else {
            mTELETXTLang.setEnable(false);
        }
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
        mCurSourceIdx = SourceManagerInterface.getSelectSourceId();

        // Uses the DTV instance for this plugin id; its config backs the language row.
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();
    }

}

/*
 * Offers a single widget that picks the primary EPG language, stored as a language code string in
 * the DTV configuration under the key au8FirstEPGLanguage. initData must run before the widget is
 * used. It stores the children that getWidgetTypeList reads, and it fetches the DTV instance whose
 * config both callbacks use. The widget works with integer indices, and the callbacks convert
 * between an index and the code at that position in Constant.LANGUAGE_VALUE.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class EPGLanguageLogic implements InterfaceLogic {

    private static final String TAG = "EPGLanguageLogic";

    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private Context mContext;

    /**
     * Null until initData sets it.
     */
    private DTV mDTV = null;

    /**
     * Null until initData. Both callbacks dereference it directly, so they must not run earlier.
     */
    private DTVConfig mDtvConfig = null;

    public EPGLanguageLogic() {
        super();
    }

    public EPGLanguageLogic(Context context) {
        super();
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");

        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mPrimaryLang = new WidgetType();
        // Needs at least one child, so it fails on the initially empty modeList.
        mPrimaryLang.setName(modeList.get(0).getNameToShow(mContext));
        mPrimaryLang.setType(modeList.get(0).getType());
        mPrimaryLang.setEnable(!(modeList.get(0).getEnable()).equals(MenuItem.ViewType.DISABLE));
        mPrimaryLang.setEnableMode(modeList.get(0).getEnable());
        mPrimaryLang.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mPrimaryLang setSysValue i =" + i);
                // The index is used directly into LANGUAGE_VALUE, so a value outside its range
                // throws instead of storing. The return code is always 0.
                mDtvConfig.setString("au8FirstEPGLanguage",
                        Constant.LANGUAGE_VALUE[i]);
                return 0;
            }

            @Override
            public int getSysValue() {
                // Falls back to eng when nothing is stored. A stored code that is not in
                // LANGUAGE_VALUE leaves the index at 0, so an unknown code reports the first
                // entry.
                String epgLanguage = mDtvConfig.getString("au8FirstEPGLanguage", "eng");
                int epgLanguageIndex = 0;
                for (int i = 0; i < Constant.LANGUAGE_VALUE.length; i++) {
                    if (epgLanguage.equals(Constant.LANGUAGE_VALUE[i])) {
                        epgLanguageIndex = i;
                        break;
                    }
                }
                LogHelper.d(TAG, "mPrimaryLang getSysValue epgLanguageIndex =" + epgLanguageIndex);
                return epgLanguageIndex;
            }
        });
        mPrimaryLang.setData(Util.createArrayOfParameters(InterfaceValueMaps.audio_subt_ttx_language));
        mWidgetList.add(mPrimaryLang);

        return mWidgetList;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
        // Obtains the DTV instance and keeps its config for the callbacks.
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mDtvConfig = mDTV.getConfig();
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
    }
}

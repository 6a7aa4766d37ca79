/*
 * Presents a language picker row whose choices come from the str_arr_language_single resource,
 * with each entry turned into a Locale and shown by its own native display name. The row's
 * accessor sends the chosen index to halApi.setLanguage and reads the current index back from the
 * activity manager's configuration locale. initData must supply the context and child list before
 * getWidgetTypeList runs.
 */
package com.selnelor.tvsetting.logic;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.RemoteException;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuLanguageListLogic implements InterfaceLogic {

    private static final String TAG = "MenuLanguageListLogic";
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private Context mContext;
    /**
     * Filled with the strings "0" to "59" on each getWidgetTypeList call.
     */
    String[] mData = new String[60];

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        Resources res = mContext.getResources();

        WidgetType menuList = new WidgetType();
        menuList.setName(modeList.get(0).getName());
        menuList.setType(modeList.get(0).getType());
        menuList.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        menuList.setIshaveArrow(false);
        menuList.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "menuList setSysValue i = " + i);
                return setLanguage(i);
            }

            @Override
            public int getSysValue() {
                int l = getLanguage();
                LogHelper.d(TAG, "menuList getSysValue l = " + l);
                return l;
            }
        });
        for (int n = 0; n < mData.length; n++) {
            mData[n] = String.valueOf(n);
        }
        // The order of this resource array sets the index that setLanguage later receives for each
        // choice.
        String[] arr_language_single = res.getStringArray(R.array.str_arr_language_single);
        String[] language_data = new String[arr_language_single.length];
        for (int n = 0; n < arr_language_single.length; n++) {
            Locale mLocale;
            String language_single = arr_language_single[n];
            // An entry with a hyphen is split into language and region, e.g. "en-US" gives new
            // Locale("en", "US") and displays as "English (United States)"; any text after a
            // second hyphen is dropped.
            if (language_single.contains("-")) {
                mLocale = new Locale(language_single.split("-")[0], language_single.split("-")[1]);
            } else {
                mLocale = new Locale(language_single);
            }
            // Passing the locale to itself makes each name appear in its own language rather than
            // in the device's current one.
            language_data[n] = mLocale.getDisplayName(mLocale);
        }
        menuList.setDynamicData(language_data);
        mWidgetList.add(menuList);
        return mWidgetList;
    }
    /**
     * Hands the index to halApi, then stores a true "resetlocale" flag in the private "setlocale"
     * preferences; commit writes it synchronously. Returns 1 whatever happens.
     */
    protected int setLanguage(int position) {
        halApi.setLanguage(position);
        SharedPreferences settings = mContext.getSharedPreferences("setlocale", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("resetlocale", true);
        editor.commit();
        return 1;
    }

    /**
     * Maps the current system locale to a row index by language code only, so any "zh" locale,
     * Traditional included, gives 0 and any "en" locale gives 1. Any other language, or a
     * RemoteException from the binder call, resets the language to index 0 through setLanguage and
     * reports 0. This means reading the value can change the system language.
     */
    protected int getLanguage() {
        IActivityManager am = null;
        try {
            am = ActivityManagerNative.getDefault();
            Configuration config = am.getConfiguration();

            LogHelper.d(TAG, "getLanguage config.locale = " + config.locale);

            if (config.locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                return 0;
            } else {
                if (config.locale.getLanguage().equals(Locale.US.getLanguage())) {
                    return 1;
                } else {
                    setLanguage(0);
                    return 0;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            setLanguage(0);
            return 0;
        }
    }

    @Override
    public void setHandler(Handler mHandler, Handler mDiaHandle) {
    }

    @Override
    public void initData(Context mContext, MenuItem menuItem) {
        this.mContext = mContext;
        modeList = menuItem.getChildrenItem();
    }

}

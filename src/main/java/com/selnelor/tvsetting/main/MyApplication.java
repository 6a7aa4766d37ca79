/*
 * Holds process-wide state for the settings screens: the parsed menu tree keyed by item id, the
 * stack of menu pages now on screen, the source list, the locale of the last parse and a bound
 * GingaInterface. onCreate publishes the instance and its context through static fields and
 * installs the crash handler, so the static getters return null until the application has been
 * created. SettingActivity reads and changes this state directly, and nothing here synchronizes
 * access.
 */
package com.selnelor.tvsetting.main;

import android.app.Application;
import android.content.Context;

import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.hotkey.model.SourceItem;
import com.selnelor.tvsetting.util.CrashCatchHandler;
import com.selnelor.tvui.aidl.GingaInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static Context sContext;

    private static MyApplication myApplication;
    private static boolean isParseFinished = false;

    private ArrayList<SourceItem> mSourceList = null;
    /**
     * Returned as the live list, so callers push and pop pages on it directly; SettingActivity
     * clears it in onDestroy.
     */
    private  ArrayList<MenuItem> mCurrentShowMenuPageList = new ArrayList<MenuItem>();

    /**
     * Menu items by id; setSubMenuItem overwrites an existing id, and cleanAllMenuItem empties the
     * whole map before a reparse.
     */
    private HashMap<String, MenuItem> mSubMenuItem = new HashMap<>();
    private static Map<String, Map<Integer, String>> sTvMenuItemInterface =
            new HashMap<String, Map<Integer, String>>();
    /**
     * Locale string recorded when the menu was last parsed, compared by SettingActivity to decide
     * whether to reparse.
     */
    private String langauge = "";
    public static Context getAppContext() {
        return sContext;
    }

    public static boolean isParseFinished() {
        return isParseFinished;
    }

    public static void setIsParseFinished(boolean isParseFinished) {
        MyApplication.isParseFinished = isParseFinished;
    }

    private static GingaInterface gingaInterface;
    public static GingaInterface getGingaInterface() {
        return gingaInterface;
    }

    public static void setGingaInterface(GingaInterface gingaInterface) {
        MyApplication.gingaInterface = gingaInterface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        CrashCatchHandler crashCatchHandler = CrashCatchHandler.getInstance();
        crashCatchHandler.init(this);
        myApplication=this;
    }

    public static MyApplication getInstance() {
        return myApplication;
    }

    public void setSubMenuItem(String id, MenuItem mMenuItem) {
        mSubMenuItem.put(id, mMenuItem);
    }

    public MenuItem getSubMenuItem(String id) {
        MenuItem mMenuItem = null;
        // A missing id makes get return null, which fails instanceof, so unknown ids yield null.
        if (mSubMenuItem.get(id) instanceof MenuItem) {
            mMenuItem = mSubMenuItem.get(id);
        }
        return mMenuItem;
    }

    public ArrayList<MenuItem> getCurrentShowMenuPageList() {
        return mCurrentShowMenuPageList;
    }

    public void setTvMenuItemInterface(String id, Map<Integer, String> tagMap) {
        sTvMenuItemInterface.put(id, tagMap);
    }

    public Map<String, Map<Integer, String>> getTvMenuItemInterface() {
        return sTvMenuItemInterface;
    }

    public void cleanAllMenuItem() {
        mSubMenuItem.clear();
    }

    public  ArrayList<SourceItem> getSourceList() {
        return mSourceList;
    }

    public void setSourceList(ArrayList<SourceItem> sourceList) {
        this.mSourceList = sourceList;
    }

    public String getLangauge() {
        return langauge;
    }

    public void setLangauge(String langauge) {
        this.langauge = langauge;
    }
}

/*
 * Application subclass that holds process-wide state for the settings screens. It keeps a static
 * application context set in onCreate, a static flag recording whether parsing has finished, and
 * per-instance references to the parsed menu and the source list. Callers reach the instance
 * through getApplicationContext and read or replace these values; nothing here loads them.
 */
package com.selnelor.tvsetting;

import android.app.Application;
import android.content.Context;

import com.selnelor.tvsetting.hotkey.model.SourceDataItem;
import com.selnelor.tvsetting.model.MenuInfo;

import java.util.ArrayList;

public class MyApplication extends com.selnelor.tvsetting.main.MyApplication {
    private static final String TAG = "MyApplication";
    private static Context mContext;
    private static boolean isParseFinished = false;
    private MenuInfo mMenuInfo = null;
    private ArrayList<SourceDataItem> mSourceLists = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplicationContext();
    }

    public void setMenuInfo(MenuInfo menuInfo) {
        if (mMenuInfo != null) {
            if (mMenuInfo.getMenus().size() > 0) {
                mMenuInfo = null;
            }
        }
        mMenuInfo = menuInfo;
    }

    public MenuInfo getMenuInfo() {
        return mMenuInfo;
    }

    /**
     * Replaces the held list. A non-empty previous list is emptied first, so any caller still
     * holding that old list sees it cleared.
     */
    public void setSourceLists(ArrayList<SourceDataItem> sourcelItems) {
        if (mSourceLists != null) {
            if (mSourceLists.size() > 0) {
                mSourceLists.clear();
                mSourceLists = null;
            }
        }
        mSourceLists = sourcelItems;
    }

    public ArrayList<SourceDataItem> getSourceLists() {
        return mSourceLists;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isParseFinished() {
        return isParseFinished;
    }

    public static void setIsParseFinished(boolean isParseFinished) {
        MyApplication.isParseFinished = isParseFinished;
    }
}

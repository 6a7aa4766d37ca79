/*
 * Builds the time settings page as a list of widgets, one per child menu item handed to initData,
 * and binds each widget to a callback pair that reads or writes the setting it controls. The
 * stored state lives in Settings.Global flags, integers kept through ProviderHelper, the
 * AlarmManager time zone and a DTV TimeManager. initData must run before getWidgetTypeList,
 * because the widgets read modeList by fixed position and the time sync callbacks use
 * mTimeManager. setHandler must also be called before any setter fires, since several setters post
 * messages to those handlers. The date-and-time and time-zone widgets are held in fields so that
 * the time sync callbacks can enable or disable both together.
 */
package com.selnelor.tvsetting.logic;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Time;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.network.si.TimeManager;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSettingLogic implements InterfaceLogic {
    private static final String TAG = "TimeSettingLogic";

    /**
     * Child items are read by fixed position: 0 date and time, 1 off timer, 2 power timer, 3 sleep
     * timer, 4 auto sleep, 5 time sync, 6 time zone, so fewer than seven children makes
     * getWidgetTypeList throw IndexOutOfBoundsException.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    /**
     * Stays null until getWidgetTypeList runs, which is why enableTimeAndZoneSetting checks it
     * before use.
     */
    private WidgetType mTimerSetting = null;

    private WidgetType mTimeZone = null;

    private TimeManager mTimeManager = null;

    private Context mContext;

    private ContentResolver mResolver;

    /**
     * Holds the last calendar read from the TimeManager while the time sync value is being read.
     */
    private Calendar ca = null;

    /**
     * Receives a message with what 0 after a time sync choice or a time zone change.
     */
    private Handler mRefreshHandler;

    /**
     * Receives what 1 for the off timer and what 2 for the power timer, with the matching MenuItem
     * in obj.
     */
    private Handler mDialogHandler;

    /**
     * Maps a sleep timer option index to the value stored under "setting_sleep_mode_time", for
     * example index 4 stores 30 and index 0 stores 0.
     */
    private int[] sleepTime = {
        0, 1, 10, 20, 30, 60, 90, 120, 180, 240
    };

    /**
     * Maps an auto sleep option index to the value stored under "setting_auto_sleep_time", for
     * example index 3 stores 5.
     */
    private int[] autoSleep = {
        0, 1, 3, 5, 10, 15, 30, 45, 60
    };

    /**
     * Leaves the context and resolver null, so initData has to supply them before any widget is
     * built.
     */
    public TimeSettingLogic() {
    }

    public TimeSettingLogic(Context context) {
        mContext = context;
        mResolver = mContext.getContentResolver();
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        // date and time
        mTimerSetting = new WidgetType();
        mTimerSetting.setName(modeList.get(0).getNameToShow(mContext));
        mTimerSetting.setType(modeList.get(0).getType());
        mTimerSetting.setEnable(! modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTimerSetting.setEnableMode(modeList.get(0).getEnable());
        mTimerSetting.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            public int setSysValue(int i) {
                return 0;
            }

            public int getSysValue() {
                // Current time in whole seconds since the epoch, narrowed to int, for example
                // 1000500 ms gives 1000.
                int ret = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                LogHelper.d(TAG, "mTimerSetting getSysValue ret = " + ret);
                return ret;
            }
        });
        mWidgetList.add(mTimerSetting);
        // off timer
        WidgetType mOffTimer = new WidgetType();
        mOffTimer.setName(modeList.get(1).getNameToShow(mContext));
        mOffTimer.setType(modeList.get(1).getType());
        mOffTimer.setEnable(! modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mOffTimer.setEnableMode(modeList.get(1).getEnable());
        mOffTimer.setIshaveArrow(false);
        mOffTimer.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mOffTimer setSysValue i = " + i);
                // The chosen index is ignored; picking this item only asks the dialog handler to
                // open the off timer dialog for this menu item.
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(1);
                msg.obj = item;
                msg.what = 1;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mOffTimer);
        // power timer
        WidgetType mPowerTimer = new WidgetType();
        mPowerTimer.setName(modeList.get(2).getNameToShow(mContext));
        mPowerTimer.setType(modeList.get(2).getType());
        mPowerTimer.setEnable(! modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mPowerTimer.setEnableMode(modeList.get(2).getEnable());
        mPowerTimer.setIshaveArrow(false);
        mPowerTimer.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mPowerTimer setSysValue i = " + i);
                // As with the off timer, the index is ignored and the power timer item is posted
                // with what 2.
                Message msg = mDialogHandler.obtainMessage();
                MenuItem item = modeList.get(2);
                msg.obj = item;
                msg.what = 2;
                mDialogHandler.sendMessage(msg);
                return 0;
            }

            public int getSysValue() {
                return 0;
            }
        });
        mWidgetList.add(mPowerTimer);
        // sleep timer
        WidgetType mSleepTimer = new WidgetType();
        mSleepTimer.setName(modeList.get(3).getNameToShow(mContext));
        mSleepTimer.setType(modeList.get(3).getType());
        mSleepTimer.setEnable(! modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSleepTimer.setEnableMode(modeList.get(3).getEnable());
        mSleepTimer.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mSleepTimer setSysValue i = " + i);
                // An index outside 0 to 9 throws ArrayIndexOutOfBoundsException, because the array
                // is indexed directly without a check.
                int delay = sleepTime[i];
                ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", delay);
                return 0;
            }

            public int getSysValue() {
                // Reverse lookup from the stored value to its option index, for example a stored
                // 60 returns 5. A value missing from the table, such as 45, falls through to index
                // 0, the same as off.
                int delay = ProviderHelper.getInt(mResolver, "setting_sleep_mode_time", 0);
                for (int i = 0; i < sleepTime.length; i++) {
                    if (delay == sleepTime[i]) {
                        LogHelper.d(TAG, "mSleepTimer getSysValue ret = " + i);
                        return i;
                    }
                }
                LogHelper.d(TAG, "mSleepTimer getSysValue ret = 0");
                return 0;
            }
        });
        mSleepTimer.setData(Util.createArrayOfParameters(InterfaceValueMaps.sleep_timer));
        mWidgetList.add(mSleepTimer);
        // auto sleep
        WidgetType mAutoSleep = new WidgetType();
        mAutoSleep.setName(modeList.get(4).getNameToShow(mContext));
        mAutoSleep.setType(modeList.get(4).getType());
        mAutoSleep.setEnable(! modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mAutoSleep.setEnableMode(modeList.get(4).getEnable());
        mAutoSleep.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mAutoSleep setSysValue i = " + i);
                // An index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
                long delay = autoSleep[i];
                if (i == 0) {
                    delay = 0;
                }
                ProviderHelper.putInt(mResolver, "setting_auto_sleep_time", (int) delay);
                return 0;
            }

            @Override
            public int getSysValue() {
                // A stored 10 returns index 4. A value missing from autoSleep, or an unset key,
                // returns 0.
                int delay = ProviderHelper.getInt(mResolver, "setting_auto_sleep_time", 0);
                for (int i = 0; i < autoSleep.length; i++) {
                    if (delay == autoSleep[i]) {
                        LogHelper.d(TAG, "mAutoSleep getSysValue ret = " + i);
                        return i;
                    }
                }
                LogHelper.d(TAG, "mAutoSleep getSysValue ret = 0");
                return 0;
            }
        });
        mAutoSleep.setData(Util.createArrayOfParameters(InterfaceValueMaps.auto_sleep));
        mWidgetList.add(mAutoSleep);
        // Time Sync
        WidgetType mTimeSync = new WidgetType();
        mTimeSync.setName(modeList.get(5).getNameToShow(mContext));
        mTimeSync.setType(modeList.get(5).getType());
        mTimeSync.setEnable(! modeList.get(5).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTimeSync.setEnableMode(modeList.get(5).getEnable());
        mTimeSync.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTimeSync setSysValue i = " + i);
                // Index 1 hands timekeeping to the system auto time, index 2 to the DTV stream,
                // and any other index, 0 included, turns off both sources so the time can be set
                // by hand.
                if (i == 1) {
                    // system auto time; DTV time is not written to the system clock
                    mTimeManager.setTimeToSystem(false);
                    Settings.Global.putInt(mContext.getContentResolver(), "tv_auto_time", 0);
                    Settings.Global.putInt(mContext.getContentResolver(), "auto_time", 1);
                    enableTimeAndZoneSetting(true);
                } else if (i == 2) {
                    // DTV time is synced and written to the system clock
                    Settings.Global.putInt(mContext.getContentResolver(), "auto_time", 0);
                    mTimeManager.syncTime(true);
                    mTimeManager.setTimeToSystem(true);
                    Settings.Global.putInt(mContext.getContentResolver(), "tv_auto_time", 1);
                    enableTimeAndZoneSetting(false);
                } else {
                    // Manual mode clears both flags and stops the DTV time from being written, so
                    // the date and time zone widgets become editable again.
                    Settings.Global.putInt(mContext.getContentResolver(), "auto_time", 0);
                    mTimeManager.setTimeToSystem(false);
                    Settings.Global.putInt(mContext.getContentResolver(), "tv_auto_time", 0);
                    enableTimeAndZoneSetting(true);
                }
                // Posted after every choice, so the page redraws the enabled state that
                // enableTimeAndZoneSetting just changed.
                Message msg = mRefreshHandler.obtainMessage();
                msg.what = 0;
                mRefreshHandler.sendMessage(msg);
                return 0;
            }

            public int getSysValue() {
                // auto_time is checked first, so if both flags are set this returns 1.
                if (getAutoState("auto_time")) {
                    enableTimeAndZoneSetting(true);
                    LogHelper.d(TAG, "mTimeSync getSysValue return 1");
                    return 1;
                } else if (getAutoState("tv_auto_time")) {
                    enableTimeAndZoneSetting(false);
                    // Reading the value in DTV mode also pushes the DTV time into the system
                    // clock, so each read has that side effect.
                    ca = mTimeManager.getCalendarTime();
                    SystemClock.setCurrentTimeMillis(ca.getTimeInMillis());
                    return 2;
                }
                enableTimeAndZoneSetting(true);
                LogHelper.d(TAG, "mTimeSync getSysValue return 0");
                return 0;
            }
        });
        mTimeSync.setData(Util.createArrayOfParameters(InterfaceValueMaps.time_sync));
        mWidgetList.add(mTimeSync);
        // time zone
        mTimeZone = new WidgetType();
        mTimeZone.setName(modeList.get(6).getNameToShow(mContext));
        mTimeZone.setType(modeList.get(6).getType());
        mTimeZone.setEnable(! modeList.get(6).getEnable().equals(MenuItem.ViewType.DISABLE));
        mTimeZone.setEnableMode(modeList.get(6).getEnable());
        mTimeZone.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mTimeZone setSysValue i = " + i);
                // The index goes straight into Constant.timeZoneStringMappingTab, and an index out
                // of range throws.
                String timeZoneString = Constant.timeZoneStringMappingTab[i];
                Time time = new Time();
                time.setToNow();
                LogHelper.d(TAG, "timeZoneString ==" + timeZoneString);
                // If the chosen zone ID equals the current one, nothing is changed and no refresh
                // is posted.
                if (timeZoneString.compareTo(time.timezone) == 0) {
                    return 0;
                } else {
                    AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    alarm.setTimeZone(timeZoneString);

                    Message msg = mRefreshHandler.obtainMessage();
                    msg.what = 0;
                    mRefreshHandler.sendMessage(msg);
                    return 0;
                }
            }

            @Override
            public int getSysValue() {
                Time time = new Time();
                time.setToNow();
                // Linear search for the current zone ID. A zone that is not in the table reports
                // index 0.
                for (int i = 0; i < Constant.timeZoneStringMappingTab.length; i++) {
                    if (Constant.timeZoneStringMappingTab[i].compareTo(time.timezone) == 0) {
                        LogHelper.d(TAG, "mTimeZone getSysValue i = " + i);
                        return i;
                    }
                }
                LogHelper.d(TAG, "mTimeZone getSysValue i = 0");
                return 0;
            }

        });
        mTimeZone.setData(Util.createArrayOfParameters(InterfaceValueMaps.time_zone));
        mWidgetList.add(mTimeZone);

        return mWidgetList;
    }

    /**
     * Both handlers must be set before any setter posts to them, because the setters dereference
     * them without a null check.
     */
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mRefreshHandler = refreshHandler;
        mDialogHandler = dialogHandler;
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        mResolver = mContext.getContentResolver();

        modeList = menuItem.getChildrenItem();
        // The DTV instance is looked up by this URI, and its network manager supplies the
        // TimeManager used by the time sync callbacks.
        DTV mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mTimeManager = mDTV.getNetworkManager().getTimeManager();
    }

    /**
     * True only when the global setting exists and is greater than 0. A missing setting counts as
     * false.
     */
    private boolean getAutoState(String name) {
        try {
            return (Settings.Global.getInt(mContext.getContentResolver(), name) > 0);
        } catch (Settings.SettingNotFoundException snfe) {
            return false;
        }
    }

    /**
     * Changes only the enabled flag, not the enable mode set from the menu item, and skips any
     * widget not built yet.
     */
    private void enableTimeAndZoneSetting(boolean enable) {
        if (mTimerSetting != null) {
            mTimerSetting.setEnable(enable);
        }
        if (mTimeZone != null) {
            mTimeZone.setEnable(enable);
        }
    }

}

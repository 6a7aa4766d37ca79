/*
 * Runs as a sticky background service that shows hotkey overlay menus on top of other apps and
 * drives the TV's timed power features. Hotkey codes arrive in onStartCommand, which builds or
 * reuses a cached MenuView and adds it to the WindowManager through createView; mViewList records
 * every overlay so removeAllViews can clear them. Content observers and a broadcast receiver turn
 * setting changes, screen events and clock events into messages on mHandler. mHandler schedules
 * the sleep and power-off warnings, and each warning is a 20-second countdown dialog that ends in
 * goToShutdown. On screen off or shutdown, calculateResumeTime sets a hardware wake-up timer from
 * the nearest DTV booking or from the power-on setting.
 */
package com.selnelor.tvsetting;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.book.BookManager;
import com.selnelor.dtv.book.BookTask;
import com.selnelor.dtv.network.si.TimeManager;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.widget.CustomSettingView;
import com.selnelor.tvsetting.hotkey.view.MenuView;
import com.selnelor.tvsetting.interfaces.PictureInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.interfaces.ViewAddableInterface;
import com.selnelor.tvsetting.logic.factory.LogicFactory;
import com.selnelor.tvsetting.model.SettingInfo;
import com.selnelor.tvsetting.model.SettingProviderObserver;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.widget.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class SettingService extends Service {

    private static final String TAG = "SettingService";

    /**
     * Message codes for mHandler and mCountTimeHandler. The public MSG_SETTINGS_* values are also
     * given to the content observers built in onCreate.
     */
    private final static int MSG_SLEEP_TIME = 100;
    private final static int PRIORITY_MAX = 1000;
    private static final int MSG_SCREEN_ON = 101;
    private static final int MSG_SCREEN_OFF = 102;
    private static final int MSG_POWER_DOWN = 103;
    private static final int MSG_OFFTIME_COUNT_TIME = 104;
    private static final int MSG_COUNT_TIME = 105;
    public static final int MSG_COUNT_TIME_SINGLELISTENER = 110;
    public static final int MSG_UPDATE_PROGRESSBAR = 111;
    public static final int MSG_SETTINGS_SLEEPMODE_CHANGE = 106;
    public static final int MSG_SETTINGS_OFFTIME_CHANGE = 107;
    public static final int MSG_SETTINGS_OFFTIME_REPEAT_CHANGE = 108;
    public static final int MSG_SETTINGS_SINGLE_LISTENER = 109;

    // repeat frequencies of the power on/off timers
    private static final int ONECE = 1;
    private static final int EVERYDAY = 2;
    private static final int WORKDAY = 3;

    /**
     * Each method that uses this fetches it again from the system service before it adds or
     * removes a view.
     */
    private WindowManager mWindowManager;
    /**
     * Layout for the overlay being added; createView and createDialogView rebuild it on every
     * call.
     */
    private WindowManager.LayoutParams mParams;

    /**
     * Every overlay menu known to the service. menuCreate and addList append to it, and
     * removeAllViews scans it to detach whatever is on screen. It is created in onCreate.
     */
    private List<ViewAddableInterface> mViewList = null;

    /**
     * Panels animated by doEnterAnim and doEnterList; they must be assigned before either method
     * runs.
     */
    private RelativeLayout mWholeSettingLay;
    private LinearLayout mMenuContainerLay;

    private LogicFactory mLogicFactory = null;

    private SettingServiceReceiver mSettingServiceReceiver;

    /**
     * Each observer is built with mHandler and one MSG_SETTINGS_* code, which handleMessage treats
     * as "this setting changed". They are registered in registerContentObservers and unregistered
     * in onDestroy.
     */
    private SettingProviderObserver mSleepModeSettingProviderObserver;
    private SettingProviderObserver mOffTimeSettingProviderObserver;
    private SettingProviderObserver mOffTimeRepeatSettingProviderObserver;

    private SettingProviderObserver mSingleListenerObserver;

    private ContentResolver mResolver;
    private CustomSettingView mSettingViewDialog;
    private TimeManager mTimeManager = null;

    private DTV mDTV;
    private BookManager mBookManager;
    private int count = 0;
    /**
     * Sleep delay in milliseconds, as computed by getSleepModeTime; zero or less means no sleep
     * timer.
     */
    private int sleepModeTime = 0;
    /**
     * Seconds left in the power-off countdown; MSG_COUNT_TIME shows the value and then decrements
     * it.
     */
    private int mCountTime = 0;
    /**
     * Seconds left in the single-listener countdown; it starts at 10 and drops by one per tick.
     */
    private int mSinglelistenerCount = 0;
    private TextView tv_counttime_title = null;
    private TextView tv_counttime_values = null;
    /**
     * True while the countdown dialog is up. It is checked before a new dialog is shown and reset
     * in the dialog's dismiss listener. Because it is static, all instances in the process share
     * it.
     */
    private static boolean isShowTime = false;
    private AlertDialog mCountTimeDialog;
    private AlertDialog mSingleListenerDialog;
    private TextView mSingleListenerText;
    private SeekBar seekbar = null;
    private View view = null;
    private ProgressWheel progressBar = null;
    /**
     * Progress-wheel steps taken within the current second; reset to 0 on each MSG_COUNT_TIME.
     */
    private int progressBarValue = 0;
    /**
     * Last value read from setting_poweroff_repeat, compared with ONECE, EVERYDAY and WORKDAY.
     */
    private int repeatFrequency = 0;

    /**
     * Menus cached per hotkey, so a repeated key reuses the same overlay. destroyViews and
     * onConfigurationChanged clear them all, so the next key builds fresh ones.
     */
    private MenuView mMtsMenuView;
    private MenuView m3DMenuView;
    private MenuView mPictureMenuView;
    private MenuView mZoomMenuView;
    private MenuView mSoundMenuView;
    private MenuView mSleepModeMenuView;
    private MenuView mDisplayMenuView;

    /**
     * Main-thread handler for timers and setting changes. It schedules the sleep and power-off
     * warnings, runs the once-a-second countdown, and reads the settings again when an observer or
     * broadcast reports a change.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Fires 20 s before the sleep time ends. It starts the countdown unless one is already
            // showing; in that case it only clears the sleep setting.
            case MSG_SLEEP_TIME:
                if (isShowTime == false) {
                    showCountTimeDialog(MSG_SLEEP_TIME);
                } else {
                    ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 0);
                }
                break;
            // Fires 20 s before the scheduled power-off time; the repeat setting decides whether a
            // countdown starts today.
            case MSG_OFFTIME_COUNT_TIME:
                repeatFrequency = ProviderHelper.getInt(getContentResolver(), "setting_poweroff_repeat", 0);
                switch (repeatFrequency) {
                // A one-time timer is removed from both settings before its countdown starts, so
                // it will not be scheduled again.
                case ONECE:
                    ProviderHelper.putInt(getContentResolver(), "setting_poweroff_time", 0);
                    ProviderHelper.putInt(getContentResolver(), "setting_poweroff_repeat", 0);
                    if (isShowTime == false) {
                        showCountTimeDialog(MSG_OFFTIME_COUNT_TIME);
                    }
                    break;
                case EVERYDAY:
                    if (isShowTime == false) {
                        showCountTimeDialog(MSG_OFFTIME_COUNT_TIME);
                    }
                    break;
                case WORKDAY:
                    // Calendar.DAY_OF_WEEK is 1 for Sunday and 7 for Saturday, so the countdown
                    // runs only Monday to Friday.
                    Calendar c = Calendar.getInstance();
                    c.setTimeZone(TimeZone.getDefault());
                    String dayOfWeek = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
                    if ("1".equals(dayOfWeek) || "7".equals(dayOfWeek)) {
                        // weekend, no power off
                    } else {
                        if (isShowTime == false) {
                            showCountTimeDialog(MSG_OFFTIME_COUNT_TIME);
                        }
                    }
                    break;
                }
                break;
            // One tick per second. With mCountTime starting at 20, the text shows 20 down to 1;
            // the next tick finds 0 and shuts down, about 20 s after the dialog opened.
            case MSG_COUNT_TIME:
                if (mCountTime > 0) {
                    tv_counttime_values.setText(mCountTime + " " + getString(R.string.setting_power_off_count_tip));
                    tv_counttime_title.setText("" + mCountTime);
                    // Restarts the short progress-wheel animation for this second.
                    // progressBarValue is reset after the message is queued, which still takes
                    // effect first, because both handlers are created in the same thread and
                    // handle the message later.
                    mCountTimeHandler.sendEmptyMessage(MSG_UPDATE_PROGRESSBAR);
                    progressBarValue = 0;
                    mHandler.sendEmptyMessageDelayed(MSG_COUNT_TIME, 1000);
                    mCountTime = mCountTime - 1;
                } else {
                    // Countdown finished: stop the wheel and close the dialog, then power off. The
                    // dialog's dismiss listener also clears the sleep setting when the countdown
                    // came from sleep mode.
                    mCountTimeHandler.removeMessages(MSG_UPDATE_PROGRESSBAR);
                    if (mCountTimeDialog != null && mCountTimeDialog.isShowing()) {
                        mCountTimeDialog.dismiss();
                    }
                    goToShutdown();
                    break;
                }
                break;
            // Sleep setting changed: recompute the delay, then reschedule or cancel
            // MSG_SLEEP_TIME.
            case MSG_SETTINGS_SLEEPMODE_CHANGE:
                sleepModeTime = getSleepModeTime();
                showSleepModeStatus();
                break;
            // Shows the single-listener countdown only when the setting is positive; a change to 0
            // does nothing here.
            case MSG_SETTINGS_SINGLE_LISTENER:
                int mode = ProviderHelper.getInt(mResolver, "setting_single_listener", 0);
                if (mode > 0) {
                    showSingleListenerDialog();
                }
                break;
            // Covers screen on, a change to the power-off time or repeat setting, and the clock
            // broadcasts. Each one recomputes how far away today's power-off time is and replaces
            // any pending MSG_OFFTIME_COUNT_TIME.
            case MSG_SCREEN_ON:
            case MSG_SETTINGS_OFFTIME_CHANGE:
            case MSG_SETTINGS_OFFTIME_REPEAT_CHANGE:
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                // Seconds since local midnight, the same unit as setting_poweroff_time. Example:
                // 10:00:00 gives 36000, and a stored 36600 gives powerOffAfter 600.
                int nowTime = hour * 3600 + minutes * 60 + second;
                int powerOffTime = ProviderHelper.getInt(getContentResolver(), "setting_poweroff_time", 0);
                int powerOffAfter = 0;
                // If today's time has already passed, powerOffAfter stays 0 and nothing is
                // scheduled until the next recompute, such as the date-change broadcast after
                // midnight.
                if ((powerOffTime - nowTime) > 0) {
                    powerOffAfter = powerOffTime - nowTime;
                }
                repeatFrequency = ProviderHelper.getInt(getContentResolver(), "setting_poweroff_repeat", 0);
                LogHelper.d(TAG, "power off after :" + powerOffAfter + "s" + " nowTime :" + nowTime
                        + " powerOffTime :" + powerOffTime + " repeatFrequency :" + repeatFrequency);
                mHandler.removeMessages(MSG_OFFTIME_COUNT_TIME);
                // Scheduled only when a repeat mode is set and more than 20 s remain. The message
                // is sent 20 s early so the countdown ends at the set time: with 600 s left it
                // fires after 580 s.
                if (repeatFrequency > 0) {
                    if (powerOffAfter > 20) {
                        mHandler.removeMessages(MSG_OFFTIME_COUNT_TIME);
                        mHandler.sendEmptyMessageDelayed(MSG_OFFTIME_COUNT_TIME, (powerOffAfter - 20) * 1000);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Drives two short animations: the single-listener seek bar once a second and the progress
     * wheel every 10 ms.
     */
    private Handler mCountTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_COUNT_TIME_SINGLELISTENER:
                // The tick with count 10 shows progress 0 and count 1 shows 9. At 0 the bar and
                // view are hidden, the exit tip is shown and the backlight is turned back on, and
                // no further tick is queued.
                mSingleListenerText.setText(mSinglelistenerCount
                        + getResources().getString(R.string.setting_single_listener_count_tip));
                if (mSinglelistenerCount > 0) {
                    seekbar.setProgress(10 - mSinglelistenerCount);
                    mCountTimeHandler.sendEmptyMessageDelayed(MSG_COUNT_TIME_SINGLELISTENER, 1000);
                } else {
                    seekbar.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    mSingleListenerText
                            .setText(getResources().getString(R.string.setting_single_listener_exit_tip));
                    PictureInterface.enableBacklight(true);
                }
                // Decremented after use, so the next tick reads a count one lower.
                mSinglelistenerCount = mSinglelistenerCount - 1;
                break;
            case MSG_UPDATE_PROGRESSBAR:
                // Moves the wheel one step every 10 ms until progressBarValue passes 10, about 110
                // ms per second of countdown; MSG_COUNT_TIME resets the value each second.
                if (progressBarValue <= 10) {
                    progressBarValue++;
                    progressBar.setProgress(progressBarValue);
                    mCountTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESSBAR, 10);
                } else {
                    mCountTimeHandler.removeMessages(MSG_UPDATE_PROGRESSBAR);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shows a system-alert dialog that counts down 10 seconds for single-listener mode. Any key
     * except the volume keys cancels it and writes 0 back to setting_single_listener.
     */
    private void showSingleListenerDialog() {
        View convertView = LayoutInflater.from(SettingService.this).inflate(R.layout.single_listen, null);
        mSingleListenerText = (TextView) convertView.findViewById(R.id.progress_title);
        seekbar = (SeekBar) convertView.findViewById(R.id.progress_seekbar);
        view = (View) convertView.findViewById(R.id.single_view);
        LinearLayout layout = new LinearLayout(SettingService.this);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pm.gravity = Gravity.CENTER;
        layout.addView(convertView, pm);
        layout.setGravity(Gravity.CENTER);
        // An application context with TYPE_SYSTEM_ALERT lets a service, which has no activity
        // window, show the dialog over other apps.
        mSingleListenerDialog = new AlertDialog.Builder(SettingService.this.getApplicationContext(),
                R.style.Translucent_NoTitle_Noframe).setView(layout).create();
        Window dialogWindow = mSingleListenerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 390;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mSingleListenerDialog.show();

        // The first tick is queued on this same thread, so it runs only after this method returns,
        // when setMax and setProgress below have already been applied.
        mSinglelistenerCount = 10;
        mCountTimeHandler.sendEmptyMessage(MSG_COUNT_TIME_SINGLELISTENER);
        seekbar.setMax(10);
        seekbar.setProgress(0);
        mSingleListenerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Volume keys pass through so the user can still change the sound; returning false
                // lets them reach default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE)) {
                    mCountTimeHandler.removeMessages(MSG_COUNT_TIME_SINGLELISTENER);
                    ProviderHelper.putInt(getContentResolver(), "setting_single_listener", 0);
                    mSingleListenerDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Suspends through halApi.goToSleep when either of the two system properties is true.
     * Otherwise it asks the system shutdown activity to power off with no confirmation prompt.
     */
    public void goToShutdown() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (SystemProperties.getBoolean("persist.sys.shutdown.longpress", false)) {
            LogHelper.d(TAG, "Long press to STR suspend");
            halApi.goToSleep(pm);
        } else if (SystemProperties.getBoolean("persist.sys.DDR.SelfRefresh", false)) {
            LogHelper.d(TAG, "STR suspend");
            halApi.goToSleep(pm);
        } else {
            LogHelper.d(TAG, "shut down");
            Intent intent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
            intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
            // NEW_TASK is required to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        LogHelper.d(TAG, "power off!");
    }

    /**
     * Opens the 20-second power-off countdown dialog. showCountType tells the dismiss listener
     * whether the countdown came from sleep mode, whose setting must then be cleared.
     */
    private void showCountTimeDialog(final int showCountType) {
        // Set before the dialog appears, so a second timer that fires meanwhile does not stack
        // another dialog.
        isShowTime = true;
        View convertView = LayoutInflater.from(SettingService.this)
                .inflate(R.layout.count_time_down_view, null);
        tv_counttime_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_counttime_values = (TextView) convertView.findViewById(R.id.tv_values);
        LinearLayout layout = new LinearLayout(SettingService.this);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(convertView, pm);
        layout.setGravity(Gravity.CENTER);
        progressBar = (ProgressWheel) layout.findViewById(R.id.roundProgressBar);
        mCountTimeDialog = new AlertDialog.Builder(SettingService.this.getApplicationContext(),
                R.style.CountTime_Translucent_NoTitle_Noframe).setView(layout).create();
        Window dialogWindow = mCountTimeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressBar.setMax(10);
        progressBar.setProgress(0);
        mCountTimeDialog.show();
        // Matches the 20 s lead used when scheduling MSG_SLEEP_TIME and MSG_OFFTIME_COUNT_TIME.
        mCountTime = 20;
        mHandler.sendEmptyMessage(MSG_COUNT_TIME);

        // Runs whether the user closed the dialog or the countdown ended, so in both cases the
        // ticks stop and the guard flag is released.
        mCountTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowTime = false;
                mHandler.removeMessages(MSG_COUNT_TIME);
                if (MSG_SLEEP_TIME == showCountType) {
                    ProviderHelper.putInt(mResolver, "setting_sleep_mode_time", 0);
                }
            }
        });
        // Any key event, including the key-up of a press, cancels the power-off; returning false
        // leaves the key to normal handling.
        mCountTimeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                mCountTimeDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Turns a seconds-since-midnight setting into epoch milliseconds for today in the default time
     * zone. Example: 28800 becomes today's local midnight plus 8 hours. The millisecond field is
     * not cleared, so the result keeps the current millisecond.
     */
    private long getUTCTime(int time) {
        Calendar currentDate = new GregorianCalendar();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        long timeToSet = currentDate.getTime().getTime() + time * 1000;
        LogHelper.d(TAG, "mPowerTimeSet  timeToSet: " + formatUtcTime(timeToSet));
        return timeToSet;
    }

    /**
     * Formats epoch milliseconds in the default time zone; used only for logging.
     */
    private String formatUtcTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    /**
     * Returns the booking with the earliest start date, keeping the first of equal ones. Returns
     * null when the manager gives null or an empty list.
     */
    public BookTask getNearbyBook() {
        ArrayList<BookTask> list = (ArrayList<BookTask>) mBookManager.getAllTasks();
        if (list == null)
            return null;

        LogHelper.d(TAG, "BookTask List Size : " + list.size());
        if (list != null && list.size() > 0) {
            BookTask tmpBook = list.get(0);
            for (BookTask book : list) {
                if (tmpBook.getStartDate().after(book.getStartDate())) {
                    tmpBook = book;
                }
            }
            return tmpBook;
        } else {
            return null;
        }
    }

    /**
     * Slides the whole panel in with the menu container hidden, then fades the container in from
     * onAnimationEnd, so the two animations run one after the other.
     */
    public void doEnterAnim() {
        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.up_in);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mWholeSettingLay.setVisibility(View.VISIBLE);
                mMenuContainerLay.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doEnterList();
            }
        });
        mWholeSettingLay.startAnimation(enterAnimation);
    }

    public void doEnterList() {
        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mMenuContainerLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mMenuContainerLay.startAnimation(enterAnimation);
    }

    /**
     * Returns the new entry's index for removeList. Whenever an earlier entry is removed, the
     * indexes of later entries drop by one.
     */
    public int addList(ViewAddableInterface viewAddable) {
        mViewList.add(viewAddable);
        return mViewList.size() - 1;
    }

    public void removeList(int location) {
        mViewList.remove(location);
    }

    public class MyBinder extends Binder {
        public int getCount() {
            return count;
        }
    }

    /**
     * Returns null, so the service can only be started through startService and cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public List<ViewAddableInterface> getViewAddable() {
        return mViewList;
    }

    /**
     * Order matters here. mResolver must be set before getSleepModeTime runs and the observers are
     * registered, and initDtv must run before syncTvTimeIfNeeded uses mTimeManager. The queued
     * MSG_SCREEN_ON schedules any power-off timer at start-up.
     */
    @Override
    public void onCreate() {
        LogHelper.i(TAG, "===== onCreate =====");
        getResources().getString(R.string.str_count_time);

        mViewList = new ArrayList<ViewAddableInterface>();
        mLogicFactory = new LogicFactory(this);

        mResolver = getContentResolver();

        mSleepModeSettingProviderObserver = new SettingProviderObserver(this, mHandler,
                MSG_SETTINGS_SLEEPMODE_CHANGE);
        mOffTimeSettingProviderObserver = new SettingProviderObserver(this, mHandler,
                MSG_SETTINGS_OFFTIME_CHANGE);
        mOffTimeRepeatSettingProviderObserver = new SettingProviderObserver(this, mHandler,
                MSG_SETTINGS_OFFTIME_REPEAT_CHANGE);
        mSingleListenerObserver = new SettingProviderObserver(this, mHandler,
                MSG_SETTINGS_SINGLE_LISTENER);
        // Reset here because the static flag is shared by every instance in the process.
        isShowTime = false;
        sleepModeTime = getSleepModeTime();
        mSettingServiceReceiver = new SettingServiceReceiver();
        // register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selnelor.tvsetting.autosleep");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(PRIORITY_MAX);

        filter.addAction("com.selnelor.tv.setting.freeze.close");
        filter.addAction("com.selnelor.tv.setting.freeze.open");

        // Clock changes move the power-off moment relative to now, so they trigger a recompute
        // through MSG_SETTINGS_OFFTIME_CHANGE.
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mSettingServiceReceiver, filter);

        registerContentObservers();
        initDtv();
        showSleepModeStatus();
        mHandler.sendEmptyMessage(MSG_SCREEN_ON);
        syncTvTimeIfNeeded();
        super.onCreate();
    }

    /**
     * Copies the DTV stream time to the system clock only when the global tv_auto_time setting is
     * 1.
     */
    private void syncTvTimeIfNeeded() {
        boolean auto = Settings.Global.getInt(getContentResolver(), "tv_auto_time", 0) == 1;
        if (auto) {
            mTimeManager.setTimeToSystem(true);
        }
    }

    /**
     * Registered with notifyForDescendants set to true, so changes under each URI also reach the
     * observer.
     */
    private void registerContentObservers() {
        Uri uri;
        uri = SettingInfo.CONTENT_SETTINGS_URI_SLEEPMODE;
        mResolver.registerContentObserver(uri, true, mSleepModeSettingProviderObserver);
        uri = SettingInfo.CONTENT_SETTINGS_URI_OFFTIME;
        mResolver.registerContentObserver(uri, true, mOffTimeSettingProviderObserver);
        uri = SettingInfo.CONTENT_SETTINGS_URI_OFFTIME_REPEAT;
        mResolver.registerContentObserver(uri, true, mOffTimeRepeatSettingProviderObserver);
        uri = SettingInfo.CONTENT_SETTINGS_URI_SINGLE_LISTENER;
        mResolver.registerContentObserver(uri, true, mSingleListenerObserver);
    }

    /**
     * The setting is stored in minutes and returned in milliseconds. Example: 30 gives 1,800,000.
     */
    public int getSleepModeTime() {
        int delay = ProviderHelper.getInt(mResolver, "setting_sleep_mode_time", 0);
        return delay * 60 * 1000;
    }

    /**
     * Schedules the warning 20 s before the sleep time, so 30 minutes fires after 1,780,000 ms.
     * Any pending message is dropped first, so only one timer is ever queued.
     */
    private void showSleepModeStatus() {
        if (sleepModeTime > 0) {
            mHandler.removeMessages(MSG_SLEEP_TIME);
            LogHelper.d(TAG, "Sleep Mode :" + sleepModeTime);
            mHandler.sendEmptyMessageDelayed(MSG_SLEEP_TIME, sleepModeTime - 20 * 1000);
        } else {
            mHandler.removeMessages(MSG_SLEEP_TIME);
        }
    }

    /**
     * Fetches the booking and time managers from one DTV instance; calculateResumeTime and
     * syncTvTimeIfNeeded depend on them.
     */
    private void initDtv() {
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mBookManager = mDTV.getBookManager();
        mTimeManager = mDTV.getNetworkManager().getTimeManager();
    }

    /**
     * The hotkey code arrives as the keyevent_keycode extra. A restarted sticky service gets a
     * null intent, which maps to -1, falls to the default case and does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int keycode;

        if (intent == null) {
            keycode = -1;
        } else {
            keycode = intent.getIntExtra("keyevent_keycode", -1);
        }
        LogHelper.d(TAG, "SettingService keycode = " + keycode);

        switch (keycode) {
        case 2000: // picture
            mPictureMenuView = menuCreate(mPictureMenuView, 1);
            break;
        case 2003: // sound
            mSoundMenuView = menuCreate(mSoundMenuView, 2);
            break;
        case 2002: // 3D
            m3DMenuView = menuCreate(m3DMenuView, 4);
            break;
        case 2004: // zoom
            // The zoom menu is offered only when the picture height is below 2160 and either the
            // source id is 13 or the picture fills the window.
            TimingInfo mInfo = SourceManagerInterface.getTimingInfo();
            boolean is4K = false;
            if (mInfo.getiHeight() >= 2160) {
                is4K = true;
            }
            LogHelper.d(TAG, "is 4K : " + is4K);
            if (!is4K
                    && (SourceManagerInterface.getCurSourceId() == 13 || SourceManagerInterface
                            .isFullWindow())) {
                mZoomMenuView = menuCreate(mZoomMenuView, 3);
            }
            break;
        case 2001: // source list
            // Reads the product customer code property; when it matches, the source switcher is
            // not opened.
            String project_code = SystemProperties.get("ro.product.customer.code", "null");
            if (project_code.equals("CUSTOMER_X")) {
                LogHelper.d(TAG, "-------------------------");
                LogHelper.d(TAG, "Remove built-in source list");
                LogHelper.d(TAG, "-------------------------");
                break;
            }
            // Clears the overlay menus before handing over to the source switch activity.
            removeAllViews();
            try {
                Intent sourceIntent = new Intent("android.intent.hisiaction.HisiSourceSwitch");
                sourceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sourceIntent);
            } catch (ActivityNotFoundException e) {
                LogHelper.e(TAG, e.toString());
            }
            break;
        case 2021: // display
            mDisplayMenuView = menuCreate(mDisplayMenuView, 3);
            break;
        case 2005: // settings
            LogHelper.d(TAG, "keycode :" + 2005);
            removeAllViews();
            Intent it = new Intent("com.selnelor.android.intent.action.tvsetting");
            // REORDER_TO_FRONT brings an existing settings activity forward instead of starting a
            // second one.
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            break;
        case 2007: // MTS
            if (isTVSource() && !SourceManagerInterface.isTTXVisible()) { // not in teletext mode
                mMtsMenuView = menuCreate(mMtsMenuView, 5);
            }
            break;
        default:
            break;
        }

        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // delivers a null intent.
        return START_STICKY;
    }

    /**
     * On first use, builds the menu from the logic created for model and records it in mViewList.
     * If the menu is not on screen, every overlay is removed and this one is added. If it is
     * already on screen, next() is called on it instead, so pressing the same hotkey again acts on
     * the open menu.
     */
    private MenuView menuCreate(MenuView v, int model) {
        if (v == null) {
            v = new MenuView(this, mLogicFactory.createLogicQuickly(model));
            mViewList.add(v);
        }

        if (!v.isAddedToWmanager()) {
            LogHelper.d(TAG, " removeAllViews()");
            removeAllViews();
            createView(v);
        } else {
            v.next();
        }
        return v;
    }

    /**
     * Prepares window parameters that also block touches, without adding any view.
     */
    public void createDialogView() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        mParams = new LayoutParams(WindowManager.LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mParams.y = 0;
        mParams.width = LayoutParams.WRAP_CONTENT;
        mParams.height = LayoutParams.WRAP_CONTENT;
    }

    public void removeDialogView() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.removeView(mSettingViewDialog);
    }

    /**
     * Detaches every overlay flagged as added and clears its flag; the overlays stay in mViewList,
     * so they can be shown again.
     */
    public void removeAllViews() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        for (int i = 0; i < mViewList.size(); i++) {
            if (mViewList.get(i).isAddedToWmanager()) {
                mViewList.get(i).setAddedToWmanager(false);
                mWindowManager.removeView((View) mViewList.get(i));
            }
        }
    }

    /**
     * Drops the cached menu references, so the next hotkey builds new menus.
     */
    public void destroyViews() {
        mMtsMenuView = null;
        m3DMenuView = null;
        mPictureMenuView = null;
        mSoundMenuView = null;
        mZoomMenuView = null;
        mSleepModeMenuView = null;
        mDisplayMenuView = null;
    }

    /**
     * Unlike removeAllViews, this also calls removeMsg on the overlay before detaching it. It does
     * nothing for null or for an overlay that is not on screen.
     */
    public void removeView(ViewAddableInterface viewAddable) {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (viewAddable == null) {
            return;
        }

        if (viewAddable != null && viewAddable.isAddedToWmanager()) {
            viewAddable.removeMsg();
            mWindowManager.removeView((View) viewAddable);
            viewAddable.setAddedToWmanager(false);
        }

    }

    /**
     * Adds an overlay as a TYPE_PHONE window at the position and size the overlay reports. It is
     * added only if not already on screen, and then sendDisappearMsg runs and the added flag is
     * set. FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the windows beneath.
     */
    public void createView(ViewAddableInterface viewAddable) {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        mParams = new LayoutParams(WindowManager.LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        if (viewAddable != null) {
            mParams.x = viewAddable.getViewAddableX();
            mParams.y = viewAddable.getViewAddableY();
            mParams.width = viewAddable.getViewAddableWidth();
            mParams.height = viewAddable.getViewAddableHeight();
            if (viewAddable != null && !viewAddable.isAddedToWmanager()) {
                mWindowManager.addView((View) viewAddable, mParams);
                viewAddable.sendDisappearMsg();
                viewAddable.setAddedToWmanager(true);
            }
        }
    }

    /**
     * Clears the cached menus so they are rebuilt for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mMtsMenuView = null;
        m3DMenuView = null;
        mPictureMenuView = null;
        mSoundMenuView = null;
        mZoomMenuView = null;
        mSleepModeMenuView = null;
        mDisplayMenuView = null;
    }

    /**
     * Unregisters the receiver and the four observers registered in onCreate.
     */
    @Override
    public void onDestroy() {
        if (mSettingServiceReceiver != null) {
            unregisterReceiver(mSettingServiceReceiver);
            mSettingServiceReceiver = null;
        }
        if (mSleepModeSettingProviderObserver != null) {
            mResolver.unregisterContentObserver(mSleepModeSettingProviderObserver);
        }
        if (mOffTimeSettingProviderObserver != null) {
            mResolver.unregisterContentObserver(mOffTimeSettingProviderObserver);
        }
        if (mOffTimeRepeatSettingProviderObserver != null) {
            mResolver.unregisterContentObserver(mOffTimeRepeatSettingProviderObserver);
        }
        if (mSingleListenerObserver != null) {
            mResolver.unregisterContentObserver(mSingleListenerObserver);
        }
        super.onDestroy();
    }

    /**
     * Maps broadcasts to service actions. Screen off and shutdown set the wake-up timer; screen on
     * and clock changes reschedule the power-off warning; the freeze close action removes all
     * overlays.
     */
    public class SettingServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selnelor.tvsetting.standby")) {
                LogHelper.d(TAG, "standby!");
            } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                LogHelper.d(TAG, "ACTION_SHUTDOWN!");
                calculateResumeTime();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                LogHelper.d(TAG, "ACTION_SCREEN_ON!");
                mHandler.sendEmptyMessage(MSG_SCREEN_ON);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LogHelper.d(TAG, "ACTION_SCREEN_OFF!");
                calculateResumeTime();

            } else if (intent.getAction().equals("com.selnelor.tv.setting.freeze.open")) {
                // nothing to do on freeze open
            } else if (intent.getAction().equals("com.selnelor.tv.setting.freeze.close")) {
                removeAllViews();
            } else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)
                    || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                    || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                LogHelper.d(TAG, "BroadcastReceiver = " + intent.getAction());
                mHandler.sendEmptyMessage(MSG_SETTINGS_OFFTIME_CHANGE);
            }
        }

    }

    /**
     * Sets the hardware resume timer, in seconds from now, to whichever comes first: the nearest
     * DTV booking or today's power-on time. Example: a booking in 600 s and power-on in 1800 s
     * sets 600. A booking in 3600 s and power-on in 1800 s sets 1800, if the power-on repeat mode
     * allows it.
     */
    public void calculateResumeTime() {
        LogHelper.d(TAG, "calculateResumeTime");
        // Read data from database

        int powerOnTime = ProviderHelper.getInt(getContentResolver(), "setting_poweron_time", 0);

        long curSystemTime = System.currentTimeMillis();
        // The booking offset is measured from the DTV clock plus one minute, while the power-on
        // offset uses the system clock.
        long curDtvTime = this.getDtvTime() + 60000L;
        long nearbyBookTime = 0;
        if (getNearbyBook() == null) {
            nearbyBookTime = 0;
        } else {
            // Booking start plus the TimeManager time-zone offset, which is in seconds, hence the
            // factor of 1000.
            nearbyBookTime = getNearbyBook().getStartDate().getTime() + mTimeManager.getTimeZone() * 1000L;
        }

        // calculate system power on time

        long powerOnTimeTemp = getUTCTime(powerOnTime);
        int powerOnTimes = 0;
        int bookTimes = 0;

        if (nearbyBookTime > 0) {
            bookTimes = (int) ((nearbyBookTime - curDtvTime) / 1000);
        }

        // Zero or negative when today's power-on time has passed, which skips the power-on branch
        // entirely.
        powerOnTimes = (int) ((powerOnTimeTemp - curSystemTime) / 1000);

        LogHelper.d(TAG, "bookTimes: " + bookTimes + " powerOnTimes: " + powerOnTimes);
        // booking time
        if (bookTimes > 0) {
            // An earlier power-on time wins: the booking offset is zeroed so the power-on branch
            // sets the timer instead. On a tie the booking timer is kept.
            if (powerOnTimes > 0) {
                if (powerOnTimes < bookTimes) {
                    bookTimes = 0;
                }
            }
            if (bookTimes > 0) {
                SystemSettingInterface.setResumeTimer(bookTimes);
            }
            LogHelper.d(TAG, "systemwakeup by bookTime after " + bookTimes + " s");
        }

        // compare powerontime
        if (powerOnTimes > 0) {
            // The booking timer is already set and is not later than power-on, so the power-on
            // timer must not overwrite it.
            if (bookTimes > 0 && bookTimes <= powerOnTimes) {
                return;
            }
            int frequency = 0;
            frequency = ProviderHelper.getInt(getContentResolver(), "setting_poweron_repeat", 0);
            LogHelper.d(TAG, "systemwakeup  frequency1 " + frequency);
            // A repeat mode of 0 or any unknown value sets no power-on timer.
            switch (frequency) {
            case ONECE:// once
                LogHelper.d(TAG, "system will wakeup  after " + powerOnTimes + "s" + " ONECE");
                SystemSettingInterface.setResumeTimer(powerOnTimes);
                break;
            case EVERYDAY:// everyday
                SystemSettingInterface.setResumeTimer(powerOnTimes);
                LogHelper.d(TAG, "system will wakeup  after " + powerOnTimes + "s" + " EVERYDAY");
                break;
            case WORKDAY:// working day
                // Saturday and Sunday set no timer; Monday to Friday all use powerOnTimes
                // unchanged.
                Calendar c = Calendar.getInstance();
                c.setTimeZone(TimeZone.getDefault());
                String dayOfWeek = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
                if ("1".equals(dayOfWeek) || "7".equals(dayOfWeek)) {
                    // weekend, not needed
                } else {
                    if ("6".equals(dayOfWeek)) {// Friday: the power-on time is later today
                        // On Friday, the remaining seconds are used as they are, because the
                        // power-on time still falls on the same workday.
                        SystemSettingInterface.setResumeTimer(powerOnTimes);
                    } else {
                        SystemSettingInterface.setResumeTimer(powerOnTimes);
                    }
                    LogHelper.d(TAG, "system will wakeup  after " + powerOnTimes + "s" + " WORKDAY");
                }
                break;
            default:
                break;
            }// end of switch
        }// end of power on time
        LogHelper.d(TAG, "calculateResumeTime step4");
    }

    /**
     * Returns 0 when TimeManager has no time yet.
     */
    private long getDtvTime() {
        Date date = mTimeManager.getTime();
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * True only for the six listed ids returned by getSelectSourceId; onStartCommand uses it to
     * decide whether to allow the MTS menu.
     */
    public boolean isTVSource() {
        int curSourceID = SourceManagerInterface.getSelectSourceId();
        return (curSourceID == 0
                || curSourceID == 2
                || curSourceID == 1
                || curSourceID == 18
                || curSourceID == 19
                || curSourceID == 21);
    }

}

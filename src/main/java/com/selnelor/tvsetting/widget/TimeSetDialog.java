/*
 * Edits a time for a settings menu item with NumberPicker wheels, choosing its layout and
 * behaviour from the MenuItem id given to TimeSetBuilder. For ID_Time_Setup it shows year, month,
 * day, hour and minute, seeded from the current clock, and OK sets the system clock. For the
 * power-on, shutdown and auto-scan time ids it shows only hour and minute, read from DataManager.
 * In that mode OK stores the time back as seconds of the day and sends the formatted value to the
 * builder's handler. The builder only collects settings; createDialog builds the whole view at
 * once.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.base.BaseDialog;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.widget.NumberPicker;

import java.util.Calendar;

public class TimeSetDialog extends BaseDialog implements View.OnFocusChangeListener {
    private static final String TAG = "HiDateTimePickerDialog";

    private static long MIN_DATE = 1194220800000L;

    private static final int ONECE = 1;
    private static final int EVERYDAY = 2;
    private static final int WORKDAY = 3;

    private Button mCancelBtn;

    private Button mOkBtn;

    private NumberPicker mYear;

    private NumberPicker mMonth;

    private NumberPicker mDay;

    private NumberPicker mHour;

    /**
     * Like mHour, this is bound to a different view id per mode: R.id.minute for ID_Time_Setup and
     * R.id.time_minute for the time-only ids.
     */
    private NumberPicker mMminute;

    private View mContentView;

    private TimeSetBuilder mTimeSetBuilder;

    private Context mContext;

    private MenuItem mMenuItem;

    private DataManager mDataMannger;

    private Handler mHandler;

    /**
     * Starting values for the pickers; the month is kept 1-based, so January is 1, to match the
     * 1..12 range of mMonth.
     */
    private int mYearValue;

    private int mMonthValue;

    private int mDayValue;

    private int mHourValue;

    private int mMinuteValue;

    public TimeSetDialog(TimeSetBuilder builder) {
        super(builder.mContext);

        this.mTimeSetBuilder = builder;
        mContext = builder.mContext;
        mMenuItem = builder.mMenuItem;
        mDataMannger = builder.mDataMannger;
        // Fields are copied from the builder before initView, because the view setup reads the
        // builder, the menu item and the DataManager.
        mHandler = builder.mHandler;
        setHandler(mHandler);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // Inflated with no parent. The builder's layout id must be set and must hold the pickers
        // and buttons that the menu id expects.
        mContentView = LayoutInflater.from(getContext()).inflate(mTimeSetBuilder.contentViewId,
                null);

        setContentView(mContentView);

        checkoutMenuItem(mTimeSetBuilder.mMenuItem);

    }

    @Override
    public void showDialog() {
        super.showDialog();

    }

    /**
     * Switching on the id needs a non-null MenuItem with a non-null id. The buttons are looked up
     * for every id and Cancel is wired after the switch, while OK gets a listener only for the ids
     * handled here; any other id leaves OK without one.
     */
    private void checkoutMenuItem(MenuItem menuItem) {

        mCancelBtn = (Button)mContentView.findViewById(R.id.btn_cancel);
        mOkBtn = (Button)mContentView.findViewById(R.id.btn_ok);

        switch (menuItem.getId()) {
            case "ID_Time_Setup":
                Calendar calendar = Calendar.getInstance();
                mYearValue = calendar.get(Calendar.YEAR);
                mMonthValue = calendar.get(Calendar.MONTH) + 1;
                mDayValue = calendar.get(Calendar.DAY_OF_MONTH);
                mHourValue = calendar.get(Calendar.HOUR_OF_DAY);
                mMinuteValue = calendar.get(Calendar.MINUTE);
                initTimeSetView();
                break;
            case "ID_Power_Time_Time":
            case "ID_Shutdown_Time_Time":
            case "ID_Auto_Scan_Channel_Time":
            case "ID_Auto_Scan_EPG_Time":
                mHour = (NumberPicker)mContentView.findViewById(R.id.time_hour);
                mMminute = (NumberPicker)mContentView.findViewById(R.id.time_minute);
                // The stored value is turned into text and split on ':'. Only the first two fields
                // are used, so a string such as "07:30" gives hour 7 and minute 30.
                String date = DataUtil
                        .getStringFromLong(mDataMannger.getSysValue(mMenuItem.getGroupType(),
                                mMenuItem.getId()));

                int hour = Integer.parseInt(date.split(":")[0]);
                int minute = Integer.parseInt(date.split(":")[1]);

                mHourValue = hour;
                mMinuteValue = minute;

                mHour.setMaxValue(23);
                mHour.setMinValue(0);
                mHour.setValue(mHourValue);
                mHour.setFocusable(true);
                mHour.setFocusableInTouchMode(true);

                mMminute.setMaxValue(59);
                mMminute.setMinValue(0);
                mMminute.setValue(mMinuteValue);
                mMminute.setFocusable(true);
                mMminute.setFocusableInTouchMode(true);

                mOkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Reads the pickers at click time, not the seeded values, so changes made
                        // on the wheels are saved.
                        onTimeSet(mHour.getValue(), mMminute.getValue());

                        dismissDialog();
                    }
                });
                break;
            default:
                break;
        }

        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    private void initTimeSetView() {

        initYear();
        initMonth();
        initDay();
        initHour();
        initMinute();

        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month picker is 1-based and Calendar months are 0-based, hence the minus
                // one: March on the wheel (3) is passed as 2.
                onDateTimeSet(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(),
                        mHour.getValue(), mMminute.getValue());

                dismissDialog();
            }
        });
    }

    private void initYear() {
        mYear = (NumberPicker)mContentView.findViewById(R.id.year);
        // Years are limited to 1970..2200. Whenever this wheel changes, mDayLimitListener
        // refreshes the day count of the month.
        mYear.setMaxValue(2200);
        mYear.setMinValue(1970);
        mYear.setValue(mYearValue);
        mYear.setFocusable(true);
        mYear.setOnFocusChangeListener(this);
        mYear.setFocusableInTouchMode(true);
        mYear.setOnValueChangedListener(mDayLimitListener);
    }

    private void initMonth() {
        mMonth = (NumberPicker)mContentView.findViewById(R.id.month);
        mMonth.setMaxValue(12);
        mMonth.setMinValue(1);
        mMonth.setValue(mMonthValue);
        mMonth.setFocusable(true);
        mMonth.setOnFocusChangeListener(this);
        mMonth.setFocusableInTouchMode(true);
        mMonth.setOnValueChangedListener(mDayLimitListener);
    }

    /** A year or month change limits the day to the days of that month. */
    private final NumberPicker.OnValueChangeListener mDayLimitListener =
            new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal,
                EditText editText) {
            // Recomputed from both wheels on every change. Moving 31 January to February 2023
            // gives 28 days, so the day drops to 28 and the max becomes 28. Moving on to March
            // then raises the max to 31 and keeps day 28.
            int daysOfMonth = getMaxDays(mYear.getValue(), mMonth.getValue());
            int day = mDay.getValue();
            if (day > daysOfMonth) {
                mDay.setValue(daysOfMonth);
            }
            mDay.setMaxValue(daysOfMonth);
        }
    };

    private void initDay() {
        mDay = (NumberPicker)mContentView.findViewById(R.id.day);
        // Bounded by the seeded year and month so the starting day is in range; later changes are
        // handled by mDayLimitListener.
        mDay.setMaxValue(getMaxDays(mYearValue, mMonthValue));
        mDay.setMinValue(1);
        mDay.setValue(mDayValue);
        mDay.setFocusable(true);
        mDay.setFocusableInTouchMode(true);
        mDay.setOnFocusChangeListener(this);
    }

    private void initHour() {
        mHour = (NumberPicker)mContentView.findViewById(R.id.hour);
        mHour.setMaxValue(23);
        mHour.setMinValue(0);
        mHour.setValue(mHourValue);
        mHour.setFocusable(true);
        mHour.setFocusableInTouchMode(true);
        mHour.setOnFocusChangeListener(this);
    }

    private void initMinute() {
        mMminute = (NumberPicker)mContentView.findViewById(R.id.minute);
        mMminute.setMaxValue(59);
        mMminute.setMinValue(0);
        mMminute.setValue(mMinuteValue);
        mMminute.setFocusable(true);
        mMminute.setFocusableInTouchMode(true);
        mMminute.setOnFocusChangeListener(this);
    }

    /**
     * Finds the last day of a month, given a 1-based month, by going to day 1 and rolling the day
     * back by one. The roll wraps within the month without changing it: 2024 and 2 give 29, 2023
     * and 2 give 28, and any year with 4 gives 30.
     */
    private int getMaxDays(final int currentYear, final int currentMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        // Day 1 is set before the roll so that today's date, such as the 31st, cannot carry a
        // short month over into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    /**
     * Redraws the pickers of the current mode on each focus change. This listener is attached only
     * by the init methods of the five ID_Time_Setup wheels.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (mTimeSetBuilder.mMenuItem.getId()) {
            case "ID_Time_Setup":
                mYear.postInvalidate();
                mMonth.postInvalidate();
                mDay.postInvalidate();
                mHour.postInvalidate();
                mMminute.postInvalidate();
                break;
            case "ID_Time_Time":
                mHour.postInvalidate();
                mMminute.postInvalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the time as seconds since midnight, so 07:30 gives (7 * 60 + 30) * 60 = 27000. It
     * then sends what = 4 with that value as text to the builder's handler, which must therefore
     * be set for the time-only ids.
     */
    private void onTimeSet(int hourOfDay, int minute) {
        int secondsOfDay = (hourOfDay * 60 + minute) * 60;
        mDataMannger.setSysValue(mMenuItem.getGroupType(), mMenuItem.getId(), secondsOfDay);

        Message message = mHandler.obtainMessage();
        message.what = 4;
        message.obj = DataUtil.getStringFromLong(secondsOfDay);
        mHandler.sendMessage(message);

    }

    /**
     * The values are applied to a Calendar in the default time zone, so the picked time is read as
     * local time; mon is 0-based.
     */
    private void onDateTimeSet(int year, int mon, int day, int hourOfDay, int minute) {
        // Starts from now; the seconds and milliseconds are cleared, so the clock starts the minute.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, mon);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // SystemClock.setCurrentTimeMillis takes effect only for a caller that holds the
        // permission to set the time.
        SystemClock.setCurrentTimeMillis(cal.getTimeInMillis());

    }

    /**
     * Collects the settings for TimeSetDialog. createDialog builds and lays out the dialog
     * immediately, so every setter must be called before it. The dialog reads the context, layout
     * id, menu item, DataManager and handler.
     */
    public static class TimeSetBuilder {

        private Context mContext;

        private String mContent;

        private int contentViewId;

        private DialogInterface.OnClickListener mBtnOkListener;
        private DialogInterface.OnClickListener mBtnCancelListener;
        private String title;
        private int mDialogWidth;

        private int mDialogHeight;

        private MenuItem mMenuItem;

        private DataManager mDataMannger;

        private Handler mHandler;

        public TimeSetBuilder(Context context) {
            this.mContext = context;
        }

        public TimeSetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TimeSetBuilder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public int getViewId() {
            return this.contentViewId;
        }

        public TimeSetBuilder setOnBtnOkListener(DialogInterface.OnClickListener mBtnOkListener) {
            this.mBtnOkListener = mBtnOkListener;
            return this;
        }

        public TimeSetBuilder setOnCancelListener(
                DialogInterface.OnClickListener mBtnCancelListener) {
            this.mBtnCancelListener = mBtnCancelListener;
            return this;
        }

        public TimeSetBuilder setMenuItem(MenuItem menuItem) {
            this.mMenuItem = menuItem;
            return this;
        }

        public TimeSetBuilder setData(DataManager dataManger) {
            this.mDataMannger = dataManger;
            return this;
        }

        public TimeSetBuilder setDialogWidth(int width) {
            this.mDialogWidth = width;
            return this;
        }

        public TimeSetBuilder setDialogHeight(int hight) {
            this.mDialogHeight = hight;
            return this;
        }

        public TimeSetBuilder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public TimeSetBuilder setHandler(Handler mHandler) {
            this.mHandler = mHandler;
            return this;
        }

        /**
         * Each call returns a new dialog built from the builder's current values.
         */
        public TimeSetDialog createDialog() {
            return new TimeSetDialog(this);
        }
    }

}

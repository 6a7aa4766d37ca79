package com.selnelor.tvsetting.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.Calendar;

public class HiDateTimePickerDialog extends AlertDialog implements
		View.OnFocusChangeListener {
	/** The Constant TAG. */
	private static final String TAG = "HiDateTimePickerDialog";
	/** The m context. */
	private Context mContext;
	/** The m call back. */
	private OnDateTimeSetListener mCallBack;
	/** The m cancel btn. */
	private Button mCancelBtn;
	/** The m ok btn. */
	private Button mOkBtn;
	/** The m year. */
	private NumberPicker mYear;
	/** The m month. */
	private NumberPicker mMonth;
	/** The m day. */
	private NumberPicker mDay;
	/** The m hour. */
	private NumberPicker mHour;
	/** The m mminute. */
	private NumberPicker mMminute;
	/** The m year value. */
	private int mYearValue;
	/** The m month value. */
	private int mMonthValue;
	/** The m day value. */
	private int mDayValue;
	/** The m hour value. */
	private int mHourValue;
	/** The m minute value. */
	private int mMinuteValue;

	/**
	 * Instantiates a new hi date time picker dialog.
	 *
	 * @param context
	 *            the context
	 * @param callBack
	 *            the call back
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 * @param hourOfDay
	 *            the hour of day
	 * @param minute
	 *            the minute
	 */
	public HiDateTimePickerDialog(Context context,
			OnDateTimeSetListener callBack, int year, int month, int day,
			int hourOfDay, int minute) {
		super(context);
		mContext = context;
		mCallBack = callBack;
		mYearValue = year;
		mMonthValue = month + 1;
		mDayValue = day;
		mHourValue = hourOfDay;
		mMinuteValue = minute;
		LogHelper
				.d(TAG, "DateTime setting year:" + mYearValue + "; month:" + mMonthValue + "; hour:"
						+ mHourValue + "; minute:" + mMinuteValue);
		initView();
	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.date_time_picker_dialog, null);
		mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		mOkBtn = (Button) view.findViewById(R.id.btn_ok);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCallBack.onDateTimeSet(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(),
						mHour.getValue(), mMminute.getValue());
				dismiss();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mYear = (NumberPicker) view.findViewById(R.id.year);
		mMonth = (NumberPicker) view.findViewById(R.id.month);
		mDay = (NumberPicker) view.findViewById(R.id.day);
		mHour = (NumberPicker) view.findViewById(R.id.hour);
		mMminute = (NumberPicker) view.findViewById(R.id.minute);
		mYear.setMaxValue(2037);
		mYear.setMinValue(1970);
		mYear.setValue(mYearValue);
		mYear.setFocusable(true);
		mYear.setOnFocusChangeListener(this);
		mYear.setFocusableInTouchMode(true);

		mMonth.setMaxValue(12);
		mMonth.setMinValue(1);
		mMonth.setValue(mMonthValue);
		mMonth.setFocusable(true);
		mMonth.setOnFocusChangeListener(this);
		mMonth.setFocusableInTouchMode(true);

		// year,month value has been set, so here call getMaxDays.
		mDay.setMaxValue((getMaxDays(mYearValue, mMonthValue)));
		mDay.setMinValue(1);
		mDay.setValue(mDayValue);
		mDay.setFocusable(true);
		mDay.setFocusableInTouchMode(true);
		mDay.setOnFocusChangeListener(this);
		mHour.setMaxValue(23);
		mHour.setMinValue(0);
		mHour.setValue(mHourValue);
		mHour.setFocusable(true);
		mHour.setFocusableInTouchMode(true);
		mHour.setOnFocusChangeListener(this);
		mMminute.setMaxValue(59);
		mMminute.setMinValue(0);
		mMminute.setValue(mMinuteValue);
		mMminute.setFocusable(true);
		mMminute.setFocusableInTouchMode(true);
		mMminute.setOnFocusChangeListener(this);
		setView(view);

		// mYear and mMonth listener, make mDay value changed.
		NumberPicker.OnValueChangeListener dayLimitListener = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
				int dayArrayLimit = getMaxDays(mYear.getValue(), mMonth.getValue());
				int dayValue = mDay.getValue();
				if (dayValue > dayArrayLimit) {
					mDay.setValue(dayArrayLimit);
				}
				mDay.setMaxValue(dayArrayLimit);
			}

		};
		mMonth.setOnValueChangedListener(dayLimitListener);
		mYear.setOnValueChangedListener(dayLimitListener);
	}

	/**
	 * Gets the max days.
	 *
	 * @param yearValue the year value
	 * @param monthValue the month value
	 * @return the max days
	 */
	private int getMaxDays(int yearValue, int monthValue) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, yearValue);
		calendar.set(Calendar.MONTH, monthValue - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
		return maxDate;
	}

	/**
	 * Receives the date and time chosen in the dialog.
	 */
	public interface OnDateTimeSetListener {

		/**
		 * On date time set.
		 *
		 * @param year the year
		 * @param mon the mon
		 * @param day the day
		 * @param hourOfDay the hour of day
		 * @param minute the minute
		 */
		void onDateTimeSet(int year, int mon, int day, int hourOfDay, int minute);
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		mYear.postInvalidate();
		mMonth.postInvalidate();
		mDay.postInvalidate();
		mHour.postInvalidate();
		mMminute.postInvalidate();
	}
}

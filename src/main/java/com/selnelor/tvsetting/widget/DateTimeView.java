/*
 * Shows a labelled button whose text is a time in seconds, read from the widget type's
 * system-value interface and formatted as a local date and time, and lets the user set the device
 * clock. The main constructor inflates the row and starts a handler loop that rewrites the button
 * text once a second until the view is detached. ChangeSrsState picks the text colors from the
 * enable and focus state. A D-pad right or center press, or a touch on an enabled row, opens
 * HiDateTimePickerDialog at the current time, and onDateTimeSet writes the chosen minute to the
 * system clock.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeView extends LinearLayout implements WidgetType.Refreshable,
		View.OnKeyListener, View.OnFocusChangeListener, HiDateTimePickerDialog.OnDateTimeSetListener {
	/** The Constant TAG. */
	private static final String TAG = "DateTimeView";
	/** The Constant COUNT_TIME. */
	private static final int COUNT_TIME = 1;

	/** The m widget type. */
	private WidgetType mWidgetType;

	/** The menu txt. */
	private TextView menuTxt;

	/** The menu btn. */
	private Button menuBtn;

	/** The m custom setting view. */
	private CustomSettingView mCustomSettingView;

	/** The ishas focus. */
	private boolean ishasFocus = false;

	/** The m context. */
	private Context mContext;

	/** The m date time picker dialog. */
	private HiDateTimePickerDialog mDateTimePickerDialog;

	/**
	 * Instantiates a new date time view.
	 *
	 * @param context the context
	 */
	public DateTimeView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Instantiates a new date time view.
	 *
	 * @param customSettingView the custom setting view
	 * @param context the context
	 * @param widgetType the widget type
	 */
	public DateTimeView(CustomSettingView customSettingView, Context context,
						WidgetType widgetType) {
		super(context);
		mCustomSettingView = customSettingView;
		mContext = context;
		mWidgetType = widgetType;
		// initView must run after the fields are set, as it reads mWidgetType; the handler field
		// already exists here because instance initializers run before the constructor body.
		initView();
	}

	/**
	 * Inits the view.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.time_view, this);
		menuTxt = (TextView) findViewById(R.id.time_name_txt);
		menuTxt.setText(mWidgetType.getName());
		menuBtn = (Button) findViewById(R.id.menu_btn);
		ChangeSrsState(mWidgetType.isEnable());
		// A disabled row cannot take D-pad focus, so it never receives the keys that open the
		// dialog.
		menuBtn.setFocusable(mWidgetType.isEnable());
		menuBtn.setOnKeyListener(this);
		menuBtn.setOnFocusChangeListener(this);
		menuBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mWidgetType.isEnable() &&
						event.getAction() == MotionEvent.ACTION_DOWN) {
					showDateTimePickDialog();
				}
				return false;
			}
		});
		// The first update runs as soon as this message is handled; after that the handler reposts
		// itself, so this one message keeps the loop going.
		Message msg = new Message();
		msg.what = COUNT_TIME;
		handler.sendMessage(msg);

	}

	/**
	 * handler function for 1000ms timer.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case COUNT_TIME:
					menuBtn.setText(getStringFromLong(mWidgetType.getmAccessSysValueInterface().getSysValue()));
					sendEmptyMessageDelayed(COUNT_TIME, 1000);
					break;
				default:
					break;
			}
		}
	};

	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending tick, so the handler stops updating and stops holding this view once
		// it leaves the window; only initView starts the loop.
		handler.removeMessages(COUNT_TIME);
	}

	/**
	 * Show date time pick dialog.
	 */
	private void showDateTimePickDialog() {
		final Calendar c = Calendar.getInstance();
		if (null != mDateTimePickerDialog && mDateTimePickerDialog.isShowing()) {
			mDateTimePickerDialog.dismiss();
		}
		// Calendar months are 0-based; the dialog constructor adds 1 for display and its OK button
		// subtracts 1 again, so onDateTimeSet receives a 0-based month.
		mDateTimePickerDialog = new HiDateTimePickerDialog(mContext, this,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
				.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c
				.get(Calendar.MINUTE));
		mDateTimePickerDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		mDateTimePickerDialog.show();
	}

	/**
	 * Change srs state.
	 *
	 * @param isEnable the is enable
	 */
	private void ChangeSrsState(boolean isEnable) {

		// The text is refreshed here too, so focus changes and refreshUI show the current time
		// without waiting for the next tick.
		menuBtn.setText(getStringFromLong(mWidgetType.getmAccessSysValueInterface().getSysValue()));
		// Colors come from R.array.text_colorchange, each parsed with Color.parseColor: index 2
		// when enabled and focused, 0 when enabled without focus, 1 when disabled, so the array
		// needs at least three color strings.
		if (isEnable) {
			if (ishasFocus) {
				menuTxt.setTextColor(Color.parseColor(mContext.getResources()
						.getStringArray(R.array.text_colorchange)[2]));
				menuBtn.setTextColor(Color.parseColor(mContext.getResources()
						.getStringArray(R.array.text_colorchange)[2]));
			} else {
				findViewById(R.id.button_layout).setBackgroundResource(
						R.drawable.button_transparent);
				menuTxt.setTextColor(Color.parseColor(mContext.getResources()
						.getStringArray(R.array.text_colorchange)[0]));
				menuBtn.setTextColor(Color.parseColor(mContext.getResources()
						.getStringArray(R.array.text_colorchange)[0]));
			}
		} else {
			menuTxt.setTextColor(Color.parseColor(mContext.getResources()
					.getStringArray(R.array.text_colorchange)[1]));
			menuBtn.setTextColor(Color.parseColor(mContext.getResources()
					.getStringArray(R.array.text_colorchange)[1]));
		}
	}

	/* (non-Javadoc)
	 * @see com.selnelor.tvsetting.model.WidgetType.Refreshable#refreshUI()
	 */
	@Override
	public void refreshUI() {
		ChangeSrsState(mWidgetType.isEnable());
	}

	/* (non-Javadoc)
	 * @see com.selnelor.tvsetting.model.WidgetType.Refreshable#getWidgetType()
	 */
	@Override
	public WidgetType getWidgetType() {
		return mWidgetType;
	}

	/* (non-Javadoc)
	 * @see com.selnelor.tvsetting.model.WidgetType.Refreshable#getIsFocus()
	 */
	@Override
	public boolean getIsFocus() {
		return ishasFocus;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.menu_btn:
				// The focus flag is stored before recoloring, because ChangeSrsState reads it to
				// choose between index 2 and index 0.
				ishasFocus = hasFocus;
				ChangeSrsState(mWidgetType.isEnable());
				break;

			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// CustomSettingView sees every key event, down or up, first; if it consumes the event,
		// this row does nothing with it.
		if (null != mCustomSettingView) {
			if (mCustomSettingView.onKey(v, keyCode, event)) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (v.getId()) {
				case R.id.menu_btn:
					if (null != mCustomSettingView) {
						if (mCustomSettingView.onKey(v, keyCode, event)) {
							return true;
						}
					}
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_RIGHT:
						// Only the down event of these two keys opens the picker and is consumed;
						// every other key returns false so normal focus movement goes on.
						case KeyEvent.KEYCODE_DPAD_CENTER:
							LogHelper.d(TAG, "create dialog");
							showDateTimePickDialog();
							return true;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * Formats a time given in seconds as "yyyy-MM-dd HH:mm:ss".
	 *
	 * @param date the time in seconds
	 * @return String
	 */
	public static String getStringFromLong(int date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The seconds are widened to long before multiplying, so values above 2,147,483 seconds do
		// not overflow int; with the default zone set to UTC, 90 gives 1970-01-01 00:01:30.
		String dateString = sdf.format(new Date(date * 1000L));

		return dateString;
	}

	/* (non-Javadoc)
	 * @see com.selnelor.tvsetting.widget.HiDateTimePickerDialog.OnDateTimeSetListener#onDateTimeSet(int, int, int, int, int)
	 */
	@Override
	public void onDateTimeSet(int year, int mon, int day, int hourOfDay,
			int minute) {
		LogHelper.d(TAG, "DateTime setting year:" + year + "; month:" + mon
				+ ";day:" + day + "; hour:" + hourOfDay + "; minute:" + minute);
		// Starts from now and overwrites every field down to milliseconds, so the new time begins
		// exactly at the chosen minute with zero seconds.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, mon);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Changing the device wall clock is allowed by the platform only to apps holding its
		// time-setting permission.
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
		LogHelper.d(TAG, "set time :" + c.getTimeInMillis());
		// Redraws at once with the enabled colors instead of waiting up to a second for the next
		// tick.
		ChangeSrsState(true);
	}
}

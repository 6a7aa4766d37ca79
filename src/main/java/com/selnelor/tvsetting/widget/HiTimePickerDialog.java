/*
 * Builds an hour-and-minute picker dialog. The constructor stores the starting hour and minute,
 * then initView inflates the layout, fills the two pickers and installs the layout with setView.
 * The OK button passes the picked hour and minute to the OnTimeSetListener and dismisses; Cancel
 * only dismisses, so the listener hears nothing.
 */
package com.selnelor.tvsetting.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selnelor.tvsetting.R;

public class HiTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener{
	
	private static final String TAG = "HiTimePickerDialog";
	
	private Context mContext;
	
	private OnTimeSetListener mCallBack;
	
	private Button mCancelBtn;
	
	private Button mOkBtn;
	
	private NumberPicker mHour;

	private NumberPicker mMminute;
	
	private int mHourValue;
	
	private int mMinuteValue;
	
	public HiTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute) {
		super(context);
		mContext = context;
		mCallBack = callBack;
		mHourValue = hourOfDay;
		mMinuteValue = minute;
		// Must follow the field assignments, since initView seeds the pickers from them.
		initView();
	}
	
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.time_picker_dialog, null);
		mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		mOkBtn = (Button) view.findViewById(R.id.btn_ok);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mHour and mMminute are assigned later in initView, but before any click can
				// happen; mCallBack must not be null here.
				mCallBack.onTimeSet(mHour.getValue(), mMminute.getValue());
				HiTimePickerDialog.this.dismiss();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HiTimePickerDialog.this.dismiss();
			}
		});
		mHour = (NumberPicker) view.findViewById(R.id.hour);
		mMminute = (NumberPicker) view.findViewById(R.id.minute);
		// Hours use the 24-hour range 0 to 23, the same range as Calendar.HOUR_OF_DAY.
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
		setView(view);
	}
	
	public interface OnTimeSetListener {
		void onTimeSet(int hourOfDay, int minute);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}
}

/*
 * Shows one time-of-day setting as a label and a button whose text is the stored value formatted
 * as HH:mm. When the setting is enabled, pressing right or center on the button, or touching it,
 * opens a HiTimePickerDialog preset to the stored hour and minute. onTimeSet converts the picked
 * time to seconds since midnight, stores it through the widget type's system-value interface and
 * redraws. ChangeSrsState is the single redraw path, and it picks text colors from the focus flag
 * and the enabled state.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

public class TimeView extends LinearLayout
  implements WidgetType.Refreshable, View.OnKeyListener,
        View.OnFocusChangeListener,
        HiTimePickerDialog.OnTimeSetListener {

    private Context mContext;

    private WidgetType mWidgetType;

    private TextView menuTxt;
    private Button menuBtn;

    public static final String DTV_PLUGIN_NAME = "dtv-live://plugin.libhi_dtvplg";

    private HiTimePickerDialog mTimePickerDialog;

    private CustomSettingView mCustomSettingView;

    /**
     * Focus state of the button; only onFocusChange sets it, and ChangeSrsState reads it to choose
     * the focused colors.
     */
    private boolean ishasFocus = false;

    private static final String TAG = "TimeView";

    public static final int DATE_DLG = 0;

    public static final int TIME_DLG = 1;

    /**
     * Sets no widget type and inflates no layout; initView runs only from the three-argument
     * constructor.
     */
    public TimeView(Context context) {
        super(context);
        mContext = context;
    }

    public TimeView(CustomSettingView customSettingView, Context context,
                    WidgetType widgetType) {
        super(context);
        mContext = context;
        mWidgetType = widgetType;
        mCustomSettingView = customSettingView;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.time_view, this);

        menuTxt = (TextView) findViewById(R.id.time_name_txt);
        menuTxt.setText(mWidgetType.getName());

        menuBtn = (Button) findViewById(R.id.menu_btn);
        ChangeSrsState(mWidgetType.isEnable());
        // A disabled setting's button cannot take focus, so it receives no key events.
        menuBtn.setFocusable(mWidgetType.isEnable());
        menuBtn.setOnKeyListener(this);
        menuBtn.setOnFocusChangeListener(this);

        menuBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mWidgetType.isEnable()&&event.getAction() == KeyEvent.ACTION_DOWN) {
                    showTimePickDialog();
                }
                // The touch is always consumed, so the button's own click handling does not run.
                return true;
            }
        });
    }

    private void showTimePickDialog() {
        // The dialog is built once and kept until onTimeSet clears it, so reopening after a cancel
        // shows the same dialog with its earlier values.
        if (mTimePickerDialog == null) {
            String time =getStringFromLong(mWidgetType.getmAccessSysValueInterface().getSysValue());
            // Splits the formatted value: 3900 seconds gives "01:05", so h is 1 and m is 5.
            int h = Integer.parseInt(time.split(":")[0]);
            int m = Integer.parseInt(time.split(":")[1]);
            mTimePickerDialog = new HiTimePickerDialog(mContext, TimeView.this,h,m);
            Window window = mTimePickerDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            mTimePickerDialog.show();
            // The width is applied after show.
            window.setLayout(600, LayoutParams.WRAP_CONTENT);
        }else {
            mTimePickerDialog.show();
        }
        
    }

    /**
     * Refreshes the button text from the stored value first. Colors come from text_colorchange:
     * index 2 when enabled and focused, index 0 when enabled and unfocused (this case also sets
     * the transparent background), and index 1 when disabled.
     */
    private void ChangeSrsState(boolean isEnable){
        menuBtn.setText(getStringFromLong(mWidgetType.getmAccessSysValueInterface().getSysValue()));
    	if (isEnable) {
            if (ishasFocus) {
                menuTxt.setTextColor(Color.parseColor(mContext
                        .getResources().getStringArray(R.array.text_colorchange)[2]));
                menuBtn.setTextColor(Color.parseColor(mContext
                        .getResources().getStringArray(R.array.text_colorchange)[2]));
            } else {
                findViewById(R.id.button_layout).setBackgroundResource(R.drawable.button_transparent);
                menuTxt.setTextColor(Color.parseColor(mContext
                        .getResources().getStringArray(R.array.text_colorchange)[0]));
                menuBtn.setTextColor(Color.parseColor(mContext
                        .getResources().getStringArray(R.array.text_colorchange)[0]));
            }
        } else {
            menuTxt.setTextColor(Color.parseColor(mContext
                    .getResources().getStringArray(R.array.text_colorchange)[1]));
            menuBtn.setTextColor(Color.parseColor(mContext
                    .getResources().getStringArray(R.array.text_colorchange)[1]));
        }
    }

    @Override
    public void refreshUI() {
    	ChangeSrsState(mWidgetType.isEnable());
    }
    
     
    @Override
    public WidgetType getWidgetType() {
        return mWidgetType;
    }
     
    @Override
    public boolean getIsFocus() {
        return ishasFocus;
    }

     
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.menu_btn:
                ishasFocus = hasFocus;
                ChangeSrsState(mWidgetType.isEnable());
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The owner gets the first chance at each key press; if it handles the key, the picker
            // is not opened.
            if (mCustomSettingView != null&&mCustomSettingView.onKey(v, keyCode, event)) {
                return true;
            }
            switch (v.getId()) {
                case R.id.menu_btn:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if (mWidgetType.isEnable()) {
                                showTimePickDialog();
                                return true;
                            }
                            break;
                    }
                    break;
            }
        }
        // Unhandled keys return false, so default focus movement still works.
        return false;
    }


	@Override
	public void onTimeSet(int hourOfDay, int minute) {
        LogHelper.d(TAG,"onTimeSet hourOfDay : "+hourOfDay+" minute"+minute);
        // setInfo receives the unpadded form, for example "9:5" for 9:05, unlike the padded button
        // text.
        mWidgetType.setInfo(hourOfDay+":"+minute);
        mTimePickerDialog.dismiss();
        // Cleared so that the next pick builds a new dialog preset with the new value.
        mTimePickerDialog = null;
        // Seconds since midnight: 9:05 gives 9*3600 + 5*60 = 32700.
        int time =hourOfDay*3600+minute*60;
        mWidgetType.getmAccessSysValueInterface().setSysValue(time);
        // Passes true because the picker opens only for an enabled setting.
        ChangeSrsState(true);
	}

	/**
	 * Formats seconds as zero-padded HH:mm and drops leftover seconds. Example: 32700 gives hour 9
	 * and minute 5, so "09:05". Hours are not reduced modulo 24, so 90000 gives "25:00".
	 */
	public static String getStringFromLong(int seconds){
	    long mimute=seconds/60%60; 
		long hour= seconds/3600;
		String h;
		if (hour>9) {
			h=String.valueOf(hour);
		}else {
			h="0"+String.valueOf(hour);
		}
		  
		String m;
		if (mimute>9) {
			m=String.valueOf(mimute);
		}else {
			m="0"+String.valueOf(mimute);
		}
		return h+":"+m;
	}
}

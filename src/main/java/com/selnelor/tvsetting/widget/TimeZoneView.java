/*
 * Shows a time-zone list beside a date picker and a time picker. Choosing a zone sets both pickers
 * to the current time in that zone and then sends a message with what set to 0 to the handler
 * passed in. ZonePicker supplies both the list adapter and the item-to-zone conversion.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.selnelor.tvsetting.R;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeZoneView extends LinearLayout{
    private ListView mTimeList;

    private SimpleAdapter mTimeZoneAdapter;

    private Context mContext;

    private DatePicker mDatePicker;

    private TimePicker mTimePicker;

    private Handler mHandler;

    /**
     * Current time in the most recently chosen zone, set on item click.
     */
    private Calendar now;

    public TimeZoneView(Context context,Handler mHandler) {
        super(context);
        this.mContext=context;
        this.mHandler = mHandler;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.time_zone_view, this);
        mTimeList = (ListView) findViewById(R.id.time_zone_list);
        mDatePicker = (DatePicker) findViewById(R.id.datepicker);
        mTimePicker = (TimePicker) findViewById(R.id.timepicker);
        mTimeZoneAdapter = ZonePicker.constructTimezoneAdapter(mContext, false, R.layout.date_time_setup_custom_list_item_2);
        mTimeList.setAdapter(mTimeZoneAdapter);
        mTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
                // A null item skips the zone lookup, so the pickers are filled from the time of an
                // earlier click.
                if(mTimeList.getItemAtPosition(position) != null)
                {
                    TimeZone tz =ZonePicker.obtainTimeZoneFromItem(mTimeList.getItemAtPosition(position));
                    now = Calendar.getInstance(tz);
                }
                // The month is passed on as Calendar gives it, counted from 0, which is what
                // DatePicker.updateDate expects.
                mDatePicker.updateDate(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
                mTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
                mTimePicker.setCurrentMinute(now.get(Calendar.MINUTE));
				// The message carries only what = 0, so the receiver learns that a zone was picked
				// but not which one.
				Message msg = mHandler.obtainMessage();
				msg.what=0;
				mHandler.sendMessage(msg);
			}
        });
    }
}

/*
 * Inflates the time_set_view layout into this LinearLayout and adds no behavior of its own.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selnelor.tvsetting.R;

public class TimeSetView extends LinearLayout {

	public TimeSetView(Context context) {
		super(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.time_set_view,this);
	}

}

/*
 * Shows a read-only name and info line taken from a WidgetType, with the info text sized by the
 * name. refreshUI reads the name and info again and reapplies the size, so changes in the widget
 * type appear after a refresh.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

public class InfoView extends LinearLayout implements WidgetType.Refreshable {
	
	public InfoView(CustomSettingView customSettingView, Context context,
			WidgetType widgetType, List<WidgetType> widgetTypeList) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.system_textview,
				this);
		mWidgetType = widgetType;
		mNameText = (TextView) findViewById(R.id.system_info_titletxt);
		mInfoText = (TextView) findViewById(R.id.system_info_txt);
		mNameText.setText(widgetType.getName());
		mInfoText.setText(widgetType.getInfo());
		setTextSize();
	}

	private void setTextSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleFactor = dm.scaledDensity;
		// Exact, case-sensitive matches, colon included, get the smaller size.
		if (mWidgetType.getName().equals("Software Version:")
				|| mWidgetType.getName().equals("Netflix ESN:")) {
			LogHelper.d(TAG, "change text size to 18");
			// setTextSize takes sp; dividing by scaledDensity makes the final size 20 or 30
			// pixels, e.g. 20 / 1.5 = 13.3 sp, which draws at 20 px.
			mInfoText.setTextSize(20 / scaleFactor);
		} else {
			mInfoText.setTextSize(30 / scaleFactor);
		}
	}

	private static final String TAG = "InfoView";

	private TextView mNameText;

	private TextView mInfoText;

	private WidgetType mWidgetType;

	@Override
	public WidgetType getWidgetType() {
		return null;
	}

	@Override
	public void refreshUI() {
		setTextSize();
		mNameText.setText(mWidgetType.getName());
		mInfoText.setText(mWidgetType.getInfo());
	}

	@Override
	public boolean getIsFocus() {
		return false;
	}

}

/*
 * Shows the fixed checkboxes_text layout as a row with no state of its own: the constructor only
 * inflates that layout into this RelativeLayout, and refreshUI does nothing.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;

import java.util.List;

public class CheckBoxesText extends RelativeLayout implements WidgetType.Refreshable {
    private static final String TAG = "CheckBoxesText";

    public CheckBoxesText(Context context) {
        super(context);
    }

    public CheckBoxesText(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                          List<WidgetType> widgetTypelist) {
        super(context);
        LayoutInflater mLinflater = LayoutInflater.from(getContext());
        mLinflater.inflate(R.layout.checkboxes_text, this);
    }

    /**
     * Nothing is read from widget data here, so there is nothing to refresh.
     */
    @Override
    public void refreshUI() {

    }

    @Override
    public WidgetType getWidgetType() {
        return null;
    }

    @Override
    public boolean getIsFocus() {
        return false;
    }
}

/*
 * The row view behind a confirm-type WidgetType. CustomSettingView creates it and passes itself
 * in. All listeners sit on the inflated confirm_bg view. Key presses are offered to
 * CustomSettingView first, and only OK or Enter that it leaves unhandled trigger the confirm.
 * Focus changes and refreshUI both re-run changeState, which recomputes the text colour and
 * whether the row can take focus from the WidgetType's enable flag.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

/**
 * Confirm row of a setting page: one line with the row's name. OK (or a click) calls
 * setSysValue(0) on the row's AccessSysValueInterface; the logic behind it runs the action,
 * usually by opening a SecondSettingDialog that asks first.
 */
public class ConfirmView extends RelativeLayout implements WidgetType.Refreshable, View.OnKeyListener,
        View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "ConfirmView";

    private Context mContext;
    private CustomSettingView mCustomSettingView;
    private WidgetType mWidgetType;

    private View mConfirmBg;
    private TextView menuTxt;
    /**
     * Updated only by onFocusChange. getIsFocus returns it, and changeState uses it to pick the
     * colour slot.
     */
    private boolean ishasFocus = false;

    public ConfirmView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                       List<WidgetType> widgetTypelist) {
        super(context);
        mContext = context;
        mCustomSettingView = customSettingView;
        mWidgetType = widgetType;

        // Fails at construction rather than on the first OK, because confirm calls this interface
        // without a check.
        if (mWidgetType == null || mWidgetType.getmAccessSysValueInterface() == null) {
            throw new NullPointerException(
                    "mWidgetType is null || mWidgetType.getmAccessDataInterface() is null");
        }

        LayoutInflater.from(getContext()).inflate(R.layout.confirm_view, this);
        mConfirmBg = findViewById(R.id.confirm_bg);
        menuTxt = (TextView) findViewById(R.id.menu_title_txt);
        menuTxt.setText(mWidgetType.getName());

        mConfirmBg.setOnKeyListener(this);
        mConfirmBg.setOnFocusChangeListener(this);
        mConfirmBg.setOnClickListener(this);

        // Sets the first colour and focusability from isEnable before the row is shown.
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // Re-reads the name so that a renamed WidgetType shows its new name after a refresh.
        menuTxt.setText(mWidgetType.getName());
        changeState(mWidgetType.isEnable());
    }

    @Override
    public WidgetType getWidgetType() {
        return mWidgetType;
    }

    @Override
    public boolean getIsFocus() {
        return ishasFocus;
    }

    /**
     * Colour slots of text_colorchange: 2 focused, 0 enabled, 1 disabled. A disabled row takes no
     * focus and no click.
     */
    private void changeState(boolean isEnable) {
        // For example, enabled and focused gives slot 2, enabled but unfocused gives 0, and
        // disabled gives 1 whatever the focus.
        int slot = isEnable ? (ishasFocus ? 2 : 0) : 1;
        menuTxt.setTextColor(Color.parseColor(
                mContext.getResources().getStringArray(R.array.text_colorchange)[slot]));
        // A disabled row drops out of D-pad focus, so its key listener is not reached while it is
        // disabled.
        mConfirmBg.setFocusable(isEnable);
        mConfirmBg.setEnabled(isEnable);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ishasFocus = hasFocus;
        changeState(mWidgetType.isEnable());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events return false and pass on, so only the press itself triggers the row.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // The page handles the key first. If it consumes the key, this row does nothing with it.
        if (mCustomSettingView != null && mCustomSettingView.onKey(v, keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            confirm();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the click path calls delay() on the page before confirming. The key path goes
        // straight to confirm.
        mCustomSettingView.delay();
        confirm();
    }

    private void confirm() {
        LogHelper.d(TAG, mWidgetType.getName() + " confirm");
        // The argument is always 0 because a confirm row has no options to choose from.
        mWidgetType.getmAccessSysValueInterface().setSysValue(0);
    }
}

package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

/**
 * Progress row of a setting page: the row's name, a bar and a number. LEFT and RIGHT change the
 * value by 1 within 0..max and write it through the row's AccessProgressInterface. The number
 * shows value + offset (for example balance: max 100, offset -50 shows -50..50).
 */
public class ProgressView extends LinearLayout implements WidgetType.Refreshable, View.OnKeyListener,
        View.OnFocusChangeListener {
    private static final String TAG = "ProgressView";

    /**
     * A SeekBar's own default, for rows whose logic sets no maximum.
     */
    private static final int DEFAULT_MAX = 100;

    private Context mContext;
    private CustomSettingView mCustomSettingView;
    private WidgetType mWidgetType;

    private View mLayout;
    private TextView menuTxt;
    private TextView mNumberTxt;
    private SeekBar mSeekBar;

    private int mMax;
    private int mProgress;
    private boolean ishasFocus = false;

    public ProgressView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                        List<WidgetType> widgetTypelist) {
        super(context);
        mContext = context;
        mCustomSettingView = customSettingView;
        mWidgetType = widgetType;

        if (mWidgetType == null || mWidgetType.getmAccessProgressInterface() == null) {
            throw new NullPointerException(
                    "mWidgetType is null || mWidgetType.getmAccessProgressInterface() is null");
        }

        LayoutInflater.from(getContext()).inflate(R.layout.progress_view, this);
        mLayout = findViewById(R.id.progess_layout);
        menuTxt = (TextView) findViewById(R.id.progress_menu_txt);
        menuTxt.setText(mWidgetType.getName());
        mNumberTxt = (TextView) findViewById(R.id.progress_number_txt);
        mSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);
        mMax = mWidgetType.getMaxProgress() > 0 ? mWidgetType.getMaxProgress() : DEFAULT_MAX;
        mSeekBar.setMax(mMax);

        mLayout.setOnKeyListener(this);
        mLayout.setOnFocusChangeListener(this);

        refreshUI();
    }

    /**
     * Rereads the value from the logic and recolours the row for its enable state.
     */
    @Override
    public void refreshUI() {
        mProgress = mWidgetType.getmAccessProgressInterface().getProgress();
        showProgress();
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

    private void showProgress() {
        mSeekBar.setProgress(mProgress);
        mNumberTxt.setText(String.valueOf(mProgress + mWidgetType.getOffset()));
    }

    /**
     * Colour slots of text_colorchange: 2 focused, 0 enabled, 1 disabled. A disabled row takes no
     * focus.
     */
    private void changeState(boolean isEnable) {
        int slot = isEnable ? (ishasFocus ? 2 : 0) : 1;
        int color = Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[slot]);
        menuTxt.setTextColor(color);
        mNumberTxt.setTextColor(color);
        mSeekBar.setEnabled(isEnable);
        mLayout.setFocusable(isEnable);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ishasFocus = hasFocus;
        changeState(mWidgetType.isEnable());
    }

    /**
     * LEFT and RIGHT are kept in the row even at the ends of the range, so focus stays here.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (mCustomSettingView != null && mCustomSettingView.onKey(v, keyCode, event)) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mProgress > 0) {
                    setProgress(mProgress - 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mProgress < mMax) {
                    setProgress(mProgress + 1);
                }
                return true;
            default:
                return false;
        }
    }

    private void setProgress(int progress) {
        mProgress = progress;
        showProgress();
        LogHelper.d(TAG, mWidgetType.getName() + " setProgress " + progress);
        mWidgetType.getmAccessProgressInterface().setProgress(progress);
    }
}

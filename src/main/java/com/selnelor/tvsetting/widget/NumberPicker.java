package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnelor.tvsetting.R;

import java.util.Locale;

/**
 * Number picker of the date and time dialogs: the value between a button that raises it and one
 * that lowers it. The picker takes the focus as a whole; UP raises and DOWN lowers the value,
 * both wrapping around between the minimum and the maximum, and LEFT/RIGHT move on to the next
 * picker. Every change made here is reported to the OnValueChangeListener; setValue is not.
 */
public class NumberPicker extends LinearLayout {
    private static final String TAG = "NumberPicker";

    private final EditText mInput;
    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mValue = 0;
    private OnValueChangeListener mOnValueChangeListener;

    /**
     * Told of each change of the value made through the picker.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(context).inflate(R.layout.number_picker_with_selector_wheel, this);
        mInput = (EditText) findViewById(R.id.np__numberpicker_input);
        findViewById(R.id.np__increment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(1);
            }
        });
        findViewById(R.id.np__decrement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(-1);
            }
        });
        showValue();
        showFocus(false);
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > mMaxValue) {
            mMinValue = mMaxValue;
        }
        setValue(mValue);
    }

    /**
     * Shows value, held within the minimum and the maximum; the listener is not told.
     */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        showValue();
    }

    public int getValue() {
        return mValue;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                changeValueBy(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                changeValueBy(-1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        showFocus(gainFocus);
    }

    /**
     * Steps the value by delta; past the maximum it starts again at the minimum and below the
     * minimum at the maximum.
     */
    private void changeValueBy(int delta) {
        int oldValue = mValue;
        int range = mMaxValue - mMinValue + 1;
        mValue = mMinValue + Math.floorMod(mValue - mMinValue + delta, range);
        showValue();
        if (mOnValueChangeListener != null && oldValue != mValue) {
            mOnValueChangeListener.onValueChange(this, oldValue, mValue, mInput);
        }
    }

    /**
     * The value is drawn in the focus colour of the rows (text_colorchange) while the picker has
     * the focus.
     */
    private void showFocus(boolean focused) {
        String[] colors = getResources().getStringArray(R.array.text_colorchange);
        mInput.setTextColor(Color.parseColor(colors[focused ? 2 : 0]));
    }

    private void showValue() {
        mInput.setText(String.format(Locale.US, "%02d", mValue));
    }
}

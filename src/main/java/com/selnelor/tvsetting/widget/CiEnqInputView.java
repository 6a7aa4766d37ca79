/*
 * A fixed-length code entry built on EditText. It sizes itself as a row of mInputLength boxes from
 * styled dimensions and centers that row in onLayout. Once the text reaches mInputLength
 * characters, it hands the text to an ITextWatcher and disables itself. Remote keys are mapped by
 * hand: BACK on key up hides an active soft keyboard or deletes the last character, and center
 * shows the keyboard. Callers set the length, masking flag and watcher after construction.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;

public class CiEnqInputView extends EditText implements TextWatcher {
    /**
     * Called with the whole text once its length reaches the configured input length.
     */
    public interface ITextWatcher {
        void onTextCommit(String text);
    }

    /**
     * Used until setInputLength receives a positive value.
     */
    private static final int DEFAULT_INPUT_LENGTH = 6;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFF;
    private static final float DEFAULT_TEXT_SIZE = 12f;
    private static final int DEFAULT_BOX_INTERVAL = 10;
    private static final int DEFAULT_BACKGROUND_COLOR_FOCUSED = 0;
    private static final int DEFAULT_PADDING_TOP_BOTTOM = 4;

    private static final int BOX_STROKE_WIDTH = 3;
    private static final int BOX_ROUND_CORNER_RADIO = 5;
    private static final String CIPHER_TEXT = "*";

    private int mInputLength = DEFAULT_INPUT_LENGTH;
    private Paint mFocusedBoxPaint, mNormalBoxPaint, mBoxStrokePaint;
    private InputMethodManager mInputMethodManager;
    private int mBoxMinWidth, mBoxMinHeight, mBoxWidth, mBoxHeight, mPaddingInterBox;
    private int mStartX, mStartY;
    private boolean mIsHide;
    private ITextWatcher mTextWatcher;

    public static final String TAG = CiEnqInputView.class.getSimpleName();

    public CiEnqInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoxMinWidth = context.getResources().getDimensionPixelSize(R.dimen.ci_enq_box_min_width);
        mBoxMinHeight = context.getResources().getDimensionPixelSize(R.dimen.ci_enq_box_min_height);
        // Attributes are read by index, so indexes must follow the CiEnqBox declaration order: 0
        // text size, 1 text color, 2 box width, 3 box height, 4 spacing, 5 focused fill, 6 normal
        // fill. Each index falls back to a default when unset.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CiEnqBox, 0, 0);
        try {
            mBoxWidth = ta.getDimensionPixelSize(2, mBoxMinWidth);
            mBoxHeight = ta.getDimensionPixelSize(3, mBoxMinHeight);
            mPaddingInterBox = ta.getDimensionPixelSize(4, DEFAULT_BOX_INTERVAL);
            int fillcolor = ta.getColor(5, DEFAULT_BACKGROUND_COLOR_FOCUSED);
            mFocusedBoxPaint = new Paint();
            mFocusedBoxPaint.setColor(fillcolor);
            mFocusedBoxPaint.setStyle(Paint.Style.FILL);
            int fillcolorNormal = ta.getColor(6, 0);
            mNormalBoxPaint = new Paint();
            mNormalBoxPaint.setColor(fillcolorNormal);
            mNormalBoxPaint.setStyle(Paint.Style.FILL);
            mBoxStrokePaint = new Paint();
            mBoxStrokePaint.setColor(Color.WHITE);
            mBoxStrokePaint.setStyle(Paint.Style.STROKE);
            mBoxStrokePaint.setStrokeWidth(BOX_STROKE_WIDTH);
            int textColor = ta.getColor(1, DEFAULT_TEXT_COLOR);
            getPaint().setColor(textColor);
            float textSize = ta.getDimension(0, DEFAULT_TEXT_SIZE);
            getPaint().setTextSize(textSize);
            getPaint().setAntiAlias(true);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            ta.recycle();
        }
        setCursorVisible(false);
        // Registers this view as its own TextWatcher, which is how afterTextChanged runs the
        // commit logic.
        addTextChangedListener(this);
        setBackground(null);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setInputLength(int length) {
        // Zero or negative lengths are logged and ignored, keeping the previous length.
        if (length <= 0) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "Enq number length should not <= 0");
        } else {
            mInputLength = length;
        }
        invalidate();
    }

    public void setEnqHide(boolean hide) {
        mIsHide = hide;
    }

    public void setTextWatcher(ITextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only unconstrained or at-most specs get the computed width; an exact spec keeps its
        // size. For example, 4 boxes of 40px, 10px spacing, no padding and 3px stroke give 160 +
        // 30 + 0 + 24 = 214.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            width = mInputLength * mBoxWidth + (mInputLength - 1) * mPaddingInterBox +
                    getPaddingStart() + getPaddingEnd() + BOX_STROKE_WIDTH * mInputLength * 2;
        }
        // Height always comes from the spec. Both dimensions are raised to the single-box minimums
        // even under an exact spec.
        if (width < mBoxMinWidth) width = mBoxMinWidth;
        if (height < mBoxMinHeight) height = mBoxMinHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the boxes and gaps horizontally without stroke width. A 214px view holding 4×40
        // + 3×10 = 190px of boxes gives mStartX = 12.
        mStartX = (getWidth() - (mPaddingInterBox * (mInputLength - 1) + mBoxWidth * mInputLength)) / 2;
        // A view taller than the box centers it vertically. Otherwise the box shrinks to the view
        // height minus 4, e.g. height 30 with box 40 gives mBoxHeight 26 and mStartY 13. The
        // shrunk height persists into later layouts.
        if (getHeight() > mBoxHeight) {
            mStartY = (getHeight() - mBoxHeight) / 2;
        } else {
            mBoxHeight = getHeight() - DEFAULT_PADDING_TOP_BOTTOM;
            mStartY = (getHeight() - DEFAULT_PADDING_TOP_BOTTOM) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        LogHelper.debug("HiTvApp_Setting_", TAG, " text length " + editable.length());
        // Uses >= so longer pasted text also commits in full. Disabling the view afterwards blocks
        // further typing.
        if (editable.length() >= mInputLength) {
            if (mTextWatcher != null) {
                mTextWatcher.onTextCommit(editable.toString());
            }
            setEnabled(false);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onKeyUp");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first BACK only closes a visible soft keyboard. A later BACK deletes one
            // character, which runs afterTextChanged again.
            if (mInputMethodManager != null && mInputMethodManager.isActive(this) && mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0)) {
                return true;
            }
            String text = getText().toString();
            // With empty text, BACK falls through to return false, so the key reaches the
            // enclosing window, for example to close a dialog.
            if (text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Forces the soft keyboard open and consumes the center key even when no input method
            // manager exists.
            if (mInputMethodManager != null) {
                mInputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onKeyDown");
        return super.onKeyDown(keyCode, event);
    }
}

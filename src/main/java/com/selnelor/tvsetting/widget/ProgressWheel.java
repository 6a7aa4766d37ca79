package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.tvsetting.R;

/**
 * The countdown ring: a ring in roundColor with an arc in roundProgressColor for progress out of
 * max, and in its middle the progress in percent (if textIsDisplayable). With style FILL the arc
 * is drawn as a filled sector and no text is drawn. The attributes are those of the
 * RoundProgressBar styleable.
 */
public class ProgressWheel extends View {
    /** Values of the style attribute. */
    private static final int STROKE = 0;
    private static final int FILL = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRoundColor;
    private int mRoundProgressColor;
    private float mRoundWidth;
    private int mTextColor;
    private float mTextSize;
    private int mMax;
    private int mProgress;
    private boolean mTextIsDisplayable;
    private int mStyle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor,
                context.getResources().getColor(R.color.circle_view_gred, null));
        mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
                context.getResources().getColor(R.color.circle_view_blue, null));
        mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor,
                context.getResources().getColor(R.color.circle_view_blue, null));
        mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    /**
     * A max below 1 is taken as 1, so the ring never divides by zero.
     */
    public synchronized void setMax(int max) {
        mMax = Math.max(1, max);
        mProgress = Math.min(mProgress, mMax);
        postInvalidate();
    }

    /**
     * The progress is held between 0 and max.
     */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        float radius = Math.min(centreX, centreY) - mRoundWidth / 2;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(centreX, centreY, radius, mPaint);

        mOval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        mPaint.setColor(mRoundProgressColor);
        float sweep = 360f * mProgress / mMax;
        if (mStyle == FILL) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (mProgress != 0) {
                canvas.drawArc(mOval, -90, sweep, true, mPaint);
            }
        } else {
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        }

        if (mTextIsDisplayable && mStyle == STROKE) {
            int percent = (int) (100f * mProgress / mMax);
            String text = percent + "%";
            mPaint.setStrokeWidth(0);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            float textWidth = mPaint.measureText(text);
            canvas.drawText(text, centreX - textWidth / 2, centreY + mTextSize / 2, mPaint);
        }
    }
}

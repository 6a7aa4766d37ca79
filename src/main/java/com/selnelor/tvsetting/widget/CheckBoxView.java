/*
 * Shows one labelled on/off setting as a CheckBox and passes each toggle to the widget type's
 * system-value accessor. The checked state comes only from mWidgetType.getData(): the constructor
 * and refreshUI both read it, and ChangeSrsState checks the box when the first element is above
 * zero. A center-key press or a touch writes the opposite of the current state through setSysValue
 * and consumes the event, so the box does not flip by itself and shows the new state only when the
 * data is read again. The background drawable is picked from three flags (enabled, focused and
 * checked) by changeFocusStatus and changeCheckedStatus.
 */
package com.selnelor.tvsetting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

public class CheckBoxView extends RelativeLayout implements WidgetType.Refreshable, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener {
    private static final String TAG = "CheckBoxView";

    private Context mContext;
    private CustomSettingView mCustomSettingView;
    private WidgetType mWidgetType;
    private TextView menuTxt;

    private CheckBox mCheckBox;
    /**
     * Holds the whole array from getData(), not a length; only element 0 decides the box state.
     */
    private int[] mDataLength;

    /**
     * Inflates no layout and sets no fields; initViews, the listeners and refreshUI all need the
     * four-argument constructor.
     */
    public CheckBoxView(Context context) {
        super(context);
    }

    public CheckBoxView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                        List<WidgetType> widgetTypelist) {
        super(context);

        mContext = context;
        mCustomSettingView = customSettingView;
        mWidgetType = widgetType;

        // Rejects a missing widget type or accessor up front, since onKey and onTouch call
        // getmAccessSysValueInterface() with no null check.
        if (mWidgetType == null || mWidgetType.getmAccessSysValueInterface() == null)
            throw new NullPointerException("mWidgetType is null || mWidgetType.getmAccessDataInterface() is null");

        initViews();
    }

    private void initViews() {
        // Inflating with this as root puts the label and checkbox inside this RelativeLayout,
        // which the findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.checkbox_view, this);

        menuTxt = (TextView)findViewById(R.id.cb_name_txt);
        menuTxt.setText(mWidgetType.getName());

        mCheckBox = (CheckBox)findViewById(R.id.checkbox);
        // This object listens on the CheckBox itself, so v in the callbacks is that CheckBox.
        mCheckBox.setOnFocusChangeListener(this);
        mCheckBox.setOnKeyListener(this);
        mCheckBox.setOnTouchListener(this);

        // The initial state is applied by the same read-and-apply steps refreshUI uses.
        mDataLength = mWidgetType.getData();
        ChangeSrsState(mDataLength);
    }

    @Override
    public void refreshUI() {
        mDataLength = mWidgetType.getData();
        ChangeSrsState(mDataLength);
    }

    @Override
    public WidgetType getWidgetType() {
        return null;
    }

    @Override
    public boolean getIsFocus() {
        return false;
    }

    /**
     * A null array leaves the box and background as they are, and an empty array throws
     * ArrayIndexOutOfBoundsException at data[0]. Every element is logged, but only the first
     * decides the state: {2, 0} checks the box, while {0} or {-1} unchecks it.
     */
    private void ChangeSrsState(int[] data) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                LogHelper.d(TAG, "data :" + data[i]);
            }
            mCheckBox.setChecked(data[0] > 0 ? true : false);
            // Re-picks the background for the new checked state, using the box's real focus.
            changeCheckedStatus(mCheckBox, mCheckBox.isChecked());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.checkbox:
            changeFocusStatus(mCheckBox, hasFocus);
            break;
        default:
            break;
        }
    }

    /**
     * Called on focus changes: the focus flag comes from the caller while the checked flag is read
     * from the box. An enabled box gets one of four drawables, and a disabled one gets a checked
     * or unchecked disabled drawable whatever its focus.
     */
    private void changeFocusStatus(CheckBox cb, boolean hasFocus) {
        if (cb.isEnabled()) {
            if (hasFocus) {
                if (cb.isChecked()) {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.focus_checked));
                } else {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.focus_uncheck));
                }
            } else {
                if (cb.isChecked()) {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_blue));
                } else {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck));
                }
            }
        } else {
            if (cb.isChecked()) {
                cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_disable));
            } else {
                cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck_disable));
            }
        }
    }

    /**
     * Mirrors changeFocusStatus with the roles swapped: the checked flag is the argument and focus
     * is read with hasFocus(). In the disabled branch the argument is ignored and cb.isChecked()
     * is used instead.
     */
    @SuppressLint("NewApi")
    private void changeCheckedStatus(CheckBox cb, boolean isChecked) {
        if (cb.isEnabled()) {
            if (isChecked) {
                if (cb.hasFocus()) {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.focus_checked));
                } else {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_blue));
                }
            } else {
                if (cb.hasFocus()) {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.focus_uncheck));
                } else {
                    cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck));
                }
            }
        } else {
            if (cb.isChecked()) {
                cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_disable));
            } else {
                cb.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck_disable));
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs for every key event reaching the box, of any key code or action, before the filter
        // below.
        mCustomSettingView.delay();
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            LogHelper.d(TAG, "onKey checked" + mCheckBox.isChecked());
            switch (v.getId()) {
            case R.id.checkbox:
                // Writes the inverse of the shown state (checked sends 0, unchecked sends 1) and
                // does not change the box itself.
                if (mCheckBox.isChecked()) {
                    mWidgetType.getmAccessSysValueInterface().setSysValue(0);
                } else {
                    mWidgetType.getmAccessSysValueInterface().setSysValue(1);
                }
                break;
            default:
                break;
            }
            // Consuming the center-key press keeps the CheckBox from handling it itself; any other
            // key or action returns false and goes on to normal handling.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled and consumed; move and up events return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mCustomSettingView.delay();
            CheckBox c = (CheckBox)v;
            changeCheckedStatus(c, !c.isChecked());
            changeFocusStatus(c, true);
            // c.isChecked() still holds the old state here, so the value is its inverse as in
            // onKey: unchecked writes 1, checked writes 0.
            mWidgetType.getmAccessSysValueInterface().setSysValue(!c.isChecked() ? 1 : 0);
            return true;
        }
        return false;
    }
}

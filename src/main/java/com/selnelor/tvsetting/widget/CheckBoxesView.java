/*
 * Shows one rating row with six CheckBoxes (All, D, L, S, V, FV) and sends each toggle to the
 * widget type's system-value accessor as a two-digit code. The states come from
 * mWidgetType.getData(), read in initViews and again on refreshUI, with array positions 0 to 5
 * mapped to the six boxes in that order. Which boxes are made visible depends on the row name and
 * is decided once at construction by checkVisible. Center-key presses and touches both go through
 * setCheckBoxValue, which writes the inverse of the box's current state and leaves the box
 * unchanged until the data is read again.
 */
package com.selnelor.tvsetting.widget;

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

public class CheckBoxesView extends RelativeLayout implements WidgetType.Refreshable, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener {
    private static final String TAG = "CheckBoxesView";

    private Context mContext;
    private CustomSettingView mCustomSettingView;
    private WidgetType mWidgetType;
    private TextView menuTxt;

    /**
     * Positions in getData() follow this field order: All 0, D 1, L 2, S 3, V 4, FV 5.
     */
    private CheckBox mAllCheckBox;
    private CheckBox mDCheckBox;
    private CheckBox mLCheckBox;
    private CheckBox mSCheckBox;
    private CheckBox mVCheckBox;
    private CheckBox mFVCheckBox;
    /**
     * Holds the whole array from getData(), not a length; ChangeSrsState reads its first six
     * elements.
     */
    private int[] mDataLength;

    /**
     * Inflates nothing and sets no fields, so only the four-argument constructor gives a usable
     * row.
     */
    public CheckBoxesView(Context context) {
        super(context);
    }

    public CheckBoxesView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                          List<WidgetType> widgetTypelist) {
        super(context);

        mContext = context;
        mCustomSettingView = customSettingView;
        mWidgetType = widgetType;

        // Rejects a missing widget type or accessor up front, since setCheckBoxValue calls
        // getmAccessSysValueInterface() with no null check.
        if (mWidgetType == null || mWidgetType.getmAccessSysValueInterface() == null)
            throw new NullPointerException("mWidgetType is null || mWidgetType.getmAccessDataInterface() is null");

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.checkboxes_view, this);

        menuTxt = (TextView)findViewById(R.id.cb_name_txt);
        menuTxt.setText(mWidgetType.getName());

        mAllCheckBox = (CheckBox)findViewById(R.id.cb_all);
        mDCheckBox = (CheckBox)findViewById(R.id.cb_d);
        mLCheckBox = (CheckBox)findViewById(R.id.cb_l);
        mSCheckBox = (CheckBox)findViewById(R.id.cb_s);
        mVCheckBox = (CheckBox)findViewById(R.id.cb_v);
        mFVCheckBox = (CheckBox)findViewById(R.id.cb_fv);

        // All six boxes share this object as focus, key and touch listener; the callbacks tell
        // them apart by view id or by casting v.
        mAllCheckBox.setOnFocusChangeListener(this);
        mAllCheckBox.setOnKeyListener(this);
        mAllCheckBox.setOnTouchListener(this);

        mDCheckBox.setOnFocusChangeListener(this);
        mDCheckBox.setOnKeyListener(this);
        mDCheckBox.setOnTouchListener(this);

        mLCheckBox.setOnFocusChangeListener(this);
        mLCheckBox.setOnKeyListener(this);
        mLCheckBox.setOnTouchListener(this);

        mSCheckBox.setOnFocusChangeListener(this);
        mSCheckBox.setOnKeyListener(this);
        mSCheckBox.setOnTouchListener(this);

        mVCheckBox.setOnFocusChangeListener(this);
        mVCheckBox.setOnKeyListener(this);
        mVCheckBox.setOnTouchListener(this);

        mFVCheckBox.setOnFocusChangeListener(this);
        mFVCheckBox.setOnKeyListener(this);
        mFVCheckBox.setOnTouchListener(this);

        // Data is applied before checkVisible runs, and refreshUI does not repeat checkVisible, so
        // visibility stays as set during construction.
        mDataLength = mWidgetType.getData();
        ChangeSrsState(mDataLength);

        checkVisible();
    }

    @Override
    public void refreshUI() {
        LogHelper.d(TAG, mWidgetType.getName() + " refreshUI");
        mDataLength = mWidgetType.getData();
        ChangeSrsState(mDataLength);
    }

    /**
     * A null array changes nothing. The array must hold at least six elements: with five, the
     * first five boxes are updated and data[5] then throws ArrayIndexOutOfBoundsException. Each
     * box is checked when its element is above zero, so {1, 0, 3, 0, 0, 0} checks All and L only.
     */
    private void ChangeSrsState(int[] data) {
        if (data != null) {
            LogHelper.d(TAG, "data :" + data);
            mAllCheckBox.setChecked(data[0] > 0 ? true : false);
            changeCheckedStatus(mAllCheckBox, mAllCheckBox.isChecked());

            mDCheckBox.setChecked(data[1] > 0 ? true : false);
            changeCheckedStatus(mDCheckBox, mDCheckBox.isChecked());

            mLCheckBox.setChecked(data[2] > 0 ? true : false);
            changeCheckedStatus(mLCheckBox, mLCheckBox.isChecked());

            mSCheckBox.setChecked(data[3] > 0 ? true : false);
            changeCheckedStatus(mSCheckBox, mSCheckBox.isChecked());

            mVCheckBox.setChecked(data[4] > 0 ? true : false);
            changeCheckedStatus(mVCheckBox, mVCheckBox.isChecked());

            mFVCheckBox.setChecked(data[5] > 0 ? true : false);
            changeCheckedStatus(mFVCheckBox, mFVCheckBox.isChecked());
        }
    }

    /**
     * Compares the row name exactly, case included, and only ever sets boxes VISIBLE. Boxes not
     * listed for a name, and every box when the name matches no case, keep the visibility the
     * layout gave them. A null name throws NullPointerException at the first equals. For example,
     * "TV-MA" shows All, V, S and L but leaves D as it was, while "TV-PG" and "TV-14" show the
     * same five boxes.
     */
    private void checkVisible() {
        String name = mWidgetType.getName();
        if (name.equals("TV-Y")) {
            mAllCheckBox.setVisibility(VISIBLE);
        } else if (name.equals("TV-YG")) {
            mAllCheckBox.setVisibility(VISIBLE);
            mFVCheckBox.setVisibility(VISIBLE);
        } else if (name.equals("TV-G")) {
            mAllCheckBox.setVisibility(VISIBLE);
        } else if (name.equals("TV-PG")) {
            mAllCheckBox.setVisibility(VISIBLE);
            mVCheckBox.setVisibility(VISIBLE);
            mSCheckBox.setVisibility(VISIBLE);
            mLCheckBox.setVisibility(VISIBLE);
            mDCheckBox.setVisibility(VISIBLE);
        } else if (name.equals("TV-14")) {
            mAllCheckBox.setVisibility(VISIBLE);
            mVCheckBox.setVisibility(VISIBLE);
            mSCheckBox.setVisibility(VISIBLE);
            mLCheckBox.setVisibility(VISIBLE);
            mDCheckBox.setVisibility(VISIBLE);
        } else if (name.equals("TV-MA")) {
            mAllCheckBox.setVisibility(VISIBLE);
            mVCheckBox.setVisibility(VISIBLE);
            mSCheckBox.setVisibility(VISIBLE);
            mLCheckBox.setVisibility(VISIBLE);
        }
    }

    @Override
    public WidgetType getWidgetType() {
        return null;
    }

    @Override
    public boolean getIsFocus() {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view passed in is the box with that id, so the switch only picks which field to hand
        // to changeFocusStatus.
        switch (v.getId()) {
        case R.id.cb_all:
            changeFocusStatus(mAllCheckBox, hasFocus);
            break;
        case R.id.cb_d:
            changeFocusStatus(mDCheckBox, hasFocus);
            break;
        case R.id.cb_l:
            changeFocusStatus(mLCheckBox, hasFocus);
            break;
        case R.id.cb_s:
            changeFocusStatus(mSCheckBox, hasFocus);
            break;
        case R.id.cb_v:
            changeFocusStatus(mVCheckBox, hasFocus);
            break;
        case R.id.cb_fv:
            changeFocusStatus(mFVCheckBox, hasFocus);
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

    // The tens digit selects the checkbox, the units digit is the new state (0 = off, 1 = on).
    private void setCheckBoxValue(CheckBox checkBox) {
        // Tens digits follow the data order, and the units digit is the inverse of the box's
        // current state. So an unchecked L sends 21 and a checked FV sends 50, while All, with
        // tens digit 0, sends plain 0 or 1. A view whose id is not one of the six sends nothing.
        switch (checkBox.getId()) {
        case R.id.cb_all:
            if (mAllCheckBox.isChecked()) {
                mWidgetType.getmAccessSysValueInterface().setSysValue(0);
            } else {
                mWidgetType.getmAccessSysValueInterface().setSysValue(1);
            }
            break;

        case R.id.cb_d:
            if (mDCheckBox.isChecked()) {
                mWidgetType.getmAccessSysValueInterface().setSysValue(10);
            } else {
                mWidgetType.getmAccessSysValueInterface().setSysValue(11);
            }
            break;

        case R.id.cb_l:
            if (mLCheckBox.isChecked()) {
                mWidgetType.getmAccessSysValueInterface().setSysValue(20);
            } else {
                mWidgetType.getmAccessSysValueInterface().setSysValue(21);
            }
            break;

        case R.id.cb_s:
            if (mSCheckBox.isChecked()) {
                mWidgetType.getmAccessSysValueInterface().setSysValue(30);
            } else {
                mWidgetType.getmAccessSysValueInterface().setSysValue(31);
            }
            break;

        case R.id.cb_v:
            if (mVCheckBox.isChecked()) {
                mWidgetType.getmAccessSysValueInterface().setSysValue(40);
            } else {
                mWidgetType.getmAccessSysValueInterface().setSysValue(41);
            }
            break;

        case R.id.cb_fv:
            if (mFVCheckBox.isChecked()) {
                mWidgetType.getmAccessSysValueInterface().setSysValue(50);
            } else {
                mWidgetType.getmAccessSysValueInterface().setSysValue(51);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs for every key event reaching any of the boxes, of any key code or action, before
        // the filter below.
        mCustomSettingView.delay();
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // The key listener is set only on the six boxes, so this cast holds for every call.
            CheckBox checkBox = (CheckBox)v;
            setCheckBoxValue(checkBox);
            // Consuming the center-key press keeps the CheckBox from handling it itself; other
            // keys and actions return false and go on to normal handling.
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
            // The box still holds its old state here, so setCheckBoxValue sends the same code a
            // center-key press would.
            setCheckBoxValue(c);
            return true;
        }
        return false;
    }
}

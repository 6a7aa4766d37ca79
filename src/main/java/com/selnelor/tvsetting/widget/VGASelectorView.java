package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

/**
 * VGA row of a setting page (VGALogic's auto adjust): the row's name and its option (string ids
 * of getData()). Without arrows it is an action row: OK calls setSysValue(0), which starts the
 * adjustment and opens the "adjusting" dialog. With arrows, LEFT and RIGHT step through the
 * options with wrap-around and write the index, as a selector row does.
 */
public class VGASelectorView extends RelativeLayout implements WidgetType.Refreshable, View.OnKeyListener,
        View.OnFocusChangeListener {
    private static final String TAG = "VGASelectorView";

    private Context mContext;
    private CustomSettingView mCustomSettingView;
    private WidgetType mWidgetType;

    private View mSelector;
    private TextView menuTxt;
    private TextView mValueTxt;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    private int mIndex = 0;
    private boolean ishasFocus = false;

    public VGASelectorView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                           List<WidgetType> widgetTypelist) {
        super(context);
        mContext = context;
        mCustomSettingView = customSettingView;
        mWidgetType = widgetType;

        if (mWidgetType == null || mWidgetType.getmAccessSysValueInterface() == null) {
            throw new NullPointerException(
                    "mWidgetType is null || mWidgetType.getmAccessDataInterface() is null");
        }

        LayoutInflater.from(getContext()).inflate(R.layout.vga_view, this);
        mSelector = findViewById(R.id.vga_selector);
        menuTxt = (TextView) findViewById(R.id.menu_name_txt);
        menuTxt.setText(mWidgetType.getName());
        mValueTxt = (TextView) findViewById(R.id.menu_btn);
        mLeftArrow = (ImageView) findViewById(R.id.vga_left_img);
        mRightArrow = (ImageView) findViewById(R.id.right_vga_img);

        mSelector.setOnKeyListener(this);
        mSelector.setOnFocusChangeListener(this);

        refreshUI();
    }

    @Override
    public void refreshUI() {
        mIndex = mWidgetType.getmAccessSysValueInterface().getSysValue();
        showOption();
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
     * An index outside the table shows the first option.
     */
    private void showOption() {
        int[] data = mWidgetType.getData();
        if (data == null || data.length == 0) {
            mValueTxt.setText("");
            return;
        }
        if (mIndex < 0 || mIndex >= data.length) {
            mIndex = 0;
        }
        mValueTxt.setText(data[mIndex]);
    }

    private void step(int step) {
        int[] data = mWidgetType.getData();
        if (data == null || data.length == 0) {
            return;
        }
        mIndex = (mIndex + step + data.length) % data.length;
        showOption();
        mWidgetType.getmAccessSysValueInterface().setSysValue(mIndex);
    }

    /**
     * Colour slots of text_colorchange: 2 focused, 0 enabled, 1 disabled. A disabled row takes no
     * focus; a row without arrows hides them.
     */
    private void changeState(boolean isEnable) {
        int slot = isEnable ? (ishasFocus ? 2 : 0) : 1;
        int color = Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[slot]);
        menuTxt.setTextColor(color);
        mValueTxt.setTextColor(color);
        mSelector.setFocusable(isEnable);
        mLeftArrow.setImageResource(isEnable ? R.drawable.selector_arrow_left : R.drawable.selector_view_left_gred);
        mRightArrow.setImageResource(isEnable ? R.drawable.selector_arrow_right : R.drawable.selector_view_right_gred);
        int arrowVisibility = mWidgetType.isIshaveArrow() ? View.VISIBLE : View.INVISIBLE;
        mLeftArrow.setVisibility(arrowVisibility);
        mRightArrow.setVisibility(arrowVisibility);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ishasFocus = hasFocus;
        changeState(mWidgetType.isEnable());
    }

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
                if (mWidgetType.isIshaveArrow()) {
                    step(-1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mWidgetType.isIshaveArrow()) {
                    step(1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!mWidgetType.isIshaveArrow()) {
                    LogHelper.d(TAG, mWidgetType.getName() + " setSysValue 0");
                    mWidgetType.getmAccessSysValueInterface().setSysValue(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}

package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.List;

/**
 * Selector row of a setting page: the row's name and one option of its table. LEFT and RIGHT step
 * through the options, wrapping at both ends, and write the new index through the row's
 * AccessSysValueInterface. The options are string ids (getData()), or plain text for
 * SELECTOR_DYNAMIC_DATA rows (getDynamicData()). A row without arrows is an action row: OK calls
 * setSysValue(0), and the logic behind it opens what the row stands for. VGASelectorView is the
 * same row on the VGA layout.
 */
public class SelectorView extends RelativeLayout implements WidgetType.Refreshable, View.OnKeyListener,
        View.OnFocusChangeListener, View.OnTouchListener {
    private static final String TAG = "SelectorView";

    private Context mContext;
    private CustomSettingView mCustomSettingView;
    private WidgetType mWidgetType;

    private TextView menuTxt;
    /**
     * The focusable part of the row: the value button, or the container around value and arrows.
     */
    private View mSelector;
    private TextView menuBtn;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    /**
     * Position of the shown option in the row's table.
     */
    private int mIndex = 0;
    private boolean ishasFocus = false;

    public SelectorView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                        List<WidgetType> widgetTypelist) {
        this(customSettingView, context, widgetType, R.layout.selector_view, R.id.selector_name_txt,
                R.id.menu_btn, R.id.menu_btn, R.id.left_arrow_img, R.id.right_arrow_img);
    }

    /**
     * Builds the row on a layout with a name, a focusable selector, the value text and two arrows.
     */
    protected SelectorView(CustomSettingView customSettingView, Context context, WidgetType widgetType,
                           int layoutId, int nameId, int selectorId, int valueId, int leftId, int rightId) {
        super(context);
        mContext = context;
        mCustomSettingView = customSettingView;
        mWidgetType = widgetType;

        if (mWidgetType == null || mWidgetType.getmAccessSysValueInterface() == null) {
            throw new NullPointerException(
                    "mWidgetType is null || mWidgetType.getmAccessDataInterface() is null");
        }

        LayoutInflater.from(getContext()).inflate(layoutId, this);
        menuTxt = (TextView) findViewById(nameId);
        menuTxt.setText(mWidgetType.getName());
        mSelector = findViewById(selectorId);
        menuBtn = (TextView) findViewById(valueId);
        mLeftArrow = (ImageView) findViewById(leftId);
        mRightArrow = (ImageView) findViewById(rightId);

        mSelector.setOnKeyListener(this);
        mSelector.setOnFocusChangeListener(this);
        mLeftArrow.setOnTouchListener(this);
        mRightArrow.setOnTouchListener(this);

        refreshUI();
    }

    /**
     * Rereads the index from the logic, shows its option and recolours the row for its enable
     * state.
     */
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

    private int getOptionCount() {
        if (mWidgetType.getType() == MenuItem.ViewType.SELECTOR_DYNAMIC_DATA) {
            return mWidgetType.getDynamicData() == null ? 0 : mWidgetType.getDynamicData().length;
        }
        return mWidgetType.getData() == null ? 0 : mWidgetType.getData().length;
    }

    /**
     * An index outside the table shows the first option, and stepping goes on from there.
     */
    private void showOption() {
        int count = getOptionCount();
        if (count == 0) {
            menuBtn.setText("");
            return;
        }
        if (mIndex < 0 || mIndex >= count) {
            mIndex = 0;
        }
        if (mWidgetType.getType() == MenuItem.ViewType.SELECTOR_DYNAMIC_DATA) {
            menuBtn.setText(mWidgetType.getDynamicData()[mIndex]);
        } else if ((mWidgetType.getData()[mIndex] >>> 24) == 0x7f) {
            menuBtn.setText(mWidgetType.getData()[mIndex]);
        } else {
            // Not an app string id: a row of plain numbers (Power Time's channel numbers).
            menuBtn.setText(String.valueOf(mWidgetType.getData()[mIndex]));
        }
    }

    /**
     * Moves by step (-1 or +1) with wrap-around, shows the option and writes the index.
     */
    private void step(int step) {
        int count = getOptionCount();
        if (count == 0) {
            return;
        }
        mIndex = (mIndex + step + count) % count;
        showOption();
        LogHelper.d(TAG, mWidgetType.getName() + " setSysValue " + mIndex);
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
        menuBtn.setTextColor(color);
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
        // UP and DOWN belong to the page, which also restarts its auto-close timer.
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
                    mWidgetType.getmAccessSysValueInterface().setSysValue(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || !mWidgetType.isEnable()
                || !mWidgetType.isIshaveArrow()) {
            return false;
        }
        mCustomSettingView.delay();
        mSelector.requestFocus();
        step(v == mLeftArrow ? -1 : 1);
        return true;
    }
}

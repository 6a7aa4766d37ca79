/*
 * A settings row that pairs a label with a check box and reads the box's state from DataManager's
 * array data for the menu item. A D-pad center press or a touch writes the inverted value back
 * through DataManager. It then asks the handler to rebuild the parent group instead of relying on
 * the box's own toggle. The background drawable is picked from the box's enabled, checked and
 * focused states whenever focus or the checked state changes. The menu item, data manager and
 * handler all come from the four-argument constructor.
 */
package com.selnelor.tvsetting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.MenuItem;

import java.util.Arrays;
import java.util.List;

public class CheckBoxRatingView extends RelativeLayout
        implements View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {
    private static final String TAG = "CheckBoxRatingView";
    private CheckBox mCheckBox;
    private DataManager mDataManager;
    private MenuItem mMenuItem;
    private TextView mText;
    private int[] mDataLength;
    private Context mContext;
    private Handler mHandler;

    /**
     * Inflates nothing and leaves the menu item, data manager and handler null, so this instance
     * has no label or check box.
     */
    public CheckBoxRatingView(Context context) {
        super(context);
        mContext = context;
    }

    public CheckBoxRatingView(Context context, MenuItem menuItem, DataManager dataManager, Handler handler) {
        super(context);
        mMenuItem = menuItem;
        mDataManager = dataManager;
        mContext = context;
        mHandler = handler;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.check_rating_view, this);
        mText = (TextView) findViewById(R.id.cb_name_txt);
        mText.setText(mMenuItem.getName());
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mCheckBox.setOnFocusChangeListener(this);
        mCheckBox.setOnKeyListener(this);
        mCheckBox.setOnTouchListener(this);
        // Only element 0 of this array is read, in changeSrsState.
        mDataLength = mDataManager.getArrayData(mMenuItem.getGroupType(), mMenuItem.getId());
        changeSrsState(mDataLength);
    }

    /**
     * Any first element above zero counts as checked, so {2} checks the box while {0} or {-1}
     * leaves it unchecked. A null array keeps the layout's default state.
     */
    private void changeSrsState(int[] data) {
        if (data != null) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "data :" + Arrays.toString(data));
            mCheckBox.setChecked(data[0] > 0);
            changeCheckedStatus(mCheckBox, mCheckBox.isChecked());
        }
    }

    private void sendRefreshUI() {
        // keep only this item focusable and ask the handler to refresh the parent group
        if (mHandler != null) {
            // Every sibling in the parent group, including this item, is marked unfocusable first,
            // so after the loop this item is the only focusable one.
            List<MenuItem> items = mMenuItem.getParent().getChildrenItem();
            for (MenuItem item: items) {
                item.setFocusable(false);
            }
            mMenuItem.setFocusable(true);
            // Message what 1 carries the parent MenuItem as obj. When mHandler is null, callers
            // still store the value but no refresh is requested.
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = mMenuItem.getParent();
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.checkbox) {
            changeFocusStatus(mCheckBox, hasFocus);
        }
    }

    /**
     * Enabled boxes use focus_checked or focus_uncheck with focus, and unfocus_checked_blue or
     * unfocus_uncheck without it. Disabled boxes use the disable variants whatever their focus.
     */
    private void changeFocusStatus(CheckBox checkbox, boolean hasFocus) {
        if (checkbox.isEnabled()) {
            if (hasFocus) {
                if (checkbox.isChecked()) {
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.focus_checked));
                } else {
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.focus_uncheck));
                }
            } else {
                if (checkbox.isChecked()) {
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_blue));
                } else {
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck));
                }
            }
        } else {
            if (checkbox.isChecked()) {
                checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_disable));
            } else {
                checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck_disable));
            }
        }
    }

    @SuppressLint("NewApi")
    private void changeCheckedStatus(CheckBox checkbox, boolean checked) {
        if (checkbox.isEnabled()) {
            if (checked) {
                if(checkbox.hasFocus()){
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.focus_checked));
                }else{
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_blue));
                }
            } else {
                if(checkbox.hasFocus()){
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.focus_uncheck));
                }else{
                    checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck));
                }
            }
        } else {
            if (checkbox.isChecked()) {
                checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_checked_disable));
            } else {
                checkbox.setBackground(mContext.getResources().getDrawable(R.drawable.unfocus_uncheck_disable));
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the down event of the center key is consumed. Other keys return false, so D-pad
        // navigation still moves focus.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "onKey checked" + mCheckBox.isChecked());
            if (view.getId() == R.id.checkbox) {
                // The stored value is the inverse of the current state: checked writes 0 and
                // unchecked writes 1. The box itself is not toggled here.
                if (mCheckBox.isChecked()) {
                    mDataManager.setData(mMenuItem.getGroupType(), mMenuItem.getId(), 0);
                } else {
                    mDataManager.setData(mMenuItem.getGroupType(), mMenuItem.getId(), 1);
                }
                sendRefreshUI();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On a touch down the box is repainted as toggled and focused, and the inverse of its
        // current state is written (checked becomes 0). Returning true keeps the check box's own
        // handling from receiving this down event.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                changeCheckedStatus(checkBox,!checkBox.isChecked());
                changeFocusStatus(checkBox,true);
                mDataManager.setData(mMenuItem.getGroupType(), mMenuItem.getId(), checkBox.isChecked() ? 0 : 1);
                sendRefreshUI();
                return true;
            }
        }
        return false;
    }
}

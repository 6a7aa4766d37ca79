/*
 * A settings row with a title and an on/off switch bound to one DataManager value, keyed by the
 * menu item's group type and id. The constructor inflates the layout, wires the switch's key,
 * focus and click listeners and registers the row for refreshes. It then loads the current value
 * and state, and refresh reloads them the same way. Clicks and left/right keys write 1 or 0 back
 * through setSysValue and update the switch.
 */
package com.selnelor.tvsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.DataRefreshListener;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.util.DataUtil;

public class CheckBoxView extends LinearLayout implements View.OnKeyListener, View.OnFocusChangeListener,
        View.OnClickListener, DataRefreshListener {
    private static final String TAG = "CheckBoxView";
    private Context mContext = null;
    private TextView mCheckTextView = null;
    private Switch mCheckSwitch = null;
    private MenuItem mMenuItem = null;
    private DataManager mDataManager = null;
    /**
     * Cached switch state, true when the stored value is 1.
     */
    private boolean isOpen = false;
    private RelativeLayout mCheckLayout = null;
    private Handler mHandler=null;

    public CheckBoxView(Context context, MenuItem item,Handler handler, DataManager dataManager) {
        super(context);
        mDataManager = dataManager;
        mMenuItem = item;
        mContext = context;
        mHandler=handler;
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater factory = LayoutInflater.from(mContext);
        factory.inflate(R.layout.checkbox_view, this);
        mCheckTextView = (TextView) findViewById(R.id.checkbox_title);
        mCheckSwitch = (Switch) findViewById(R.id.check_status);
        mCheckLayout = (RelativeLayout) findViewById(R.id.check_layout);
        mCheckSwitch.setOnKeyListener(this);
        mCheckSwitch.setOnFocusChangeListener(this);
        mCheckSwitch.setOnClickListener(this);
        // Registers this row as the DataRefreshListener for its own group type and id.
        mDataManager.setDataRefreshListener(mMenuItem.getGroupType(),mMenuItem.getId(), this);
    }

    private void initData() {
        int status = mDataManager.getSysValue(mMenuItem.getGroupType(), mMenuItem.getId());
        mCheckTextView.setText(mMenuItem.getName());
        isOpen = DataUtil.switchIndexToBool(status);
        mCheckSwitch.setChecked(isOpen);

        // Visibility starts as shown, so a view hidden by an earlier refresh shows again once its
        // state allows. A null state leaves the item enabled.
        boolean isshow = true;
        boolean isenable = true;
        DataUtil.ItemStateEnum state = mDataManager.getItemState(mMenuItem.getGroupType(), mMenuItem.getId());
        // an item marked hidden in the menu definition stays hidden
        state = mMenuItem.getStatus() == DataUtil.ViewType.HIDE ? DataUtil.ItemStateEnum.HIDE : state;
        // Each state sets only one flag: DISABLE keeps the row visible but greyed out, while HIDE
        // removes it whatever the enable flag is.
        if (state != null) {
            switch (state) {
                case ENABLE:
                    isenable = true;
                    break;
                case DISABLE:
                    isenable = false;
                    break;
                case HIDE:
                    isshow = false;
                    break;
            }
        }
        // The enable flag is stored on the menu item so onFocusChange can skip highlighting a
        // disabled row.
        mMenuItem.setEnable(isenable);
        if (isshow) {
            setVisibility(View.VISIBLE);
            mCheckSwitch.setFocusable(isenable);
            mCheckSwitch.setClickable(isenable);
            setEnabled(isenable);
            if (isenable) {
                // text_colorchange holds color strings: index 0 for enabled text, index 1 for
                // disabled.
                int color = Color
                        .parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[0]);
                mCheckTextView.setTextColor(color);
            } else {
                int color = Color
                        .parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]);
                mCheckTextView.setTextColor(color);
            }
        } else {
            // GONE also frees the row's space in the parent layout, unlike INVISIBLE.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mMenuItem.getEnable()) {
            if (hasFocus) {
                mCheckLayout.setBackgroundColor(mContext.getResources().getColor(R.color.selct_back_color));

            } else {
                mCheckLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
        }
    }

    @Override
    public void onClick(View v) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onClick");
        // Toggles the cached state rather than reading the switch, so isOpen must stay in step
        // with what was last written.
        isOpen = !isOpen;
        changeSwitch();
    }

    /**
     * Writes the desired state as 1 or 0. The result code is only logged, and the switch is
     * updated regardless. Returns true every time, so onKey consumes left and right keys.
     */
    private boolean changeSwitch() {
        int ret = mDataManager.setSysValue(mMenuItem.getGroupType(), mMenuItem.getId(),
                DataUtil.switchBoolToIndex(isOpen));
        LogHelper.debug("HiTvApp_Setting_", TAG, mMenuItem.getId() + " setSysValue and result:" + ret);
        mCheckSwitch.setChecked(isOpen);
        // Turning on ID_More_Single_Listen also posts message 8 to the owner's handler after 500
        // ms.
        if (isOpen && mMenuItem.getId().equals("ID_More_Single_Listen")) {
            mHandler.sendEmptyMessageDelayed(8, 500);
        }
        return true;
    }

    @Override
    public void refresh() {
        initData();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "onKey keycode = " + keyCode);
        // Only key-down events act; key-up and other actions fall through to false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Left always switches off and right always switches on, writing the value again
                // even when it is already set.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    isOpen = false;
                    return changeSwitch();
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    isOpen = true;
                    return changeSwitch();
                // Back is not consumed, so the parent can handle it.
                case KeyEvent.KEYCODE_BACK:
                    LogHelper.debug("HiTvApp_Setting_", TAG, "on key back!");
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}

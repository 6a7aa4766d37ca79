/*
 * Shows one multiple-choice menu setting as a title and a button holding the current option text;
 * D-pad keys on the title or touches on the arrow images cycle the options. The constructor builds
 * and fills the view only when the application context is MyApplication. refresh rebuilds the
 * option list through initData, applies the DataManager state and reads the current index. Moving
 * to another option writes the index back through DataManager or, for the install-location item,
 * posts it to the handler. When type is 1, the handler also gets message 0 five seconds after the
 * last input, or at once on Back or Menu.
 */
package com.selnelor.tvsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.DataRefreshListener;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.interfaces.ViewAddableInterface;
import com.selnelor.tvsetting.main.MyApplication;
import com.selnelor.tvsetting.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectorView extends RelativeLayout implements View.OnKeyListener,
        View.OnFocusChangeListener, View.OnTouchListener, DataRefreshListener,ViewAddableInterface {
    private static final String TAG = "SelectorView";

    private TextView menuTitle;

    private Button menuValue;

    private Handler mHandler;

    private DataManager mDataManager;

    private Context mContext;

    /**
     * Option labels in display order; mItemIndex indexes into this array.
     */
    private String[] data;

    private MenuItem mMenuItem;

    /**
     * Index of the option shown; moves wrap around both ends of data.
     */
    private int mItemIndex = 0;

    private boolean isAddedToWmanager = false;


    /**
     * Only the value 1 turns on the five-second timer in delay and the immediate message 0 on Back
     * or Menu.
     */
    private int type = 0;

    private MyApplication mApplication;

    public SelectorView(Context context, MenuItem menuItem,
            DataManager manager, Handler handler, int index) {
        super(context);
        mContext = context;
        mMenuItem = menuItem;
        mDataManager = manager;
        mHandler = handler;
        type = index;

        // With any other application context no views are inflated and refresh never runs, so the
        // view stays empty.
        Context appContext = context.getApplicationContext();
        if (appContext instanceof MyApplication) {
            mApplication = (MyApplication) appContext;

            initView();
            refresh();
        }
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.selector_view, this);
        findViewById(R.id.left_arrow_img).setOnTouchListener(this);
        findViewById(R.id.right_arrow_img).setOnTouchListener(this);
        menuTitle = (TextView) findViewById(R.id.selector_name_txt);
        menuValue = (Button) findViewById(R.id.menu_btn);
        menuTitle.setText(mMenuItem.getName());

        // The install-location row gets a fixed 360-pixel title width and a button area that fills
        // the rest of the parent width.
        if ("Preferred_Install_Location".equals(mMenuItem.getId())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(360,LayoutParams.WRAP_CONTENT);
            menuTitle.setLayoutParams(params);

            RelativeLayout.LayoutParams buttonparams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            findViewById(R.id.button_layout).setLayoutParams(buttonparams);
        }

         // Only the title takes focus and keys; the button just displays the chosen text.
         menuValue.setFocusable(false);
        menuTitle.setOnKeyListener(this);
        menuTitle.setOnFocusChangeListener(this);
        mDataManager.setDataRefreshListener(mMenuItem.getGroupType(),
                mMenuItem.getId(), this);
    }

    /**
     * Each call restarts the popup timer, then collects the names of non-hidden children. For each
     * one it records, under the parent id in the application's shared map, the child's position in
     * the full child list mapped to its id: with children A, hidden B and C, the map gets 0 to A
     * and 2 to C while data holds A and C. The whole map is then handed to DataManager. If no
     * child is visible, the options come from DataManager.getItems instead.
     */
    public void initData() {
        delay();
        ArrayList<String> arrayListData = new ArrayList<String>();
        for (int i = 0; i < mMenuItem.getChildrenItem().size(); i++) {
            if (mMenuItem.getChildrenItem().get(i).getType() == DataUtil.ViewType.HIDE) {
                continue;
            }

            String value = mMenuItem.getChildrenItem().get(i).getName();
            arrayListData.add(value);

            String itemID = mMenuItem.getChildrenItem().get(i).getId();
            String parentID = mMenuItem.getId();
            if (mApplication.getTvMenuItemInterface().containsKey(parentID)) {
                @SuppressWarnings("unchecked")
                Map<Integer, String> tvMenuMaps = (Map<Integer, String>) mApplication
                        .getTvMenuItemInterface().get(parentID);
                tvMenuMaps.put(i, itemID);
            } else {
                Map<Integer, String> tvMenuMaps = new HashMap<Integer, String>();
                tvMenuMaps.put(i, itemID);
                mApplication.setTvMenuItemInterface(parentID, tvMenuMaps);
            }
        }
        mDataManager.setIndexMap(mApplication.getTvMenuItemInterface());
        if (arrayListData.size() != 0) {
            data = new String[arrayListData.size()];
            arrayListData.toArray(data);
        } else {
            data = mDataManager.getItems(mMenuItem.getGroupType(),
                    mMenuItem.getId());
        }
    }

    /**
     * With one option or fewer nothing changes, yet true is still returned so the key is consumed.
     * Otherwise the index wraps: from index 0 of three options it goes to 2.
     */
    public boolean moveToPreviousOption() {
        if (data.length > 1) {
            mItemIndex--;
            if (mItemIndex < 0) {
                mItemIndex = data.length - 1;
            }
            setValue();
        }
        return true;
    }

    /**
     * Mirror of moveToPreviousOption: from the last of three options, index 2, it wraps to 0.
     */
    public boolean moveToNextOption() {
        if (data.length > 1) {
            mItemIndex++;
            if (mItemIndex >= data.length) {
                mItemIndex = 0;
            }
            setValue();
        }
        return true;
    }

    /**
     * The install-location choice is not written through DataManager; message 5 carries the new
     * index in arg1 to the handler. Every other item stores the index as its system value.
     */
    private void setValue() {
        menuValue.setText(data[mItemIndex]);
        if ("Preferred_Install_Location".equals(mMenuItem.getId())) {
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = mItemIndex;
            LogHelper.debug("HiTvApp_Setting_", TAG, "mItemIndex " + mItemIndex);
            mHandler.sendMessage(msg);
        } else {
            int ret = mDataManager.setSysValue(mMenuItem.getGroupType(),
                    mMenuItem.getId(), mItemIndex);
            LogHelper.debug("HiTvApp_Setting_", TAG, mMenuItem.getId()
                    + " setSysValue and result:" + ret);
        }
    }

    /**
     * The install-location row never shows the focus highlight. Disabled rows only get the grey
     * color entry, and their background is left as it was.
     */
    @SuppressWarnings("deprecation")
    public void onFocusChange(View v, boolean hasFocus) {
        if (mMenuItem.getEnable()) {
            if ("Preferred_Install_Location".equals(mMenuItem.getId())) {
                findViewById(R.id.button_layout).setBackgroundColor(
                        mContext.getResources().getColor(R.color.transparent));
            } else if (hasFocus) {
                findViewById(R.id.button_layout).setBackgroundColor(
                        mContext.getResources().getColor(R.color.selct_back_color));
            } else {
                findViewById(R.id.button_layout).setBackgroundColor(
                        mContext.getResources().getColor(R.color.transparent));
            }
        } else {
            menuTitle.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
            menuValue.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
        }

    }

    /**
     * Any key-down restarts the popup timer. Back and Menu also send message 0 at once when type
     * is 1 but return false, so the framework still handles them. Left and right play the key
     * sound and return the move result, which is always true.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            delay();
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                LogHelper.debug("HiTvApp_Setting_", TAG, "on key back!");
                if (type == 1) {
                    mHandler.sendEmptyMessage(0);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                halApi.playSoundEffect(mContext);
                return moveToPreviousOption();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                halApi.playSoundEffect(mContext);
                return moveToNextOption();
            default:
                break;
            }
        }
        return false;
    }

    /**
     * Acts only on a press; for a disabled item arrow touches return false and the event is not
     * consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        switch (v.getId()) {
        case R.id.left_arrow_img: {
            if (mMenuItem.getEnable()) {
                menuValue.requestFocus();
                return moveToPreviousOption();
            }
            break;
        }
        case R.id.right_arrow_img: {
            if (mMenuItem.getEnable()) {
                menuValue.requestFocus();
                return moveToNextOption();
            }
            break;
        }
        default:
            break;
        }
        return false;
    }

    /**
     * initData runs first, so data is rebuilt on every refresh. A HIDE status on the menu item
     * overrides the DataManager state. DISABLE makes the row grey and unfocusable, HIDE sets it to
     * GONE without reading the value, and null or other states leave it enabled. The result is
     * stored on the menu item for the touch and focus handlers.
     */
    @Override
    public void refresh() {
        initData();

        DataUtil.ItemStateEnum state;
        boolean enable;
        boolean isVisibility;
        state = mDataManager.getItemState(mMenuItem.getGroupType(),
                mMenuItem.getId());
        state = (mMenuItem.getStatus() == DataUtil.ViewType.HIDE) ? DataUtil.ItemStateEnum.HIDE
                : state;
        enable = true;
        isVisibility = true;
        if (state != null) {
            switch (state) {
            case DISABLE:
                enable = false;
                break;
            case HIDE:
                isVisibility = false;
                break;
            default:
                break;
            }
        }
        mMenuItem.setEnable(enable);
        if (isVisibility) {
            setVisibility(VISIBLE);
            refreshMenuUI(enable);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Color entry 0 is used for enabled text and entry 1 for disabled text. The install-location
     * index comes from the global setting default_install_location, which defaults to 0; other
     * items read their system value. An index outside data, such as -1 or 3 with three options,
     * shows the first option while mItemIndex keeps the raw value, so the next move from 3 wraps
     * to 0.
     */
    private void refreshMenuUI(boolean isEnaled) {
        menuTitle.setFocusable(isEnaled);
        setEnabled(isEnaled);
        if (!isEnaled) {
            menuTitle.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
            menuValue.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
        } else {
            menuTitle.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[0]));
            menuValue.setTextColor(Color.parseColor(mContext.getResources().getStringArray(R.array.text_colorchange)[0]));
        }
        if ("Preferred_Install_Location".equals(mMenuItem.getId())) {
            mItemIndex = Settings.Global.getInt(
                    mContext.getContentResolver(),
                    "default_install_location", 0);
        } else {
            mItemIndex = mDataManager.getSysValue(mMenuItem.getGroupType(),
                    mMenuItem.getId());
        }

        LogHelper.debug("HiTvApp_Setting_", TAG, "refresh mItemIndex " + mItemIndex + " data.length:" + data.length);
        if ((mItemIndex >= 0) && (mItemIndex < data.length)) {
            menuValue.setText(data[mItemIndex]);
            LogHelper.debug("HiTvApp_Setting_", TAG, "selectorView menuValue = " + data[mItemIndex]);
        }else{
            menuValue.setText(data[0]);
        }
    }

    /**
     * Posts message 0 after 5000 ms without removing earlier posts; removeMsg cancels every
     * pending message 0.
     */
    @Override
    public void sendDisappearMsg() {
        mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
    }
    @Override
    public void removeMsg() {
        mHandler.removeMessages(0);
    }
    /**
     * Restarts the five-second countdown, for popup views only: any pending message 0 is removed
     * before a new one is posted, so only the latest input counts.
     */
    public void delay() {
        if (type != 1) {
            return;
        }
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
    }
    /**
     * The view only stores this flag; the caller sets it when it adds the view to a window.
     */
    @Override
    public boolean isAddedToWmanager() {
        return isAddedToWmanager;
    }
    @Override
    public void setAddedToWmanager(boolean isAddToWmanager) {
        isAddedToWmanager = isAddToWmanager;

    }
    /**
     * Window position and size come from dimension resources, truncated to whole pixels.
     */
    @Override
    public int getViewAddableX() {
        return (int) getResources().getDimension(R.dimen.menu_view_x);
    }
    @Override
    public int getViewAddableY() {
        return (int) getResources().getDimension(R.dimen.menu_view_y);
    }
    @Override
    public int getViewAddableWidth() {
        return (int) getResources().getDimension(R.dimen.menu_view_weidth);
    }
    @Override
    public int getViewAddableHeight() {
        return (int) getResources().getDimension(R.dimen.menu_view_height);
    }
}

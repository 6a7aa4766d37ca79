package com.selnelor.tvsetting.hotkey.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.model.WidgetType;
import com.selnelor.tvsetting.interfaces.ViewAddableInterface;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * The hot-key overlay that SettingService adds to the window manager: the first selector of the
 * logic's widget list, with its title and current option. Left and right step through the options
 * (wrapping) and write each one through the selector's AccessSysValueInterface; next() steps
 * forward the same way. The overlay removes itself from the window manager a few seconds after it
 * was added or last used, or at once on Back.
 */
public class MenuView extends LinearLayout implements ViewAddableInterface {
    private static final String TAG = "MenuView";
    private static final int MSG_DISAPPEAR = 0;
    private static final int DISAPPEAR_DELAY = 5 * 1000;

    private Context mContext;
    private WidgetType.AccessSysValueInterface mAccess;
    /** Labels of the options, from the string ids of the selector's data. */
    private String[] mData;
    private int mIndex;
    private boolean isAddedToWmanager = false;
    private TextView mValueTxt;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISAPPEAR) {
                disappear();
            }
        }
    };

    public MenuView(Context context, InterfaceHotkeyLogic logic) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.button_hotkey_view, this);
        TextView titleTxt = (TextView) findViewById(R.id.menu_title_txt);
        mValueTxt = (TextView) findViewById(R.id.menu_btn);
        setFocusable(true);

        WidgetType widget = logic.getWidgetList().get(0);
        titleTxt.setText(widget.getName());
        int[] data = widget.getData();
        mData = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            mData[i] = context.getString(data[i]);
        }
        mAccess = widget.getmAccessSysValueInterface();
        mIndex = widget.getOffset();
        showSysValue();
        LogHelper.d(TAG, widget.getName() + " index = " + mIndex);
    }

    /** The service keeps this view: each time it is shown again it shows the value set now. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showSysValue();
    }

    private void showSysValue() {
        if (mAccess != null) {
            mIndex = mAccess.getSysValue();
        }
        // A value outside the options shows the first one.
        if (mIndex < 0 || mIndex >= mData.length) {
            mIndex = 0;
        }
        if (mData.length > 0) {
            mValueTxt.setText(mData[mIndex]);
        }
    }

    /**
     * Steps to the next option, wrapping after the last, and writes it.
     */
    public void next() {
        if (mData.length == 0) {
            return;
        }
        mIndex = (mIndex + 1) % mData.length;
        setValue();
    }

    private void previous() {
        if (mData.length == 0) {
            return;
        }
        mIndex = (mIndex - 1 + mData.length) % mData.length;
        setValue();
    }

    private void setValue() {
        mValueTxt.setText(mData[mIndex]);
        if (mAccess != null) {
            int ret = mAccess.setSysValue(mIndex);
            LogHelper.d(TAG, "setSysValue " + mIndex + " ret = " + ret);
        }
        restartDisappear();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                previous();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                next();
                return true;
            case KeyEvent.KEYCODE_BACK:
                disappear();
                return true;
            default:
                restartDisappear();
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void restartDisappear() {
        if (isAddedToWmanager) {
            removeMsg();
            sendDisappearMsg();
        }
    }

    /**
     * Takes the overlay off the screen the way SettingService.removeView does: the pending message
     * is dropped, the view removed from the window manager and the flag cleared.
     */
    private void disappear() {
        if (!isAddedToWmanager) {
            return;
        }
        removeMsg();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        setAddedToWmanager(false);
    }

    @Override
    public void sendDisappearMsg() {
        mHandler.sendEmptyMessageDelayed(MSG_DISAPPEAR, DISAPPEAR_DELAY);
    }

    @Override
    public void removeMsg() {
        mHandler.removeMessages(MSG_DISAPPEAR);
    }

    @Override
    public boolean isAddedToWmanager() {
        return isAddedToWmanager;
    }

    @Override
    public void setAddedToWmanager(boolean isAddedToWmanager) {
        this.isAddedToWmanager = isAddedToWmanager;
    }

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

/*
 * Shows a single floating quick-setting selector for picture, sound, display or MTS mode on top of
 * other windows. showQuickSetting records the requested mode id and loads the quick_setting menu
 * tree if needed. quickLogic then picks the mode, applies source checks and calls menuCreate.
 * menuCreate either adds a new selector window, after removing any other shown selector, or
 * advances an already shown one to its next option. Views created here are kept in mViewList, so
 * removeAllViews, also triggered through mHandler, can take them down.
 */
package com.selnelor.tvsetting.hotkey;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.ViewAddableInterface;
import com.selnelor.tvsetting.main.MyApplication;
import com.selnelor.tvsetting.util.MyAsyncTask;
import com.selnelor.tvsetting.util.XmlUtil;
import com.selnelor.tvsetting.view.SelectorView;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingViewManager {

    private static final String TAG = "QuickSettingViewManager";

    private Context mContext;
    private WindowManager mWindowManager;

    /**
     * Every selector ever created, including replaced MTS views; removeAllViews walks it and
     * removes only those marked as added.
     */
    private List<ViewAddableInterface> mViewList = null;

    private SelectorView mDisplayMenuView;
    private SelectorView mPictureMenuView;
    private SelectorView mSoundMenuView;
    private SelectorView mMtsMenuView;
    /**
     * Snapshot of the full MTS child list taken on first use, because getMtsMode later clears and
     * refills the shared menu item's children.
     */
    private List<MenuItem> mtsChildrenMenuItems = null;
    private DataManager mDataManager;
    private WindowManager.LayoutParams mParams;
    private boolean parseFinished = false;

    /**
     * Read by quickLogic, including from the parse callback, so the id set by the latest
     * showQuickSetting call wins.
     */
    private String mCurrentModelId = "";

    public QuickSettingViewManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mViewList = new ArrayList<ViewAddableInterface>();

        mDataManager = DataManager.getInstance();
    }

    public void showQuickSetting(String modelId) {
        mCurrentModelId = modelId;
        // A null submenu means the quick_setting XML has not been parsed yet; quickLogic then runs
        // from the parse-finished callback instead of right away.
        if (MyApplication.getInstance().getSubMenuItem("ID_Quick_Setting") == null) {
            XmlUtil.startSyncParser(mContext, "quick_setting",
                    new MyAsyncTask.OnParseStatusListener() {
                        @Override
                        public void onParseFinished() {
                            parseFinished = true;
                            quickLogic();
                        }
                    });
        } else {
            quickLogic();
        }
    }

    private void quickLogic() {
        if (TextUtils.isEmpty(mCurrentModelId)) {
            return;
        }
        if ("ID_Display_Mode".equals(mCurrentModelId)) {
            displayLogic();
        } else if ("ID_Sound_Mode".equals(mCurrentModelId)) {
            mSoundMenuView = menuCreate(mSoundMenuView, "ID_Sound_Mode");
        } else if ("ID_Picture_Mode_Select".equals(mCurrentModelId)) {
            mPictureMenuView = menuCreate(mPictureMenuView, "ID_Picture_Mode_Select");
        } else if ("ID_Mts_Mode".equals(mCurrentModelId)) {
            nicamLogic();
        } else {
            LogHelper.debug("HiTvApp_Setting_", TAG,
                    "modelID is not diaplayMode/pictureMode/soundMode/MTSMode.");
            return;
        }
    }

    /**
     * The MTS selector is offered only when isATVSource is true and isTTXVisible is false;
     * otherwise the key press does nothing.
     */
    private void nicamLogic() {
        if (!halApi.isATVSource() || SourceManagerInterface.isTTXVisible()) {
            return;
        }
        mMtsMenuView = menuCreate(mMtsMenuView, "ID_Mts_Mode");
    }

    private void displayLogic() {
        TimingInfo mInfo = SourceManagerInterface.getTimingInfo();
        // A timing height of 2160 or more counts as 4K, and the display-mode menu is then never
        // shown; below that it also needs source id 13 or a full-window picture.
        boolean is4K = (mInfo.getiHeight() >= 2160) ? true : false;
        LogHelper.debug("HiTvApp_Setting_", TAG, "is 4K : " + is4K);

        if (!is4K && (SourceManagerInterface.getCurSourceId() == 13
                || SourceManagerInterface.isFullWindow())) {
            mDisplayMenuView = menuCreate(mDisplayMenuView, "ID_Display_Mode");
        }
    }

    /**
     * For non-MTS modes the view is built once and reused. For MTS a new view is built whenever
     * none exists or the current one is not on screen, so its options follow the current MTS list.
     * If the view is not shown, all selectors are removed first and this one is added; if it is
     * shown, the press moves it to its next option.
     */
    private SelectorView menuCreate(SelectorView view, String model) {
        MenuItem item = new MenuItem();
        if (null == view && (!"ID_Mts_Mode".equals(model))) {
            item = MenuItem.getItemById(
                    MyApplication.getInstance().getSubMenuItem("ID_Quick_Setting"), model)
                    .orElse(item);
            view = new SelectorView(mContext, item, mDataManager,
                    mHandler, 1);
            mViewList.add(view);
        }

        if ((("ID_Mts_Mode".equals(model)) && ((null == view)
                || (null != view && !view.isAddedToWmanager())))) {
            LogHelper.debug("HiTvApp_Setting_", TAG, "quickSetting create mts view");
            item = MenuItem.getItemById(
                    MyApplication.getInstance().getSubMenuItem("ID_Quick_Setting"), model)
                    .orElse(item);
            if (mtsChildrenMenuItems == null) {
                mtsChildrenMenuItems = new ArrayList<MenuItem>();
                mtsChildrenMenuItems.addAll(item.getChildrenItem());
            }

            item = getMtsMode(item);
            view = new SelectorView(mContext, item, mDataManager, mHandler,
                    1);
            mViewList.add(view);
        }

        if (!view.isAddedToWmanager()) {
            LogHelper.debug("HiTvApp_Setting_", TAG, " removeAllViews()");
            removeAllViews();
            createView(view);
            LogHelper.debug("HiTvApp_Setting_", TAG, "quickSetting view create successfully");
        } else {
            view.moveToNextOption();
        }

        return view;
    }

    /**
     * Rebuilds the item's children from the available MTS modes, using each mode value as an index
     * into the snapshot. For example, a mode list of [0, 2] keeps the first and third original
     * children. A value outside the snapshot's range throws IndexOutOfBoundsException.
     */
    private MenuItem getMtsMode(MenuItem mFather) {
        ArrayList<Integer> modeList = ATVChannelInterface.getMtsModeList();
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        for (int i = 0; i < modeList.size(); i++) {
            menuItemList.add(mtsChildrenMenuItems.get(modeList.get(i)));
        }

        mFather.getChildrenItem().clear();
        mFather.getChildrenItem().addAll(menuItemList);
        return mFather;
    }

    /**
     * Passed to every SelectorView; a message with what MSG_REMOVE_ALL_VIEW takes down all shown
     * selectors, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REMOVE_ALL_VIEW:
                removeAllViews();
                break;

            default:
                break;
            }

        }
    };

    public static final int MSG_REMOVE_ALL_VIEW = 0;

    /**
     * Clears the added flag before removing each window and skips entries not marked as added, so
     * a second call removes nothing.
     */
    public void removeAllViews() {
        for (int i = 0; i < mViewList.size(); i++) {
            if (mViewList.get(i).isAddedToWmanager()) {
                ViewAddableInterface viewAddableInterface = mViewList.get(i);
                viewAddableInterface.setAddedToWmanager(false);
                if (viewAddableInterface instanceof View) {
                    mWindowManager.removeView((View) viewAddableInterface);
                }
            }
        }

    }

    private void removeView(ViewAddableInterface view) {
        if (view != null) {
            if (view.isAddedToWmanager()) {
                // remove all message
                view.removeMsg();
                if (view instanceof View) {
                    mWindowManager.removeView((View) view);
                }
                view.setAddedToWmanager(false);
            }
        }
    }

    /**
     * Adds the view as its own TYPE_PHONE overlay window, placed and sized from the view's
     * getters. FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
     * FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window as outside events.
     */
    private void createView(ViewAddableInterface view) {
        if (view != null) {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            mParams.x = view.getViewAddableX();
            mParams.y = view.getViewAddableY();
            mParams.width = view.getViewAddableWidth();
            mParams.height = view.getViewAddableHeight();

            // Keeps an already shown view from being added twice; the flag is set only after
            // addView, so removeAllViews sees the window as present.
            if (!view.isAddedToWmanager()) {
                if (view instanceof View) {
                    mWindowManager.addView((View) view, mParams);
                }

                view.sendDisappearMsg();
                view.setAddedToWmanager(true);
            }
        }
    }
}

/*
 * Renders the children of one settings MenuItem as a vertical column of rows, choosing a row
 * widget for each item's type, and moves into submenus in place. initView stores the context, data
 * manager, title view and outer handler, then builds the first menu. Each row is given the
 * internal mRefreshHandler. Its messages open a child menu through refreshViewData, which parses
 * an include XML asynchronously when the submenu is not cached. They also put the "ID_Lock" item
 * behind a PIN dialog, or pass codes 2, 3, 8 and 10 on to the outer handler. Each menu opened is
 * pushed onto the application's current page list, and up/down keys wrap focus between the first
 * and last focusable rows.
 */
package com.selnelor.tvsetting.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.hal.halApi;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.main.MyApplication;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.MyAsyncTask;
import com.selnelor.tvsetting.util.XmlUtil;
import com.selnelor.tvsetting.widget.AudioListView;
import com.selnelor.tvsetting.widget.CheckBoxRatingView;
import com.selnelor.tvsetting.widget.CheckBoxesText;
import com.selnelor.tvsetting.widget.CheckBoxesView;
import com.selnelor.tvsetting.widget.ComBoxView;
import com.selnelor.tvsetting.widget.PinDialog;
import com.selnelor.tvsetting.widget.SubtitleListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerSettingView extends LinearLayout {

    private String TAG = "CustomerSettingView";
    private Activity mActivity;
    private Context mContext;
    private Handler mHandler;
    private MyApplication mApplication;
    /**
     * Rows in the order they were added. Hidden children and types with no widget are left out, so
     * these indexes can differ from indexes in the MenuItem child list.
     */
    private List<View> mListView = new ArrayList<View>();
    private TextView mTitleText;
    private DataManager mDataManager;
    /**
     * Recomputed on every up/down key press in dispatchKeyEvent rather than cached across menus.
     */
    private int firstFocusItem;
    private int lastFocusItem;
    /**
     * The full EDID option list, captured once per view instance. filterChildrenView trims the
     * child list in place, so later passes rebuild from this copy rather than from the trimmed
     * list.
     */
    private List<MenuItem> edidMenuItemList = new ArrayList<MenuItem>();

    public CustomerSettingView(Context context) {
        this(context, null);
    }

    public CustomerSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
        mApplication = MyApplication.getInstance();
    }

    public void initView(Context context, MenuItem menuItem, DataManager dataManager, TextView title_text, Handler handler) {
        mContext = context;
        // The context must be an Activity. This cast throws otherwise, and dispatchKeyEvent reads
        // window metrics through mActivity.
        mActivity = (Activity) mContext;
        mDataManager = dataManager;
        mTitleText = title_text;
        mHandler = handler;

        addChildView(menuItem);
    }

    /**
     * A Handler built with no arguments binds to the looper of the constructing thread, so the
     * view must be created on a looper thread such as the UI thread.
     */
    private Handler mRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    LogHelper.debug("HiTvApp_Setting_",TAG,"mRefreshHandler list");
                    MenuItem item;

                    if (msg.obj instanceof MenuItem) {
                        item = (MenuItem) msg.obj;
                    } else {
                        item = null;
                    }

                    if (item != null) {
                        // The lock item goes through the PIN dialog, which receives this same
                        // handler. Case 6 below opens an item directly, with no PIN check.
                        if (item.getId().equals("ID_Lock")) {
                            showCheckPassWordDialog(item);
                        } else {
                            refreshViewData(item);
                        }
                    }
                    break;
                case 2:
                    // Codes 2, 3, 8 and 10 are forwarded to the outer handler as empty messages,
                    // so any obj attached here is dropped.
                    mHandler.sendEmptyMessage(2);
                    break;
                case 3:
                    mHandler.sendEmptyMessage(3);
                    break;
                case 6:
                    MenuItem mLockMenuItem;
                    if (msg.obj instanceof MenuItem) {
                        mLockMenuItem = (MenuItem) msg.obj;
                    } else {
                        mLockMenuItem = null;
                    }
                    if (mLockMenuItem != null) {
                        refreshViewData(mLockMenuItem);
                    }
                    break;

                case 8:
                    mHandler.sendEmptyMessage(8);
                    break;
                case 10:
                    mHandler.sendEmptyMessage(10);
                    break;
            }
        }
    };

    /**
     * @Description : show check password dialog
     */
    private void showCheckPassWordDialog(MenuItem menuItem) {
        PinDialog.CheckPassWordBuilder checkPassWordBuilder = new PinDialog.CheckPassWordBuilder(mContext)
            .setHandler(mRefreshHandler).setMenuItem(menuItem).setFlag(1);
        PinDialog checkPassWordDialog = checkPassWordBuilder.createCheckPassDialog();
        checkPassWordDialog.showDialog();
    }

    public void addChildView(MenuItem mMenuItem) {
        LogHelper.verbose("HiTvApp_Setting_",TAG, "addChildView mMenuItem");
        if (mMenuItem == null) {
            LogHelper.verbose("HiTvApp_Setting_",TAG, "mMenuItem is null,return");
            return;
        }
        // The title is updated before the child check, so an item with no children changes the
        // title but leaves the previous menu's rows on screen.
        if (mTitleText != null) {
            mTitleText.setText(mMenuItem.getName());
        }
        List<MenuItem> mChildItemList = mMenuItem.getChildrenItem();
        if (mChildItemList.size() <= 0) {
            LogHelper.verbose("HiTvApp_Setting_",TAG, "current menuItem(" + mMenuItem.getName() + ") has no child item.");
            return;
        }
        // Clearing the list together with the child views keeps mListView indexes in step with the
        // rows actually shown.
        mListView.clear();
        removeAllViews();
        setGravity(Gravity.RIGHT | Gravity.TOP);
        setOrientation(LinearLayout.VERTICAL);
        filterChildrenView(mChildItemList);
        addViewByStatus(mChildItemList);
        // Only pushed when it differs by identity from the top of the page list, so rebuilding the
        // same menu, as returnLastView does, adds no duplicate entry.
        if (mApplication.getCurrentShowMenuPageList().size() > 0) {
            MenuItem lastMenuItem = (MenuItem) mApplication.getCurrentShowMenuPageList().get(mApplication.getCurrentShowMenuPageList()
                                    .size() - 1);
            if (lastMenuItem != mMenuItem) {
                mApplication.getCurrentShowMenuPageList().add(mMenuItem);
            }
        } else {
            mApplication.getCurrentShowMenuPageList().add(mMenuItem);
        }

        if (mListView.size() > 0) {
            int position;
            // The signal switch menu takes its focus row from the stored system value instead of
            // the remembered child position. Either value must be a valid index into mListView,
            // otherwise get throws.
            if ("ID_Signal_Switch".equals(mMenuItem.getId())) {
                position = mDataManager.getSysValue(mMenuItem.getGroupType(), "ID_Signal_Switch");
            } else {
                position = mMenuItem.getChildSelectedPostion();
            }
            mListView.get(position).requestFocus();
        }
    }

    // Limits the HDMI EDID version items to the capability reported by the system
    private void  filterChildrenView(List<MenuItem> mMenuItemList){
        for(MenuItem subMenuItem : mMenuItemList) {
            // Hidden items are not filtered, so their child lists stay untouched.
            if (subMenuItem.getStatus() == DataUtil.ViewType.HIDE) {
                continue;
            }
            switch (subMenuItem.getGroupType()) {
            case "ID_HDMI_EDID_Version":
                List<MenuItem> tempMenuItemList =new ArrayList<MenuItem>();
                // Filled only while empty, so the first full list seen is kept for the life of
                // this view.
                if(edidMenuItemList.size()<=0){
                    edidMenuItemList.addAll(subMenuItem.getChildrenItem());
                }
                int edidCap = SystemSettingInterface.getHdmirxEdidCap();
                // Keeps the first edidCap + 2 options, capped by the list size. For example, a
                // capability of 1 keeps indexes 0, 1 and 2, and a capability of -1 keeps only
                // index 0.
                for(int k=0; k<=edidCap+1&&k<edidMenuItemList.size(); k++){
                    tempMenuItemList.add(edidMenuItemList.get(k));
                }
                subMenuItem.getChildrenItem().clear();
                subMenuItem.getChildrenItem().addAll(tempMenuItemList);
                break;
            default:
                break;
            }
        }
    }

    private void addViewByStatus(List<MenuItem> mMenuItemList) {
        for (MenuItem subMenuItem : mMenuItemList) {
            // Hidden items get no row and no entry in mListView.
            if (subMenuItem.getStatus() == DataUtil.ViewType.HIDE) {
                continue;
            }
            DataUtil.ViewType menuItemType = subMenuItem.getType();
            View subView = createSubView(menuItemType,subMenuItem);
            if(subView!=null) {
                mListView.add(subView);
                if (subMenuItem.getStatus() == DataUtil.ViewType.HIDE) {
                    subView.setVisibility(View.GONE);
                    subMenuItem.setEnable(false);
                } else if (subMenuItem.getStatus() == DataUtil.ViewType.DISABLE || !subMenuItem.getEnable()) {
                    subView.setFocusable(false);
                } else {
                    //other logic of menu status
                    LogHelper.verbose("HiTvApp_Setting_",TAG, "other logic of menu status");
                }
            }
        }
    }

    private View createSubView(DataUtil.ViewType itemType,MenuItem subMenuItem){
        View subView = null;
        // Checked before the type, so an "ID_Parent" group always becomes a MainView, whatever its
        // type.
        if (subMenuItem.getGroupType().equals("ID_Parent")) {
            subView = new MainView(mContext,subMenuItem, mRefreshHandler, mDataManager);
        } else if (itemType == DataUtil.ViewType.TEXTVIEW) {
            subView = new MainTextView(mContext,subMenuItem, mRefreshHandler,mDataManager);
        } else if (itemType == DataUtil.ViewType.SELECTOR) {
            subView = new SelectorView(mContext, subMenuItem, mDataManager, mRefreshHandler,0);
        } else if (itemType == DataUtil.ViewType.PROGRESS) {
            subView = new ProgressView(mContext,subMenuItem, mDataManager);
        } else if (itemType == DataUtil.ViewType.CHECKBOX) {
            subView = new CheckBoxView(mContext,subMenuItem, mRefreshHandler,mDataManager);
        } else if (itemType == DataUtil.ViewType.DIALOG) {
            // Dialog, activity-intent and broadcast-intent items share the plain text row, as
            // TEXTVIEW items do.
            subView = new MainTextView(mContext,subMenuItem,mRefreshHandler,mDataManager);
         } else if (itemType == DataUtil.ViewType.INTENT_ACTIVITY) {
            subView = new MainTextView(mContext,subMenuItem,mRefreshHandler,mDataManager);
        } else if (itemType == DataUtil.ViewType.INTENT_BROADCAST) {
            subView = new MainTextView(mContext,subMenuItem,mRefreshHandler,mDataManager);
        } else if (itemType == DataUtil.ViewType.COMBOX) {
            subView = new ComBoxView(mContext,subMenuItem,mRefreshHandler);
        } else if (itemType == DataUtil.ViewType.CHECKBOX_TEXT) {
            // This row and the audio and subtitle lists are built from the context alone, with no
            // MenuItem, data manager or handler.
            subView = new CheckBoxesText(mContext);
        } else if (itemType == DataUtil.ViewType.CHECKBOXES) {
            subView = new CheckBoxesView(mContext,subMenuItem,mDataManager, mRefreshHandler);
        } else if(itemType == DataUtil.ViewType.CHECKBOX_RATING) {
            subView = new CheckBoxRatingView(mContext,subMenuItem,mDataManager, mRefreshHandler);
        } else if(itemType == DataUtil.ViewType.AUDIO_LIST) {
            subView = new AudioListView(mContext);
        } else if(itemType == DataUtil.ViewType.SUBTITLE_LIST) {
            subView = new SubtitleListView(mContext);
        } else{
                LogHelper.warning("HiTvApp_Setting_",TAG,"the grouptype is invalid");
                // Unknown types return null without being added to the layout, and addViewByStatus
                // then skips them.
                return subView;
       }
        addView(subView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return subView;
    }

    public void refreshViewData(final MenuItem menuItem) {
        // An item with inline children and no include file opens directly. Otherwise the submenu
        // is looked up by id in the application cache.
        if (menuItem.getInclude() == null && menuItem.getChildrenItem().size() > 0) {
            addChildView(menuItem);
        } else {
            final String key = menuItem.getId();
            MenuItem mSubMenuItem = mApplication.getSubMenuItem(key);
            // On a cache miss with an include file, the menu opens only after parsing finishes,
            // from the callback. A miss with no include passes null to addChildView, which just
            // logs and returns.
            if (mSubMenuItem == null && menuItem.getInclude() != null) {
                LogHelper.debug("HiTvApp_Setting_",TAG, "menuItem.name = " + menuItem.getName() + "the include xml filename is " + menuItem.getInclude());
                XmlUtil.startSyncParser(mContext, menuItem.getInclude(), new MyAsyncTask.OnParseStatusListener() {
                    @Override
                    public void onParseFinished() {
                        // key is captured as final so the callback can look the submenu up again
                        // once it has been parsed into the cache.
                        addChildView(mApplication.getSubMenuItem(key));
                    }
                });
            } else {
                addChildView(mSubMenuItem);
            }
        }

    }

    public void returnLastView(Context context, MenuItem menuItem, int CurrentPostion) {
        mContext = context;

        // A position of -1 means "use the row focused before the rebuild". It is found in the old
        // rows, and falls back to 0 when no row has focus.
        if (CurrentPostion == -1 && mListView != null) {
            for (int i = 0; i < mListView.size(); i++) {
                if (mListView.get(i).hasFocus()) {
                    CurrentPostion = i;
                    break;
                }
            }
            if (CurrentPostion == -1) {
                CurrentPostion = 0;
            }
        }
        addChildView(menuItem);

        // Overrides the focus that addChildView just set. If the saved position is past the end of
        // the new rows, the focus set by addChildView stays.
        if (mListView.size() > 0 && CurrentPostion < mListView.size()) {
            mListView.get(CurrentPostion).requestFocus();
        }
    }


  @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves key handling to dispatchKeyEvent and the focused row.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focus wrapping applies only when there are at least two rows.
        if (mListView.size() > 1) {//Only happens navigation through up and down key
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    firstFocusItem = getFirstFocusIndex();
                    lastFocusItem = getLastFocusIndex();

                    // Down on the last focusable row jumps to the first one. Up on the first jumps
                    // to the last. Both play the effect sound and consume the event.
                    if (mListView.get(lastFocusItem).hasFocus()) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            mListView.get(firstFocusItem).requestFocus();
                            halApi.playSoundEffect(mContext);
                            return true;
                        }
                    } else if (mListView.get(firstFocusItem).hasFocus()) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            mListView.get(lastFocusItem).requestFocus();
                            halApi.playSoundEffect(mContext);
                            return true;
                        }
                    } else {
                        //other logic of listview focus
                        LogHelper.verbose("HiTvApp_Setting_",TAG, "other logic of listview focus");
                    }

                    // Reached for all other up/down presses. The event is still passed to the
                    // superclass afterwards.
                    DisplayMetrics metrics = new DisplayMetrics();

                    mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                    int panelHeight = metrics.heightPixels;
                    float viewHeight = mContext.getResources().getDimension(R.dimen.view_height);
                    LogHelper.debug("HiTvApp_Setting_",TAG, "panelHeight : " + panelHeight + ",mTitleText.getHeight :" + mTitleText.getHeight() + ",mListView.size : " + mListView.size() + ", viewHeight : " + viewHeight);

                    // The sound plays only when the rows plus the title fill the screen height.
                    // For example, 10 rows of 60 px plus an 80 px title give 680, which is below
                    // 720, so no sound plays. mTitleText must be non-null here.
                    if (mListView.size() * viewHeight + mTitleText.getHeight() >= panelHeight) {
                        halApi.playSoundEffect(mContext);
                    }

                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private int getLastFocusIndex() {
        // Skips rows that are gone, disabled or hold nothing focusable; 0 when none qualify.
        for (int i = mListView.size() - 1; i > -1; i--) {
            if (mListView.get(i).getVisibility() != View.GONE && mListView.get(i).isEnabled() && mListView.get(i).hasFocusable()) return i;
        }
        // When no row qualifies, both indexes collapse to 0, so row 0 is treated as both the first
        // and the last focusable row.
        return 0;
    }

    private int getFirstFocusIndex() {
        // Skips rows that are gone, disabled or hold nothing focusable; 0 when none qualify.
        for (int i = 0; i < mListView.size(); i++) {
            if (mListView.get(i).getVisibility() != View.GONE && mListView.get(i).isEnabled() && mListView.get(i).hasFocusable()) return i;
        }
        return 0;
    }
}

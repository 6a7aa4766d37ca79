/*
 * Builds a TV settings panel from the widget descriptions that an InterfaceLogic supplies. Hidden
 * entries are dropped first. Then the panel becomes either one special view (Wi-Fi list, update
 * views, subtitle, audio or language list, or one plain widget) or a scrollable column of
 * 100-pixel rows, each kept as a Refreshable in mViewList. D-pad up and down move a focus index
 * through the rows with wrap-around, skip disabled rows, scroll the ScrollView and move a
 * highlight image, while each key press restarts a 20-second close message on the dialog control
 * handler.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomSettingView extends LinearLayout {
    /**
     * 控件高度
     */
    private static final int VIEW_HIGHT = 100;

    /**
     * Column inside the inflated multi-row layout that holds one child per row; it stays null when
     * the panel shows a single widget.
     */
    private LinearLayout mLinearLayout;
    private ScrollView mScroll;
    /**
     * Highlight image placed at mFocus * VIEW_HIGHT; like mScroll it is only found in the
     * multi-row layout.
     */
    private ImageView mFocusImg;

    private Context mContext;
    private List<WidgetType> mWidgetTypeList;
    private List<WidgetType.Refreshable> mViewList;
    private String mTitle;
    /**
     * Widget count after filtering, captured once in createViews; navigation bounds use it rather
     * than the live list size, so setList does not change it.
     */
    private int mWidgetTypeListSize;
    private Dialog mDialog;
    /**
     * Dialog control handler that receives DIALOG_CLOSE messages.
     */
    private Handler mHandler;
    /**
     * Message code posted to the dialog control handler, either at once by dismissDialog or after
     * 20000 ms by sendDispearMsg and delay.
     */
    public static final int DIALOG_CLOSE = 101;
    private boolean isShowDialog = false;
    /**
     * Index of the focused row, shared by mWidgetTypeList and mViewList.
     */
    private int mFocus = 0;
    /**
     * Visible slot of the focused row, kept in 0..4; slot 4 when moving down and slot 0 when
     * moving up are what make refreshScroolViewLocation scroll.
     */
    private int mFocusLocation = 0;
    private MenuItem mMenu;
    /**
     * Direction flag for refreshScroolViewLocation: true means the last move went down, false
     * means up, and it picks which way to search for an enabled row.
     */
    private boolean scroll = false;
    private static final String TAG = "CustomSettingView";

    /**
     * Handed to the InterfaceLogic by the constructor; message 0 makes every row re-read its
     * state, and other message codes are ignored.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogHelper.d(TAG, "mRefreshHandler list");
                    refreshUI();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The filter must run before createViews, because createViews caches the list size and indexes
     * rows by position, so focus must be a valid index into the filtered list.
     */
    public CustomSettingView(final Dialog dlg, final Context context, final MenuItem menu, final InterfaceLogic interfaceLogic, final int focus, final Handler dialogControlHandler, final Handler dialogHandler) {
        super(context);
        this.mContext = context;
        this.mDialog = dlg;
        this.mFocus = focus;
        this.mHandler = dialogControlHandler;
        mMenu = menu;
        interfaceLogic.setHandler(mRefreshHandler, dialogHandler);
        mTitle = mMenu.getNameToShow(mContext);
        // The returned list is filtered in place by the next call, so HIDE entries are removed
        // from this very list object.
        mWidgetTypeList = interfaceLogic.getWidgetTypeList();
        //删除隐藏的 widgit
        filterWidget(mWidgetTypeList);
        // createViews also assigns mViewList itself, so this assignment stores the same list
        // object.
        mViewList = createViews(mFocus);
    }


    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    /**
     * Removes every entry whose enable mode is HIDE. After a removal i is stepped back so the
     * element that slid into slot i is checked too; for [A, HIDE, HIDE, B], both HIDE entries go
     * and B ends at index 1.
     */
    private void filterWidget(final List<WidgetType> widgetTypeList) {

        for (int i = 0; i < widgetTypeList.size(); i++) {
            LogHelper.d(TAG, "filterWidget Mode = "
                    + widgetTypeList.get(i).getEnableMode());
            if (widgetTypeList.get(i).getEnableMode() == MenuItem.ViewType.HIDE) {
                widgetTypeList.remove(i);
                i--;
            }

        }
    }

    public List<WidgetType> getList() {
        return mWidgetTypeList;
    }

    /**
     * Only swaps the list reference; the rows already built and mWidgetTypeListSize stay as they
     * were created.
     */
    public void setList(final List<WidgetType> newList) {
        this.mWidgetTypeList = newList;
    }

    /**
     * Posts a delayed close without removing one already pending, unlike delay, so two calls leave
     * two close messages queued.
     */
    public void sendDispearMsg() {
        mHandler.sendEmptyMessageDelayed(DIALOG_CLOSE, 20000L);
    }

    /**
     * 让dialog 消失的具体方法
     */
    public void dismissDialog() {
        mHandler.sendEmptyMessage(DIALOG_CLOSE);
    }

    /***
     * 移除 dialog 关闭消息
     */
    public void removeMsg() {
        mHandler.removeMessages(DIALOG_CLOSE);
    }

    /***
     * 延时dialog 消失
     */
    public void delay() {
        // Removing first leaves at most one pending close, so each call restarts the full
        // 20-second countdown.
        mHandler.removeMessages(DIALOG_CLOSE);
        mHandler.sendEmptyMessageDelayed(DIALOG_CLOSE, 20000L);
    }


    /***
     * 让所有的view 进行刷新操作
     */
    public void refreshUI() {
        // Does nothing when no views exist; otherwise each row refreshes in list order.
        if (mViewList != null) {
            if (mViewList.size() > 0) {
                for (int i = 0; i < mViewList.size(); i++) {
                    mViewList.get(i).refreshUI();
                }
            }

        }
    }


    /**
     * Acts only on key-down of DPAD_UP and DPAD_DOWN and consumes them; other keys and all key-up
     * events return false. Up from row 0 wraps to the last row and down from the last row wraps to
     * row 0. Then refreshScroolViewLocation moves the focus onto an enabled row and scrolls.
     */
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        View mView = null;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogHelper.d(TAG, "keycode = " + keyCode + "; event = " + event);
            // Every key-down restarts the close timer, including keys this method does not handle.
            delay();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The slot moves with the row but never goes below 0, so the highlight stays
                    // at the top slot while earlier rows scroll in.
                    if (mFocus > 0) {
                        mFocusLocation--;
                        if (mFocusLocation < 0) {
                            mFocusLocation = 0;
                        }
                        scroll = false;
                        mFocus--;
                    } else {
                        // Wrapping puts the last row in the bottom slot and scrolls so its top is
                        // in view; mLinearLayout is null in the single-widget layout, so no scroll
                        // happens there.
                        scroll = true;
                        mFocusLocation = 4;
                        mFocus = mWidgetTypeListSize - 1;
                        mView = mLinearLayout == null ? null : mLinearLayout
                                .getChildAt(mFocus);
                        if (mView != null && mScroll != null) {
                            mScroll.smoothScrollTo(0, mView.getTop());
                        }
                    }
                    // Both branches end here with the flag false, so the follow-up search for an
                    // enabled row always runs upward after an up key.
                    scroll = false;
                    refreshScroolViewLocation();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down caps the slot at 4; with 8 rows, going from row 5 to row 6 keeps
                    // the slot at 4 and lets the scroll step follow.
                    if (mFocus < mWidgetTypeListSize - 1) {
                        mFocusLocation++;
                        if (mFocusLocation > 4) {
                            mFocusLocation = 4;
                        }
                        mFocus++;
                        scroll = true;
                    } else {
                        // Wrapping to the first row resets the slot and scrolls back to the top.
                        mFocus = 0;
                        mFocusLocation = 0;
                        if (mScroll != null) {
                            mScroll.smoothScrollTo(0, 0);
                        }
                    }
                    // After a down key the flag is always true, so the enabled-row search runs
                    // forward.
                    scroll = true;

                    refreshScroolViewLocation();
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }


    public void onDestroy() {
        // Closes the owning dialog only if it is still showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        // Gaining window focus restarts the close timer and makes the panel opaque. Losing it
        // cancels any pending close, so none fires while focus is elsewhere, and makes the panel
        // fully transparent. The "Parent Lock" menu keeps its alpha in both cases.
        if (hasWindowFocus) {
            delay();
            if (!mMenu.getName().equals("Parent Lock")) {
                CustomSettingView.this.setAlpha(1f);
            }
        } else {
            removeMsg();
            if (!mMenu.getName().equals("Parent Lock")) {
                CustomSettingView.this.setAlpha(0f);
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }


    /***
     * 创建具体 view
     *
     * @param focus
     * @return
     */
    private List<WidgetType.Refreshable> createViews(final int focus) {
        // With exactly one widget it builds a single view directly in this layout. With more than
        // one it inflates custom_view and adds one fixed-height row per widget. With none, no view
        // is added and an empty list is returned.
        LogHelper.d(TAG, "createViews " + focus);
        mWidgetTypeListSize = mWidgetTypeList.size();
        mViewList = new ArrayList<>();
        LogHelper.d(TAG, "mWidgetTypeListSize :" + mWidgetTypeListSize);
        // Single-widget case: list-style types get a dedicated view, and any other type falls
        // through to the generic row builder.
        if (mWidgetTypeListSize == 1) {
            LogHelper.d(TAG, " createViews : " + mWidgetTypeList.get(0).getType());
            if (mWidgetTypeList.get(0).getType()
                    .equals(MenuItem.ViewType.LISTVIEW_WIFI)) {
                mViewList.clear();
                WifiListView mwifilistview = new WifiListView(this, mContext);
                mViewList.add(mwifilistview);
                this.addView(mwifilistview, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mWidgetTypeList.get(0).getType()
                    .equals(MenuItem.ViewType.LISTVIEW_UPDATE)) {

                mViewList.clear();
                SettingDialog.setUpdataFileDepth(0);
                LocalUpdateView mLocalUpdateView = new LocalUpdateView(this, mContext);
                mViewList.add(mLocalUpdateView);
                this.addView(mLocalUpdateView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mWidgetTypeList.get(0).getType()
                    .equals(MenuItem.ViewType.LISTVIEW_UPDATE_ONLINE)) {

                mViewList.clear();
                OnlineUpdateView mOnlineUpdate = new OnlineUpdateView(this, mContext);
                mViewList.add(mOnlineUpdate);
                this.addView(mOnlineUpdate,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mWidgetTypeList.get(0).getType()
                    .equals(MenuItem.ViewType.LISTVIEW)) {
                mViewList.clear();
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.VERTICAL);
                // The LISTVIEW kind is split by widget name; only the language list receives the
                // widget description itself.
                if ("Subtitle List".equals(mWidgetTypeList.get(0).getName())) {
                    SubtitleListView mSubTitleListView = new SubtitleListView(this, mContext);
                    this.addView(mSubTitleListView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    mViewList.add(mSubTitleListView);
                } else if ("Audio List".equals(mWidgetTypeList.get(0).getName())) {
                    AudioListView mAudioListview = new AudioListView(this, mContext);
                    this.addView(mAudioListview, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    mViewList.add(mAudioListview);
                } else {
                    LanguageListview mListView = new LanguageListview(this, mContext, mWidgetTypeList.get(0));
                    this.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mViewList.add(mListView);
                }
            } else {
                // Other single widgets go through addView(list), which, because
                // mWidgetTypeListSize is 1, adds the row to this view instead of mLinearLayout.
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.VERTICAL);
                this.addView(mViewList);
                setBackgroundResource(R.drawable.custom_view_one_bg);
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ((View) mViewList.get(focus)).requestFocus();
        } else if (mWidgetTypeList.size() > 1) {
            // Inflating into this attaches the custom_view layout as children, so its column,
            // highlight image and scroll view become reachable by id.
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View mView = mInflater.inflate(R.layout.custom_view, this);
            mLinearLayout = (LinearLayout) mView
                    .findViewById(R.id.menu_child_lay);
            mFocusImg = (ImageView) mView.findViewById(R.id.focus_img);
            mScroll = (ScrollView) mView.findViewById(R.id.custom_scroll);

            // The title is set only when it is non-empty, and the four rating menus also hide the
            // highlight image.
            if (mTitle != null && !"".equals(mTitle)) {
                TextView mTextView = (TextView) mView
                        .findViewById(R.id.menu_child_title);
                mTextView.setText(mTitle);
                if (mMenu.getName().equals("US TV Ratings") || mMenu.getName().equals("US Movie Ratings")
                        || mMenu.getName().equals("CA English Ratings") || mMenu.getName().equals("CA French Ratings")) {
                    mFocusImg.setVisibility(View.GONE);
                }
            }

            // Fills mLinearLayout with one row per handled widget and refills mViewList in the
            // same order.
            addView(mViewList);

            ViewGroup.LayoutParams params = mScroll.getLayoutParams();
            // Up to 6 rows, the scroll view fits them all, e.g. 4 rows give 4 * 100 + 20 = 420 px.
            // Beyond that, US TV Ratings gets 700 px and other menus 5 * 100 + 15 = 515 px,
            // matching the five visible slots.
            if (mLinearLayout.getChildCount() <= 6) {
                params.height = mLinearLayout.getChildCount() * VIEW_HIGHT + 20;
            } else if (mMenu.getName().equals("US TV Ratings")) {
                params.height = 700;
            } else {
                params.height = VIEW_HIGHT * 5 + 15;
            }

            mScroll.setLayoutParams(params);
            ((View) mViewList.get(focus)).requestFocus();
            // Starting at the requested row, focus and the highlight move to the first enabled
            // row. For example, focus 2 with rows 2 and 3 disabled and row 4 enabled places the
            // image at y 400. If no enabled row follows, focus stays on the requested row.
            for (int i = focus; i < mWidgetTypeListSize; i++) {
                if (mWidgetTypeList.get(i).isEnable()) {
                    ((View) mViewList.get(i)).requestFocus();
                    mFocusImg.setY(i * VIEW_HIGHT);
                    break;
                }
            }

        }
        // These two menus keep the highlight invisible in both layouts; the null check covers the
        // single-widget layout, where no image exists.
        if (mMenu.getName().equals("About System") || mMenu.getName().equals("NetWork State")) {
            if (mFocusImg != null) {
                mFocusImg.setVisibility(View.INVISIBLE);
            }
        }
        return mViewList;
    }

    /**
     * Needs the multi-row layout, since it uses mScroll and mFocusImg, and focus must index an
     * existing row.
     */
    public void scrollTo(final int focus) {
        LogHelper.d(TAG, "scroll to " + focus);
        this.mFocus = focus;
        ((View) mViewList.get(focus)).requestFocus();


        // The first five rows fit without scrolling, so the row index is also its slot.
        if (focus <= 4) {
            mFocusLocation = focus;
        } else {
            // Later rows go to the bottom slot; for focus 7 the scroll target is (7 - 4) * 100 =
            // 300.
            mFocusLocation = 4;
            mScroll.smoothScrollTo(0, (focus - 4) * VIEW_HIGHT);
        }
        // The highlight y is the row index times the row height, e.g. 700 for row 7.
        mFocusImg.setY(mFocus * VIEW_HIGHT);

    }


    /***
     * 将所有的WidgetType 创建为 view 并添加到布局
     *
     * @param viewList
     */
    private void addView(final List<WidgetType.Refreshable> viewList) {
        // Clears the given list, then appends one row per widget whose type matches a branch
        // below, in widget order. Single-widget panels add the row to this view; otherwise it goes
        // to mLinearLayout at a fixed 100 px height.
        viewList.clear();
        Iterator<WidgetType> mWidgetTypeIt = mWidgetTypeList.iterator();
        while (mWidgetTypeIt.hasNext()) {
            WidgetType mWidgetType = mWidgetTypeIt.next();
            LogHelper.d(TAG, " addview : " + mWidgetType.getType());
            // Both selector kinds share one view class; as a single widget a selector keeps
            // wrap-content height instead of the fixed row height.
            if (mWidgetType.getType() == MenuItem.ViewType.SELECTOR || mWidgetType.getType() == MenuItem.ViewType.SELECTOR_DYNAMIC_DATA) {
                SelectorView mSelectorView = new SelectorView(this, mContext, mWidgetType, mWidgetTypeList);
                // Rows are only added when the cached count is 1 or more; the row is recorded in
                // viewList either way.
                if (mWidgetTypeListSize == 1) {
                    this.addView(mSelectorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(mSelectorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                }
                viewList.add(mSelectorView);
            }
            // Progress rows use the fixed row height even when shown alone.
            if (mWidgetType.getType() == MenuItem.ViewType.PROGRESS) {
                ProgressView mProgressView = new ProgressView(this, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    this.addView(mProgressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(mProgressView,
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    VIEW_HIGHT));
                }
                viewList.add(mProgressView);
            }
            // VGA selector rows follow the same placement rule as the other selectors.
            if (mWidgetType.getType() == MenuItem.ViewType.VGA) {
                VGASelectorView mVgaView = new VGASelectorView(this, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    this.addView(mVgaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(mVgaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                }
                viewList.add(mVgaView);
            }
            // Confirm rows take the fixed row height in both layouts.
            if (mWidgetType.getType() == MenuItem.ViewType.CONFIRM) {
                ConfirmView mConfirmView = new ConfirmView(this, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    this.addView(mConfirmView, new LinearLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(mConfirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                }
                viewList.add(mConfirmView);
            }
            // TEXTVIEW widgets are shown as info rows of fixed height.
            if (mWidgetType.getType() == MenuItem.ViewType.TEXTVIEW) {
                InfoView mInfoView = new InfoView(this, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    this.addView(mInfoView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(mInfoView,
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    VIEW_HIGHT));
                }
                viewList.add(mInfoView);
            }
            // Date, time, checkbox and combo types go into this view for a single widget, and
            // otherwise into mLinearLayout, which exists after the multi-row layout is inflated.
            if (mWidgetType.getType() == MenuItem.ViewType.DATE || mWidgetType.getType() == MenuItem.ViewType.TIME) {
                TimeView mTimeView = new TimeView(this, mContext, mWidgetType);
                (mWidgetTypeListSize == 1 ? this : mLinearLayout).addView(mTimeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                viewList.add(mTimeView);
            }
            if (mWidgetType.getType() == MenuItem.ViewType.DATE_TIME) {
                DateTimeView mTimeView = new DateTimeView(this, mContext, mWidgetType);
                (mWidgetTypeListSize == 1 ? this : mLinearLayout).addView(mTimeView,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                VIEW_HIGHT));
                viewList.add(mTimeView);
            }
            if (mWidgetType.getType() == MenuItem.ViewType.TYPE_CHECKBOXES) {
                CheckBoxesView mProgressView = new CheckBoxesView(this, mContext, mWidgetType, mWidgetTypeList);
                (mWidgetTypeListSize == 1 ? this : mLinearLayout).addView(mProgressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                viewList.add(mProgressView);
            }
            if (mWidgetType.getType() == MenuItem.ViewType.TYPE_CHECKBOX) {
                CheckBoxView mProgressView = new CheckBoxView(this, mContext, mWidgetType, mWidgetTypeList);
                (mWidgetTypeListSize == 1 ? this : mLinearLayout).addView(mProgressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                viewList.add(mProgressView);
            }
            if (mWidgetType.getType() == MenuItem.ViewType.TYPE_CHECKBOXES_TEXT) {
                CheckBoxesText mProgressView = new CheckBoxesText(this, mContext, mWidgetType, mWidgetTypeList);
                (mWidgetTypeListSize == 1 ? this : mLinearLayout).addView(mProgressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                viewList.add(mProgressView);
            }
            if (mWidgetType.getType() == MenuItem.ViewType.COMBOX) {
                ComBoxView mComboxView = new ComBoxView(this, mContext, mWidgetType, mWidgetTypeList);
                (mWidgetTypeListSize == 1 ? this : mLinearLayout).addView(mComboxView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_HIGHT));
                viewList.add(mComboxView);
            }

        }
    }


    /**
     * After a key press, moves mFocus onto an enabled row in the direction of the last move,
     * scrolls when the slot is at an edge, then focuses that row and moves the highlight.
     */
    private void refreshScroolViewLocation() {
        View view = null;
        float a = 0;
        float b = -1;
        // A single view or an empty panel has no column to scroll.
        if (mWidgetTypeListSize <= 1) {
            return;
        }
        // A focus index past the built rows leaves everything unchanged.
        if (mFocus < mViewList.size()) {
            if (mLinearLayout != null) {
                // b becomes 400, the y of the bottom slot, only if a fifth row exists; otherwise
                // it is -1, which no slot position equals, so short lists never scroll.
                view = mLinearLayout.getChildAt(4);
                b = view == null ? -1 : VIEW_HIGHT * 4;
                if (scroll) {
                    boolean hasNextFocus = false;
                    // Moving down: the first enabled row at or after mFocus wins.
                    for (int i = mFocus; i < mWidgetTypeList.size(); i++) {
                        if (mWidgetTypeList.get(i).isEnable()) {
                            mFocus = i;
                            hasNextFocus = true;
                            break;
                        }
                    }
                    // If none is found, the search restarts from row 0. Because mFocus becomes i
                    // inside the loop, the loop bound shrinks and the loop stops at the first
                    // enabled row before the old focus, whether or not it is already focused.
                    if (!hasNextFocus && mFocus < mWidgetTypeListSize) {
                        for (int i = 0; i < mFocus; i++) {
                            if (mWidgetTypeList.get(i).isEnable()) {
                                mFocus = i;
                                if (((View) mViewList.get(mFocus)).isFocused()) {
                                    continue;
                                } else {
                                    break;
                                }
                            }

                        }
                    }
                    // Scrolls only when the slot is the bottom one and a fifth row exists.
                    if (mFocusLocation * VIEW_HIGHT == b) {
                        // For row 6 at y 600 the target is 600 - 400 = 200, which puts row 6 in
                        // the bottom slot. For rows up to 4 the target is -400, which ScrollView
                        // limits to 0, the top.
                        a = mFocus > 4 ? mLinearLayout.getChildAt(mFocus).getY() : 0;
                        a = a - b;
                        if (mScroll != null) {
                            LogHelper.d(TAG, "smoothScroll down a = " + a);
                            mScroll.smoothScrollTo(0, (int) a);
                        }
                    }
                } else {
                    // Moving up: the first enabled row at or before mFocus wins, and if none
                    // exists the search wraps to the last enabled row.
                    boolean hasNextFocus = false;
                    for (int i = mFocus; i >= 0; i--) {
                        if (mWidgetTypeList.get(i).isEnable()) {
                            mFocus = i;
                            hasNextFocus = true;
                            break;
                        }
                    }
                    if (!hasNextFocus) {
                        for (int i = mWidgetTypeListSize - 1; i >= 0; i--) {
                            if (mWidgetTypeList.get(i).isEnable()) {
                                mFocus = i;
                                break;
                            }
                        }
                    }
                    // At the top slot, scrolls so the focused row's top aligns with the first
                    // row's top, e.g. row 3 with tops 300 and 0 gives an offset of 300.
                    if (mFocusLocation * VIEW_HIGHT == 0) {
                        int offset = mLinearLayout.getChildAt(mFocus).getTop()
                                - mLinearLayout.getChildAt(0).getTop();
                        if (mScroll != null) {
                            LogHelper.d(TAG, "smoothScroll up b = " + offset);
                            mScroll.smoothScrollTo(0, offset);
                        }
                    }
                }
                ((View) mViewList.get(mFocus)).requestFocus();
                // The highlight follows the final row, which may differ from the key's target when
                // disabled rows were skipped.
                mFocusImg.setY(mFocus * VIEW_HIGHT);
            }
        } else {
            return;
        }
    }
}

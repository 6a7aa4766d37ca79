/*
 * Builds the widgets for one settings screen inside a CustomSettingView. The caller first passes
 * an InterfaceLogic to getWidgetTypeList to load the WidgetType list, then calls getViews to build
 * the views; calling getViews first would read a null list. With exactly one entry, the widget
 * goes straight into the host view as a centred box of fixed height. With more entries, a layout
 * is inflated into the host with an optional title, and the widgets are stacked in a vertical
 * column inside a scroll area. The widgets are returned as Refreshable items in list order.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.model.WidgetType.Refreshable;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.widget.ConfirmView;
import com.selnelor.tvsetting.widget.CustomSettingView;
import com.selnelor.tvsetting.widget.DateTimeView;
import com.selnelor.tvsetting.widget.InfoView;
import com.selnelor.tvsetting.widget.ProgressView;
import com.selnelor.tvsetting.widget.SelectorView;
import com.selnelor.tvsetting.widget.TimeView;
import com.selnelor.tvsetting.widget.VGASelectorView;

import java.util.ArrayList;
import java.util.List;

public class CustomSettingLogic {
    private static final String TAG = "CustomSettingLogic";

    /**
     * Host view; it receives either the single widget or the inflated multi-entry layout.
     */
    private CustomSettingView mCustomSettingView;
    /**
     * Set only by getWidgetTypeList, and read by createViews and addView.
     */
    private List<WidgetType> mWidgetTypeList;
    private String title = null;
    private Context mContext;

    /**
     * Cached by createViews so that addView can choose the parent: a value of 1 means the host
     * view, and anything larger means mLinearLayout.
     */
    private int mWidgetTypeListSize;
    /**
     * Column built only in the multi-entry case, then placed inside mScroll.
     */
    private LinearLayout mLinearLayout;
    private ScrollView mScroll;

    public CustomSettingLogic() {}

    /**
     * Stores the host, context and title. The title is shown only in the multi-entry layout, and
     * only when it is non-empty.
     */
    public CustomSettingLogic(CustomSettingView customsettingview, Context context, String title_str) {
        this.mCustomSettingView = customsettingview;
        this.title = title_str;
        this.mContext = context;
    }

    /**
     * Ignores the viewList argument and fills a new list through addView. With an empty widget
     * list neither branch runs, the host stays untouched and an empty list comes back. In the
     * multi-entry case, focus must be a valid index into the returned list, or get throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<Refreshable> createViews(ArrayList<Refreshable> viewList, int focus) {
        mWidgetTypeListSize = mWidgetTypeList.size();
        ArrayList<Refreshable> viewList1 = new ArrayList<Refreshable>();
        // Single-entry case: the host itself becomes a centred vertical box with a fixed height of
        // 100 pixels.
        if (1 == mWidgetTypeListSize) {
            this.mCustomSettingView.setGravity(Gravity.CENTER);
            this.mCustomSettingView.setOrientation(LinearLayout.VERTICAL);
            addView(viewList1);
            this.mCustomSettingView.setBackgroundResource(R.drawable.custom_view_one_bg);
            this.mCustomSettingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 100));
        } else if (mWidgetTypeList.size() > 1) {
            LogHelper.d(TAG, mWidgetTypeList.toString());
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // Because a non-null root is passed, the layout is attached to the host and the host
            // is returned, so the later findViewById calls search the host's subtree.
            View mView = mInflater.inflate(R.layout.custom_view, mCustomSettingView);
            if (null != title && !"".equals(title)) {
                TextView mTextView = (TextView) mView.findViewById(R.id.menu_child_title);
                mTextView.setText(title);
            }

            // The column must exist before addView runs, because in this branch addView places
            // every widget into it.
            mLinearLayout = new LinearLayout(mContext);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mLinearLayout.setLayoutParams(lp);
            mScroll = (ScrollView) mView.findViewById(R.id.custom_scroll);
            addView(viewList1);

            // The scroll height is 90 pixels per child, up to 5 children, and is capped at 450
            // beyond that. For example, 3 children give 270, and 8 give 450, so the rest scroll.
            // Only widgets actually created are counted, which can be fewer than the entries.
            ViewGroup.LayoutParams params = mScroll.getLayoutParams();
            if (mLinearLayout.getChildCount() <= 5) {
                params.height = mLinearLayout.getChildCount() * 90;
            } else {
                params.height = 450;
            }
            mScroll.setLayoutParams(params);
            // The column is added to the scroll view only after it has been filled and sized.
            mScroll.addView(mLinearLayout);
            ((View) viewList1.get(focus)).requestFocus();
        }
        return viewList1;
    }

    /**
     * Clears the list, then creates one widget per entry according to its type and adds it both to
     * a parent and to the list. Entries whose type matches none of the checks produce nothing. The
     * selector, progress, VGA and confirm widgets also receive the full entry list.
     */
    private void addView(List<Refreshable> viewList) {

        viewList.clear();
        for (WidgetType mWidgetType : mWidgetTypeList) {
            // SELECTOR and SELECTOR_DYNAMIC_DATA share SelectorView. The parent is the host for a
            // single entry and the column otherwise.
            if (mWidgetType.getType() == ViewType.SELECTOR || mWidgetType.getType() == ViewType.SELECTOR_DYNAMIC_DATA) {
                SelectorView selectorView =
                        new SelectorView(mCustomSettingView, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    mCustomSettingView.addView(selectorView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(selectorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                viewList.add(selectorView);
            }

            if (mWidgetType.getType() == ViewType.PROGRESS) {
                ProgressView progressView =
                        new ProgressView(mCustomSettingView, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    mCustomSettingView.addView(progressView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(progressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                viewList.add(progressView);
            }
            if (mWidgetType.getType() == ViewType.VGA) {
                VGASelectorView vgaSelectorView =
                        new VGASelectorView(mCustomSettingView, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    mCustomSettingView.addView(vgaSelectorView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(vgaSelectorView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                viewList.add(vgaSelectorView);
            }
            if (mWidgetType.getType() == ViewType.CONFIRM) {
                ConfirmView confirmView =
                        new ConfirmView(mCustomSettingView, mContext, mWidgetType, mWidgetTypeList);
                if (mWidgetTypeListSize == 1) {
                    mCustomSettingView.addView(confirmView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (mWidgetTypeListSize > 1) {
                    mLinearLayout.addView(confirmView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                viewList.add(confirmView);
            }
            // Info, time and date-time widgets are added to the column without checking the list
            // size.
            if (mWidgetType.getType() == ViewType.TEXTVIEW) {
                InfoView infoView =
                        new InfoView(mCustomSettingView, mContext, mWidgetType, mWidgetTypeList);
                mLinearLayout.addView(infoView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewList.add(infoView);
            }
            // DATE and TIME both use TimeView, which is built without the entry list.
            if (mWidgetType.getType() == ViewType.DATE || mWidgetType.getType() == ViewType.TIME) {
                TimeView timeView = new TimeView(mCustomSettingView, mContext, mWidgetType);
                mLinearLayout.addView(timeView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewList.add(timeView);
            }
            if (mWidgetType.getType() == ViewType.DATE_TIME) {
                DateTimeView timeView = new DateTimeView(mCustomSettingView, mContext, mWidgetType);
                mLinearLayout.addView(timeView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewList.add(timeView);
            }
        }
    }

    /**
     * Stores and returns the same list object that the InterfaceLogic supplies. This must run
     * before getViews.
     */
    public List<WidgetType> getWidgetTypeList(InterfaceLogic interfacelogic) {
        mWidgetTypeList = interfacelogic.getWidgetTypeList();
        return mWidgetTypeList;
    }

    /**
     * Passes an empty list that createViews ignores; the result is a new list built by
     * createViews.
     */
    public List<Refreshable> getViews(int focus) {
        ArrayList<Refreshable> views = new ArrayList<Refreshable>();
        return createViews(views, focus);
    }
}

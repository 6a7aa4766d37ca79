package com.selnelor.tvsetting.hotkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.model.SourceDataItem;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.XmlUtil;

import java.util.ArrayList;

/**
 * The row of the input-source popup: one entry (background, icon and name) per source of
 * MyApplication.getSourceLists(), in the order of the menu file. The menu file is parsed here
 * when no list is cached yet. Focus starts on the current source (on the first entry when the
 * current source is not listed); left and right move it, and choosing an entry switches to that
 * source.
 */
public class SourceListView extends LinearLayout {
    private static final String TAG = "SourceListView";

    private Context mContext;
    private LinearLayout mGallery;

    public SourceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.source_list_view, this, true);
        mGallery = (LinearLayout) findViewById(R.id.tv_source_gallery);
        initItems();
    }

    private void initItems() {
        MyApplication app = (MyApplication) mContext.getApplicationContext();
        if (app.getSourceLists() == null) {
            XmlUtil.pullParse(mContext);
        }
        ArrayList<SourceDataItem> sourceLists = app.getSourceLists();
        if (sourceLists == null) {
            LogHelper.e(TAG, "no source list");
            return;
        }
        int curSourceId = SourceManagerInterface.getCurSourceId();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View focusView = null;
        for (SourceDataItem item : sourceLists) {
            View itemView = inflater.inflate(R.layout.source_list_view_item, mGallery, false);
            ((ImageView) itemView.findViewById(R.id.tv_source_item_background))
                    .setImageResource(item.getBackgroundId());
            ((ImageView) itemView.findViewById(R.id.tv_source_item_icon))
                    .setImageResource(item.getIconId());
            if (item.getNameId() != 0) {
                ((TextView) itemView.findViewById(R.id.tv_source_item_txt)).setText(item.getNameId());
            }
            final int sourceId = item.getSourceId();
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.d(TAG, "select source " + sourceId);
                    SourceManagerInterface.selectSource(sourceId);
                }
            });
            mGallery.addView(itemView);
            if (sourceId == curSourceId || focusView == null) {
                focusView = itemView;
            }
        }
        if (focusView != null) {
            focusView.requestFocus();
        }
        LogHelper.d(TAG, "sources shown: " + sourceLists.size() + ", current " + curSourceId);
    }

    /**
     * Drops the entries and their listeners when the popup closes.
     */
    public void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        mGallery.removeAllViews();
    }
}

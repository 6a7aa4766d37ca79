/*
 * Backs the subtitle list view with a list of subtitle components, one per row. getView reuses a
 * recycled row or inflates one, writes the language code and shows the check mark only where the
 * row equals mCurrentPosition. setCurrentPosition does not redraw, so the caller refreshes the
 * list after changing it.
 */
package com.selnelor.tvsetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.dtv.network.service.SubtitleComponent;
import com.selnelor.tvsetting.R;

import java.util.List;

/**
 * Rows of the subtitle list: the subtitle's language, and a check mark on the one shown.
 */
public class SubtitleListAdapter extends BaseAdapter {
    private static final String TAG = "SubtitleListAdapter";

    private final List<SubtitleComponent> mList;
    private final LayoutInflater mInflater;
    /**
     * Starts at 0, so the first row is checked until the caller sets a row; a position outside the
     * list checks no row.
     */
    private int mCurrentPosition = 0;

    public SubtitleListAdapter(Context context, List<SubtitleComponent> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * The row of the subtitle shown.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.subtitle_listitem, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_sub_item_text);
        View check = convertView.findViewById(R.id.iv_sub_item_check);
        text.setText(mList.get(position).getLanguageCode());
        // Set on every call because a recycled row may still show the check of the row it held
        // before.
        check.setVisibility(position == mCurrentPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

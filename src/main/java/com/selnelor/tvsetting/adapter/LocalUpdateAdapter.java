/*
 * Backs the update version lists with one string-keyed map per row. Only the TV_Version_Name key
 * is read here; getItem hands back the whole map, so any other keys stay with the caller.
 */
package com.selnelor.tvsetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.tvsetting.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the update lists (local packages, server versions and folders): each row shows the
 * entry's "TV_Version_Name". The list is held by reference, so the caller's later changes show
 * after notifyDataSetChanged.
 */
public class LocalUpdateAdapter extends BaseAdapter {
    private static final String TAG = "LocalUpdateAdapter";
    private static final String KEY_NAME = "TV_Version_Name";

    private final ArrayList<HashMap<String, Object>> mList;
    private final LayoutInflater mInflater;

    public LocalUpdateAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_update_version_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_version_name);
        Object value = mList.get(position).get(KEY_NAME);
        // A row whose map lacks the key, or holds null there, shows empty text; any other value
        // shows through toString, so an Integer 3 shows as "3".
        name.setText(value == null ? "" : value.toString());
        return convertView;
    }
}

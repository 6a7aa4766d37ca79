/*
 * Backs a list of TV channels: setList copies the caller's channel entries into the adapter's own
 * list, getView shows each entry's name with a lock icon visible only when the entry is locked,
 * and setLock changes one entry's lock flag in place. Rows are recycled through a ViewHolder kept
 * in each view's tag, so the child views are looked up only when a row is first inflated.
 */
package com.selnelor.tvsetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.bean.ChannelInfo;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter{
    private ArrayList<ChannelInfo> mChannelInfosList = new ArrayList<ChannelInfo>();
    private Context mContext;
    public static final String TAG = "ChannelListAdapter";
    private ChannelInfo info;
    public ChannelListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the entries one by one into the existing list instead of keeping the caller's list,
     * so later adds or removals on that list do not change the rows, though the ChannelInfo
     * objects themselves are shared.
     */
    public void setList(ArrayList<ChannelInfo> list) {
        mChannelInfosList.clear();
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            mChannelInfosList.add(list.get(i));
        }
    }

    public ArrayList<ChannelInfo> getChannelInfoList() {
        return mChannelInfosList;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException; the flag is written on the
     * shared ChannelInfo object, so the caller's copy of that entry changes too.
     */
    public void setLock(int postion, boolean islock) {
        ChannelInfo ci = mChannelInfosList.get(postion);
        ci.isLock = islock;
        mChannelInfosList.set(postion, ci);
    }

    @Override
    public int getCount() {
        if (mChannelInfosList == null)
            return 0;
        return mChannelInfosList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelInfosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.channel_list_view, null);
            viewHolder = new ViewHolder();
            viewHolder.channelLock = (ImageView)convertView.findViewById(R.id.channel_lock);
            viewHolder.channelName = (TextView)convertView.findViewById(R.id.channel_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (mChannelInfosList != null && mChannelInfosList.size() > position) {
            info = mChannelInfosList.get(position);
            viewHolder.channelName.setText(info.mChannelName);
            if (info.isLock) {
                viewHolder.channelLock.setVisibility(View.VISIBLE);
            } else {
                // This branch also clears an icon left on a recycled row that was bound to a
                // locked channel, and INVISIBLE keeps the icon's space in the layout.
                viewHolder.channelLock.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView channelLock;
        public TextView channelName;
    }
}

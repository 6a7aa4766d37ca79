/*
 * Binds a list of SourceItem entries to list rows, one row per item, each showing the source's
 * name, icon, a lock icon and a text color that marks whether the source is available. getView
 * inflates a row layout only when there is no view to recycle. It caches that row's child views in
 * a SourceViewHolder kept as the view's tag, then sets every visual field on each call so a reused
 * row drops the previous item's state. Count and items come straight from the list passed to the
 * constructor, so later changes to that list appear on the next redraw.
 */
package com.selnelor.tvsetting.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.model.SourceItem;

import java.util.List;

public class SourceListAdapter extends BaseAdapter
{
    private List<SourceItem> sourceItems;
    private int mSelectPotion;
    private Context mContext;

    public SourceListAdapter(List< SourceItem> sourceItems, Context context, int potion)
    {
        this.sourceItems = sourceItems;
        mContext = context;
        mSelectPotion = potion;
    }

    @Override
    public int getCount()
    {
        return sourceItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return sourceItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SourceViewHolder sourceViewHolder;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is built and attached as the tag.
        if (null == convertView)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.source_item_layout, null);
            sourceViewHolder = new SourceViewHolder();
            sourceViewHolder.icon_view = (ImageView) convertView.findViewById(R.id.source_item_img);
            sourceViewHolder.lock_view = (ImageView) convertView.findViewById(R.id.source_lock_icon);
            sourceViewHolder.source_view = (TextView) convertView.findViewById(R.id.source_item_text);
            // The layout's own text colors are saved here so that available items can get them
            // back after the row was recolored for an unavailable one.
            sourceViewHolder.default_text_colors = sourceViewHolder.source_view.getTextColors();
            sourceViewHolder.source_item_layout =
                (LinearLayout) convertView.findViewById(R.id.source_item_layout);
            convertView.setTag(sourceViewHolder);
        }
        else
        {
            Object viewTag = convertView.getTag();
            if (viewTag instanceof SourceViewHolder)
            {
                sourceViewHolder = (SourceViewHolder) viewTag;
            }
            else
            {
                sourceViewHolder = new SourceViewHolder();
            }
        }
        sourceViewHolder.source_view.setText(sourceItems.get(position).getSourceName());
        sourceViewHolder.icon_view.setImageDrawable(sourceItems.get(position).getIcon());

        // A reused row may come with the icon hidden, so locked items show it again.
        if (!sourceItems.get(position).isLock())
        {
            sourceViewHolder.lock_view.setVisibility(View.INVISIBLE);
        }
        else
        {
            sourceViewHolder.lock_view.setVisibility(View.VISIBLE);
        }
        // Unavailable sources take the color string at index 1 of the text_colorchange array,
        // parsed with Color.parseColor. Available ones restore the saved default, otherwise a
        // recycled row would keep the other color.
        if (!sourceItems.get(position).isAvail())
        {
            sourceViewHolder.source_view.setTextColor(Color.parseColor(mContext.getResources()
                    .getStringArray(R.array.text_colorchange)[1]));
        }
        else
        {
            sourceViewHolder.source_view.setTextColor(sourceViewHolder.default_text_colors);
        }

        return convertView;
    }

    /**
     * Holds one row's looked-up child views so findViewById runs only when the row is first
     * inflated.
     */
    class SourceViewHolder
    {
         ImageView icon_view;
         ImageView lock_view;
         TextView source_view;
         ColorStateList default_text_colors;
         LinearLayout source_item_layout;
    }
}

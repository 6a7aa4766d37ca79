/*
 * Feeds a settings menu list: setData hands over a list of MenuItem objects, getCount first
 * deletes entries marked HIDE from that same list and then counts the rest, and getView renders
 * each remaining item. A SUPPORT item is shown in white with the row's own focus and click
 * settings, and a DISABLE item in a colour taken from the text_colorchange array with focus and
 * clicks off. A separate setList and getList pair keeps plain menu strings as maps under the key
 * "text".
 */
package com.selnelor.tvsetting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.impl.CheckViewEnableImpl;
import com.selnelor.tvsetting.model.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<Map<String, String>> mSettingMenuData = new ArrayList<Map<String, String>>();
    private List<MenuItem> mListViewData = new ArrayList<>();
    private LayoutInflater mLinflater;

    public SettingListAdapter(Context context) {
        mContext = context;
        new CheckViewEnableImpl();
    }

    public void setList(String[] menuitems){
        mSettingMenuData.clear();
        for (int i = 0; i < menuitems.length; i++) {
            Map<String, String> valuesAdapter = new HashMap<String, String>();
            valuesAdapter.put("text", menuitems[i]);
            mSettingMenuData.add(valuesAdapter);
        }
    }

    public ArrayList<Map<String, String>> getList() {
        return mSettingMenuData;
    }

    @Override
    public int getCount() {
        if (mListViewData == null) {
            return 0;
        } else {
            // Hidden items are dropped from the data before counting
            for (int i = 0; i < mListViewData.size(); i++){
                // The i-- makes the element that slides into slot i get checked as well; for
                // [SUPPORT, HIDE, HIDE, DISABLE], i=1 removes the first HIDE, drops back to 0,
                // then i=1 finds and removes the second, leaving a count of 2.
                if (mListViewData.get(i).getEnable().equals(MenuItem.ViewType.HIDE)){
                    // This removes from the very list passed to setData, so the caller's list and
                    // getData no longer hold hidden items once getCount has run.
                    mListViewData.remove(i);
                    i--;
                }
            }
            return mListViewData.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mListViewData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(view == null){
            mLinflater = LayoutInflater.from(mContext);
            view = mLinflater.inflate(R.layout.menu_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.colorTxt = (TextView) view.findViewById(R.id.menu_item_color);
            // The inflated layout's focusable and clickable defaults are saved once, so a SUPPORT
            // binding can restore them on a recycled row that an earlier DISABLE binding switched
            // off.
            viewHolder.txtFocusable = viewHolder.colorTxt.isFocusable();
            viewHolder.rowFocusable = view.isFocusable();
            viewHolder.rowClickable = view.isClickable();
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (mListViewData != null && mListViewData.size() > position) {
            MenuItem menu = mListViewData.get(position);
            switch (menu.getEnable()) {
            case SUPPORT:
                viewHolder.colorTxt.setText(menu.getNameToShow(mContext));
                viewHolder.colorTxt.setTextColor(Color.WHITE);
                viewHolder.colorTxt.setFocusable(viewHolder.txtFocusable);
                view.setFocusable(viewHolder.rowFocusable);
                view.setClickable(viewHolder.rowClickable);
                break;
            case DISABLE:
                viewHolder.colorTxt.setText(menu.getNameToShow(mContext));
                viewHolder.colorTxt.setTextColor(Color.parseColor(
                        mContext.getResources().getStringArray(R.array.text_colorchange)[1]));
                viewHolder.colorTxt.setFocusable(false);
                view.setFocusable(false);
                view.setClickable(false);
                break;
            // Any other state, such as HIDE, leaves the row's text, colour and focus settings
            // unchanged.
            default:
                break;


             }
          }
        return view;
      }

    /**
     * The list is kept by reference, not copied, so the HIDE removals in getCount act on it
     * directly.
     */
    public void setData(List<MenuItem> list) {
        mListViewData = list;
    }

    public List<MenuItem> getData() {
        return mListViewData;
    }

    private static class ViewHolder {
        public TextView colorTxt;
        public boolean txtFocusable;
        public boolean rowFocusable;
        public boolean rowClickable;
    }

}

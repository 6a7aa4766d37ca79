/*
 * Shows the entries of one WidgetType's dynamic data as a focused list and colours the entry at
 * the row's stored system value as current. The constructor inflates the layout and sets this view
 * as the list's click and key listener. It then calls refreshUI, which reloads mLanguages and
 * mCurrent; the inner adapter reads both fields on every bind. A click stores the chosen position
 * through setSysValue and recolours the rows, while keys are passed on to the owning
 * CustomSettingView.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * Full-page list of a single LISTVIEW row (the menu languages): the row's getDynamicData() with
 * the entry of getSysValue() marked. Choosing an entry writes its index through setSysValue.
 */
public class LanguageListview extends LinearLayout implements WidgetType.Refreshable,
        View.OnKeyListener, AdapterView.OnItemClickListener {
    private static final String TAG = "LanguageListview";

    private final CustomSettingView mCustomSettingView;
    private final Context mContext;
    private final WidgetType mWidgetType;
    private final ListView mListView;
    private final LanguageAdapter mAdapter = new LanguageAdapter();
    /**
     * Starts empty so the adapter reports 0 rows until refreshUI has run.
     */
    private String[] mLanguages = new String[0];
    private int mCurrent = 0;

    public LanguageListview(CustomSettingView customSettingView, Context context, WidgetType widgetType) {
        super(context);
        mCustomSettingView = customSettingView;
        mContext = context;
        mWidgetType = widgetType;
        LayoutInflater.from(context).inflate(R.layout.menu_language_list, this);
        TextView title = (TextView) findViewById(R.id.menu_language_title);
        title.setText(mWidgetType.getName());
        mListView = (ListView) findViewById(R.id.menu_language_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnKeyListener(this);
        refreshUI();
        // Runs after refreshUI so the selection uses the index just read; a stored value of 2 puts
        // the selector on the third row.
        mListView.setSelection(mCurrent);
        mListView.requestFocus();
    }

    /**
     * Reads the entries and the current index again.
     */
    @Override
    public void refreshUI() {
        String[] languages = mWidgetType.getDynamicData();
        // A null from getDynamicData becomes an empty array, so getCount returns 0 instead of
        // failing.
        mLanguages = languages == null ? new String[0] : languages;
        // Not checked against the array length; an index outside 0..length-1 leaves every row in
        // colour slot 0.
        mCurrent = mWidgetType.getmAccessSysValueInterface().getSysValue();
        LogHelper.d(TAG, "refreshUI " + mLanguages.length + " entries, current " + mCurrent);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public WidgetType getWidgetType() {
        return mWidgetType;
    }

    @Override
    public boolean getIsFocus() {
        return mListView.hasFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d(TAG, "choose " + position + " " + mLanguages[position]);
        mWidgetType.getmAccessSysValueInterface().setSysValue(position);
        // mCurrent is taken from the click, not read back through getSysValue;
        // notifyDataSetChanged then rebinds the rows so the highlight moves.
        mCurrent = position;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * BACK goes on to the page; every other key press keeps the page open for another 20
     * seconds. The list handles the keys itself.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCustomSettingView.onKey(v, keyCode, event);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mCustomSettingView.delay();
        }
        // Returning false lets the ListView still handle every key itself, BACK included, and the
        // result of the forwarded onKey is not used.
        return false;
    }

    /**
     * Rows: the entry and its number; the current entry in the focus colour of the rows.
     */
    private class LanguageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLanguages.length;
        }

        @Override
        public Object getItem(int position) {
            return mLanguages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_menu_language_item, parent, false);
            }
            TextView language = (TextView) convertView.findViewById(R.id.list_language);
            TextView num = (TextView) convertView.findViewById(R.id.list_num);
            language.setText(mLanguages[position]);
            // Numbers are 1-based: position 0 shows 1.
            num.setText(String.valueOf(position + 1));
            String[] colors = mContext.getResources().getStringArray(R.array.text_colorchange);
            // Both colours are set on every bind because convertView may be a recycled row that
            // still carries the highlight; slot 2 marks the current entry and slot 0 the rest.
            int color = Color.parseColor(colors[position == mCurrent ? 2 : 0]);
            language.setTextColor(color);
            num.setTextColor(color);
            return convertView;
        }
    }
}

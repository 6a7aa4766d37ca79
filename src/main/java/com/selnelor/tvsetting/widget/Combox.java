/*
 * A text field that opens a drop-down list. Clicking it builds a fresh PopupWindow holding a
 * ListView over mEntries, with the shown text's entry preselected. Picking a row closes the popup
 * and passes the listener the entry text, the value at the same index in mEntriesValue, and the
 * position. The two arrays are parallel and set independently: from XML in the constructor, or
 * later through the setters. Changes take effect on the next click, since the list is rebuilt each
 * time.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * A text field that drops down a list of entries when clicked (OK on the remote). Each entry has
 * a value at the same position; picking one tells the OnComboxSelectChangeListener. The entries
 * and values come from the layout (popupWindow attributes) or from setEntries/setEntriesValue.
 */
public class Combox extends TextView implements View.OnClickListener {
    private static final String TAG = "Combox";

    private String[] mEntries;
    private Object[] mEntriesValue;
    /**
     * Height in pixels of each list row. Without the attribute it stays WRAP_CONTENT (-2), which
     * getView then applies as the row's layout height.
     */
    private int mLineHeight;
    /**
     * Height given to the popup. It falls back to WRAP_CONTENT when the layout does not set
     * listHeight.
     */
    private int mListHeight;
    private PopupWindow mPopup;
    private OnComboxSelectChangeListener mListener;

    /**
     * Told when the user picks an entry: the text and value at that position.
     */
    public interface OnComboxSelectChangeListener {
        void onComboxSelectChange(View v, String text, Object value, int position);
    }

    public Combox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read once here, and the TypedArray is recycled after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.popupWindow);
        mLineHeight = a.getDimensionPixelSize(R.styleable.popupWindow_lineHeight,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mListHeight = a.getDimensionPixelSize(R.styleable.popupWindow_listHeight,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        CharSequence[] entries = a.getTextArray(R.styleable.popupWindow_entries);
        if (entries != null) {
            mEntries = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                mEntries[i] = entries[i].toString();
            }
        }
        CharSequence[] values = a.getTextArray(R.styleable.popupWindow_entriesValue);
        if (values != null) {
            // Values from XML are stored as Strings, so the listener receives String values unless
            // setEntriesValue replaces them with other objects.
            mEntriesValue = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                mEntriesValue[i] = values[i].toString();
            }
        }
        a.recycle();
        setClickable(true);
        setOnClickListener(this);
    }

    /**
     * Keeps the array itself rather than a copy. It is used only when the list is next opened.
     */
    public void setEntries(String[] entries) {
        mEntries = entries;
    }

    public String[] getEntries() {
        return mEntries;
    }

    /**
     * When a listener is set, this must hold a value for every entry index. onItemClick reads
     * mEntriesValue[position] for the picked row.
     */
    public void setEntriesValue(Object[] entriesValue) {
        mEntriesValue = entriesValue;
    }

    public Object[] getEntriesValue() {
        return mEntriesValue;
    }

    public void setOnSelectChangeListener(OnComboxSelectChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no entries a click does nothing and no popup is created.
        if (mEntries == null || mEntries.length == 0) {
            return;
        }
        showList();
    }

    /**
     * Drops the entry list below this field, with the shown entry selected.
     */
    private void showList() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_combox_listview, null);
        ListView listView = (ListView) content.findViewById(R.id.id_comm_cmb_lstvw);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_combox_listitem,
                R.id.id_comm_cmb_lstvalue, mEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                // Applied on every getView, including recycled convertViews, so each row gets the
                // configured height.
                item.getLayoutParams().height = mLineHeight;
                return item;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so the listener can update this
                // field's text or open something else.
                mPopup.dismiss();
                LogHelper.d(TAG, "select " + position + " = " + mEntries[position]);
                if (mListener != null) {
                    mListener.onComboxSelectChange(Combox.this, mEntries[position],
                            mEntriesValue[position], position);
                }
            }
        });
        // Matches on the displayed text. For example, text "Off" with entries {"On", "Off"}
        // preselects index 1. With no match the list starts at the first entry.
        for (int i = 0; i < mEntries.length; i++) {
            if (mEntries[i].equals(getText().toString())) {
                listView.setSelection(i);
                break;
            }
        }
        // A new popup for each click, as wide as this field. The focusable flag is true, so remote
        // keys go to the list and not to the page behind it.
        mPopup = new PopupWindow(content, getWidth(), mListHeight, true);
        // Colour 0 gives the popup a fully transparent background.
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
        mPopup.showAsDropDown(this);
        // Puts D-pad focus inside the list so up, down and OK act on the entries at once.
        listView.requestFocus();
    }
}

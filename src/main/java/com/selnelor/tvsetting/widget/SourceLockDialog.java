/*
 * Shows a list dialog of source lock switches. The constructor fetches, once, the source ids
 * without the media sources and the source names, and SourceAdapter draws each row from those two
 * arrays by position. A click reads that row's current lock, writes its opposite through
 * SystemSettingInterface and redraws the list. Each redraw reads the lock state again instead of
 * keeping a copy.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * Lists the sources of the board (media sources left out) with their lock state. Choosing a row
 * turns that source's lock over in SystemSettingInterface (setSrcLockEnable by source id).
 */
public class SourceLockDialog extends Dialog {
    private static final String TAG = "SourceLockDialog";

    /**
     * Source ids by list position; the adapter's row count is the length of this array.
     */
    private int[] mSourceIds;
    private String[] mSourceNames;

    public SourceLockDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_list);
        ((TextView) findViewById(R.id.dialog_list_title)).setText(R.string.str_source_lock);
        // Ids and names come in the same order: the names are looked up from the ids.
        mSourceIds = SourceManagerInterface.deleteMediaSrc(SourceManagerInterface.getSourceList());
        mSourceNames = SourceManagerInterface.getSourceList(context);

        ListView listView = (ListView) findViewById(R.id.dialog_list);
        final SourceAdapter adapter = new SourceAdapter();
        listView.setAdapter(adapter);
        // position is the list row and indexes both arrays. The new lock is read fresh on each
        // click, so two clicks on one row turn its lock on and then back off.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int sourceId = mSourceIds[position];
                boolean lock = !SystemSettingInterface.getSrcLockEnable(sourceId);
                LogHelper.d(TAG, "source " + sourceId + " lock = " + lock);
                SystemSettingInterface.setSrcLockEnable(sourceId, lock);
                // Redraws the rows so the clicked source's check image follows its new lock.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class SourceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSourceIds.length;
        }

        @Override
        public Object getItem(int position) {
            return mSourceNames[position];
        }

        @Override
        public long getItemId(int position) {
            // The source id doubles as the row id, so id in onItemClick carries the same value as
            // mSourceIds[position].
            return mSourceIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the ListView hands one back. Text and image are set on every
            // call, so a reused row shows nothing left over from its last source.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.dialog_list_text)).setText(mSourceNames[position]);
            ((ImageView) convertView.findViewById(R.id.dialog_list_checkimg)).setImageResource(
                    SystemSettingInterface.getSrcLockEnable(mSourceIds[position])
                            ? R.drawable.setting_checked : R.drawable.setting_no_checked);
            return convertView;
        }
    }
}

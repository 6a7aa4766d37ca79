/*
 * Lists mounted storage volumes with name, path, size text and a usage bar, and lets the user pick
 * the app install location. StorageBaseLogic is started in onResume and stopped in onPause. While
 * running, it posts messages to mHandler, and messages 3 or 4 carrying a map of StorageInfo
 * rebuild the list. Tapping a volume that can be formatted or removed opens StorageOptionDialog,
 * which uses the same logic object.
 */
package com.selnelor.tvsetting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.tvsetting.logic.AppInstallLocationLogic;
import com.selnelor.tvsetting.logic.StorageBaseLogic;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.widget.StorageOptionDialog;
import com.selnelor.tvsetting.widget.StorageSelectorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageSettingActivity extends Activity {

    private static final String TAG = "StorageSettingActivity";

    private List<StorageInfo> list = new ArrayList<StorageInfo>();

    private ListView listView;

    /**
     * Reads the list field on each call, so it follows resetListData's updates and the
     * reassignment in onCreate.
     */
    private BaseAdapter mBaseAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one; the view lookups below still
            // run for every row.
            if (convertView == null) {
                convertView = LayoutInflater.from(StorageSettingActivity.this)
                        .inflate(R.layout.storage_list_item, null);
            }
            StorageInfo info = list.get(position);
            TextView nameTextView = (TextView) convertView
                    .findViewById(R.id.storage_item_name);
            TextView pathTextView = (TextView) convertView
                    .findViewById(R.id.storage_item_path);
            TextView sizeTextView = (TextView) convertView
                    .findViewById(R.id.storage_item_size);
            SeekBar seekBarstorage = (SeekBar) convertView
                    .findViewById(R.id.storage_item_seekbar);
            nameTextView.setText(info.getName());
            pathTextView.setText(info.getPath());
            sizeTextView.setText(mStorageBaseLogic.getSizeShowString(info));
            seekBarstorage.setMax(100);
            // Progress is the used share in percent. Total 8000 and available 2000 give 6000 /
            // 8000.0 = 0.75, so 75. The 1.0 forces double division, and a total and available of 0
            // give NaN, which the int cast turns into 0.
            seekBarstorage
                    .setProgress((int) ((info.getTotalSize() - info
                            .getAvailSize()) / (info.getTotalSize() * 1.0) * 100));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    };

    private Map<String, StorageInfo> map;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogHelper.d(TAG, "handle msg:" + msg.what);
            switch (msg.what) {
            case 3:
            case 4:

                // Only a Map payload is accepted, and the cast to String keys and StorageInfo
                // values is unchecked.
                if (msg.obj instanceof Map<?, ?>) {
                    map = (Map<String, StorageInfo>) msg.obj;
                    resetListData();
                    // The adapter is set again on every update, after the list has been rebuilt.
                    listView.setAdapter(mBaseAdapter);
                }
                break;
            default:

                break;
            }
            super.handleMessage(msg);
        };
    };

    private StorageBaseLogic mStorageBaseLogic;

    private StorageOptionDialog mOptionDialog;

    private StorageSelectorView allInstallSelector;

    private InterfaceLogic mAppInstallLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.i(TAG, "===== onCreate =====");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        listView = (ListView) findViewById(R.id.storage_list_view);
        allInstallSelector = (StorageSelectorView) findViewById(R.id.storage_app_install_selector);
        mAppInstallLogic = new AppInstallLocationLogic(StorageSettingActivity.this);
        allInstallSelector.initData(mAppInstallLogic);

        mStorageBaseLogic = new StorageBaseLogic(StorageSettingActivity.this);
        mStorageBaseLogic.setHandler(mHandler);

        mOptionDialog = new StorageOptionDialog(StorageSettingActivity.this);
        mOptionDialog.setLogic(mStorageBaseLogic);
        // Replaces the list created at the field declaration. Rows are filled only when the
        // handler receives a map.
        list = new ArrayList<StorageInfo>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                StorageInfo info = list.get(position);
                // Volumes that are neither formatable nor removable have no options, so clicks on
                // them do nothing.
                if (info != null
                        && (info.isFormatable() || info.isRemoveable())) {
                    mOptionDialog.setInfo(list.get(position));
                    mOptionDialog.show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        LogHelper.i(TAG, "===== onResume =====");
        // Pairs with destory in onPause, so each resume starts the logic afresh.
        mStorageBaseLogic.init();
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogHelper.i(TAG, "===== onPause =====");
        mStorageBaseLogic.destory();
        super.onPause();
    }

    private void resetListData() {
        // Keeps the current rows when no map has been received.
        if (map == null) {
            return;
        }
        list.clear();

        LogHelper.d(TAG, " resetListData map size : " + map.size());

        Set<Map.Entry<String, StorageInfo>> sets = map.entrySet();

        Iterator<Map.Entry<String, StorageInfo>> iterator = sets.iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, StorageInfo> entry = iterator.next();
            StorageInfo info = entry.getValue();
            // Only volumes whose state equals Environment.MEDIA_MOUNTED are shown, and row order
            // follows the map's iteration order.
            if (Environment.MEDIA_MOUNTED.equals(info.getState())) {
                LogHelper.d(TAG, "volume :" + info.getPath());

                list.add(entry.getValue());
            }
        }

        // Notifies even when no volume is mounted, so an empty map or a map of unmounted volumes
        // clears the list.
        mBaseAdapter.notifyDataSetChanged();
    }
}

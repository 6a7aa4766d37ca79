/*
 * Shows the mounted storage volumes in a list below a selector for the preferred app install
 * location. StorageBaseLogic is started in onResume and torn down in onDestroy, and it posts
 * volume maps to the shared Handler, which rebuilds the list and rebinds the adapter. When the
 * handler receives an install location that differs from the current one, a confirmation dialog
 * opens. On confirmation, the setting and the primary storage properties are written and the
 * device reboots. Tapping a formatable or removable volume opens an option dialog backed by the
 * same logic object.
 */
package com.selnelor.tvsetting.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.DataManager;
import com.selnelor.tvsetting.data.DialogManager;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.model.StorageInfo;
import com.selnelor.tvsetting.tvlogic.StorageBaseLogic;
import com.selnelor.tvsetting.view.SelectorView;
import com.selnelor.tvsetting.widget.StorageOptionDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageSettingActivity extends Activity
{
    private static final String TAG = "StorageSettingActivity";

    private LinearLayout mLinearLayout;

    private StorageBaseLogic mStorageBaseLogic;

    /**
     * Last volume map delivered by the storage logic. It stays null until the first map message
     * arrives, and resetListData does nothing while it is null.
     */
    private Map<String, StorageInfo> map;

    /**
     * Holds only the mounted volumes from map and backs the adapter. resetListData clears and
     * refills it in place, so the adapter sees the new contents.
     */
    private List<StorageInfo> list = new ArrayList<StorageInfo>();

    private ListView listView;

    private SelectorView selectorView;

    private StorageOptionDialog mOptionDialog;

    /**
     * Install location index stored when a new location is picked and read later by doReboot.
     * Index 0 selects the emulated internal path; any other value selects the sd card partition.
     */
    private int mSelectIndex = 0;

    private static final String EMULATED_PATH = "/storage/emulated/0";

    private static final String MMCBLK1P1 = "mmcblk1p1";

    private BaseAdapter mBaseAdapter = new BaseAdapter()
    {

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            StorageInfo info;
            if (view == null)
            {
                LayoutInflater inflater =
                    (LayoutInflater)LayoutInflater.from(StorageSettingActivity.this);
                // A view is inflated only when the list has no recycled view to reuse.
                view = inflater.inflate(R.layout.storage_list_item, null);
            }
            info = list.get(position);
            TextView name = (TextView)view.findViewById(R.id.storage_item_name);
            TextView path = (TextView)view.findViewById(R.id.storage_item_path);
            TextView size = (TextView)view.findViewById(R.id.storage_item_size);
            ProgressBar progressBar =
                (ProgressBar)view.findViewById(R.id.storage_item_progressbar);
            name.setText(info.getName());
            path.setText(info.getPath());
            size.setText(mStorageBaseLogic.getSizeShowString(info));
            progressBar.setMax(100);
            // The 1.0 makes the division floating point so the ratio is not truncated to 0 before
            // scaling. For example, total 1000 and available 250 gives (1000 - 250) / 1000.0 * 100
            // = 75, shown on a bar with max 100.
            progressBar.setProgress((int)((info.getTotalSize() - info.getAvailSize())
                                          / (info.getTotalSize() * 1.0) * 100));
            return view;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }
    };

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogHelper.debug("HiTvApp_Setting_", TAG, "handle msg:" + msg.what);
            switch (msg.what)
            {

                // storage volume map delivered
                case 3:
                // Both codes carry a volume map. After each rebuild the adapter is set again so
                // the list rebinds to the refreshed data.
                case 4:
                    if (msg.obj instanceof Map)
                    {
                        map = (Map<String, StorageInfo>)msg.obj;
                        resetListData();
                        listView.setAdapter(mBaseAdapter);
                    }
                    break;
                // install location selected
                case 5:
                    int position = msg.arg1;
                    // Reselecting the location already in use does nothing; only a change opens
                    // the confirmation dialog.
                    if (position != mStorageBaseLogic.getAppInstallLocation())
                    {
                        setAppInstallLocation(position);
                    }
                    break;
                // reboot confirmed
                case 9:
                    doReboot();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LogHelper.info("HiTvApp_Setting_", TAG, "===== onCreate =====");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        mLinearLayout = (LinearLayout)findViewById(R.id.storage_layout);
        DataManager mDataManager = DataManager.getInstance();
        mDataManager.setContext(this);
        // The selector receives the activity's handler, so its events come back through
        // handleMessage.
        selectorView =
            new SelectorView(this, getMenuItem(), mDataManager, mHandler,
                             (int)0);
        LinearLayout.LayoutParams layoutparams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                          LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(20, 20, 0, 20);
        mLinearLayout.addView(selectorView, layoutparams);
        listView = new ListView(this);
        listView.setSelector(R.drawable.channel_listview_bg);
        mLinearLayout.addView(listView);
        // The logic object gets the handler here, before init runs in onResume, so its volume
        // messages reach this activity.
        mStorageBaseLogic = new StorageBaseLogic(this);
        mStorageBaseLogic.setHandler(mHandler);
        mOptionDialog = new StorageOptionDialog(this);
        mOptionDialog.setLogic(mStorageBaseLogic);
        // A fresh list is created before any volume message can arrive.
        list = new ArrayList<StorageInfo>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                StorageInfo info = list.get(position);
                if (null == info)
                {
                    return;
                }
                // Volumes that are neither formatable nor removable ignore taps.
                if (info.isFormatable() || info.isRemoveable())
                {
                    mOptionDialog.setInfo(list.get(position));
                    mOptionDialog.show();
                }
            }
        });
    }

    /**
     * Builds a selector item with two children, Auto and Sdcard, in that order, so their positions
     * 0 and 1 line up with mSelectIndex. Each call creates new objects for the selector and the
     * dialog.
     */
    private MenuItem getMenuItem()
    {
        MenuItem item = new MenuItem();
        item.setId("Preferred_Install_Location");
        item.setName(getResources().getString(R.string.str_app_install_location));
        item.setGroupType("ID_Advanced");
        item.setType("selector");
        MenuItem childF = new MenuItem();
        childF.setId("ID_Storage_Auto");
        childF.setName("Auto");
        childF.setGroupType("ID_Advanced");
        childF.setParent(item);
        childF.setType("text");
        item.addChildrenItem(childF);
        childF = new MenuItem();
        childF.setId("ID_Storage_Sdcard");
        childF.setName("Sdcard");
        childF.setGroupType("ID_Advanced");
        childF.setParent(item);
        childF.setType("text");
        item.addChildrenItem(childF);
        return item;
    }

    @Override
    protected void onResume()
    {
        LogHelper.info("HiTvApp_Setting_", TAG, "===== onResume =====");
        // init runs on every resume, so volume data is refreshed each time the screen returns to
        // the front.
        mStorageBaseLogic.init();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        LogHelper.info("HiTvApp_Setting_", TAG, "===== onDestroy =====");
        // Releases the logic started by init.
        mStorageBaseLogic.destory();
        super.onDestroy();
    }

    private void resetListData()
    {
        if (null == map)
        {
            return;
        }
        list.clear();
        LogHelper.debug("HiTvApp_Setting_", TAG, " resetListData map size : " + map.size());

        Set<Map.Entry<String, StorageInfo>> sets = map.entrySet();
        Iterator<Map.Entry<String, StorageInfo>> iterator = sets.iterator();
        // only mounted volumes are listed
        while(iterator.hasNext())
        {
            Map.Entry<String, StorageInfo> entry1 = iterator.next();
            StorageInfo storageInfo = entry1.getValue();
            // Volumes in any state other than "mounted" are left out of the list.
            if ("mounted".equals(storageInfo.getState()))
            {
                LogHelper.debug("HiTvApp_Setting_", TAG, "volume :" + storageInfo.getPath());
                list.add(entry1.getValue());
            }
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    private void setAppInstallLocation(int position)
    {
        // The index is kept so doReboot can read it after the dialog reports confirmation through
        // the same handler.
        mSelectIndex = position;
        DialogManager mDialogManager =
            new DialogManager(this, getMenuItem(), mHandler, null);
        mDialogManager.show();
    }

    private void doReboot()
    {
        // The install location and the persist properties are written before the reboot so they
        // apply on the next boot. The install location is stored as the raw selector index.
        Settings.Global.putInt(getContentResolver(),
                               Settings.Global.DEFAULT_INSTALL_LOCATION,
                               mSelectIndex);
        
        SystemProperties.set("persist.sys.primary.path", mSelectIndex==0?EMULATED_PATH:MMCBLK1P1);
        SystemProperties.set("persist.sys.primary_physical", mSelectIndex==0?"false":"true");
        PowerManager pm = (PowerManager)getApplicationContext()
                          .getSystemService(Context.POWER_SERVICE);
        // The device reboots only if the power service is available. Otherwise the settings are
        // still written but no reboot happens.
        if (pm != null)
        {
            // Shutdown recovery is enabled right before the reboot call.
            HitvManager.getInstance().getSystemSetting().setShutdownRecoveryEnable(true);
            pm.reboot(null);
        }
    }

}

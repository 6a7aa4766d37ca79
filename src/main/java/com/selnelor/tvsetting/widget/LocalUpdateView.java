/*
 * Lists each update.zip found directly under the folders that LocalUpdateManager reports and lets
 * the user pick one. loadPackages fills mList, which the adapter also holds, with one map per
 * package found. It returns the folder count so the constructor can tell having no folders apart
 * from having no package. A click opens a Dialog holding a NotifyView built with FLAG_FINISH and
 * the package's folder, and a main-looper Handler closes that dialog on what=0. BACK goes to the
 * owning CustomSettingView, and other key presses call its delay.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.adapter.LocalUpdateAdapter;
import com.selnelor.tvsetting.data.LocalUpdateManager;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-page list of the local update: the update packages (update.zip) found on the mounted
 * update paths (LocalUpdateManager.getPaths). Choosing one asks for confirmation; confirmed, the
 * package's folder goes to the CA check and the install (NotifyView FLAG_FINISH, UpdateHandler).
 */
public class LocalUpdateView extends LinearLayout implements WidgetType.Refreshable,
        View.OnKeyListener, AdapterView.OnItemClickListener {
    private static final String TAG = "LocalUpdateView";

    /**
     * Only a file with exactly this name directly inside a listed folder is found; subfolders are
     * not searched.
     */
    private static final String FILE_NAME = "update.zip";
    private static final String KEY_NAME = "TV_Version_Name";
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_PATH = "TV_Version_File_path";

    private final CustomSettingView mCustomSettingView;
    private final Context mContext;
    private final ListView mListView;
    /**
     * Each map holds the file's full path, the type "file" and the folder under the three KEY_
     * constants; the adapter is given this same list, so every change needs notifyDataSetChanged.
     */
    private final ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
    private final LocalUpdateAdapter mAdapter;
    /**
     * The last confirmation dialog opened, kept so that a click while it is showing opens no
     * second one.
     */
    private Dialog mConfirmDialog;

    public LocalUpdateView(CustomSettingView customSettingView, Context context) {
        super(context);
        mCustomSettingView = customSettingView;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.select_update_version, this);
        TextView title = (TextView) findViewById(R.id.update_title);
        title.setText(R.string.system_update_local);
        mListView = (ListView) findViewById(R.id.tv_version_listview);
        mAdapter = new LocalUpdateAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnKeyListener(this);
        int paths = loadPackages();
        // Two folders without update.zip give 2 here and an empty list, so the second toast shows;
        // no folders at all gives the first toast.
        if (paths == 0) {
            Toast.makeText(mContext, R.string.sdcard_not_exist, Toast.LENGTH_LONG).show();
        } else if (mList.isEmpty()) {
            Toast.makeText(mContext, R.string.system_no_update_text, Toast.LENGTH_LONG).show();
        }
        mListView.requestFocus();
    }

    /**
     * Lists path/update.zip of every mounted update path that holds one; returns the number of
     * paths.
     */
    private int loadPackages() {
        String[] paths = LocalUpdateManager.getLocalUpateInstance().getPaths(mContext);
        // Cleared first so that a refresh does not add the same package twice.
        mList.clear();
        for (String path : paths) {
            File file = new File(path, FILE_NAME);
            LogHelper.d(TAG, "check " + file);
            // isFile skips a missing file and a folder that happens to be named update.zip.
            if (file.isFile()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(KEY_NAME, file.getPath());
                map.put(KEY_TYPE, "file");
                map.put(KEY_PATH, path);
                mList.add(map);
            }
        }
        mAdapter.notifyDataSetChanged();
        return paths.length;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The folder, not the file path, is what NotifyView receives.
        String path = (String) mList.get(position).get(KEY_PATH);
        LogHelper.d(TAG, "choose " + path);
        // A click while the earlier dialog is still showing does nothing.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            return;
        }
        final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        // NotifyView posts what=0 to close (cancel); its confirm starts the check in UpdateHandler.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Other codes reach this handler but are ignored; only 0 closes the dialog.
                if (msg.what == 0) {
                    dialog.dismiss();
                }
            }
        };
        dialog.setContentView(new NotifyView(mContext, mContext.getString(R.string.system_update_textview),
                NotifyView.FLAG_FINISH, handler, null, path));
        dialog.show();
        mConfirmDialog = dialog;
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
        return false;
    }

    /**
     * Looks for the packages again.
     */
    @Override
    public void refreshUI() {
        // The folder count is dropped here, so a refresh shows no toast even when the list ends up
        // empty.
        loadPackages();
    }

    @Override
    public WidgetType getWidgetType() {
        // This view holds no WidgetType of its own and reports the first row of the owning page's
        // list instead.
        return mCustomSettingView.getList().get(0);
    }

    @Override
    public boolean getIsFocus() {
        return mListView.hasFocus();
    }
}

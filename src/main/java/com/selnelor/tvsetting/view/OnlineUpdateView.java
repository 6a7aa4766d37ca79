/*
 * Shows a list of update packages read from a server and passes the chosen package's address to a
 * handler supplied by the caller. The constructor inflates the layout and, when a network is up
 * and the system property holding the server address is set, hands a request to TaskUtil.post that
 * reads the reply, walks its "version" tree and fills listItem. Results reach the list only
 * through mHandler, which also shows the error toasts. A depth counter kept in
 * OnlineUpdateManager, with RemberUpdataInfo keyed by that depth, lets a key-up redraw an earlier
 * level. Clicking a row sends its url under OnlineUpdateManager.DIALOG_UPDATE, and only while a
 * network is available.
 */
package com.selnelor.tvsetting.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.adapter.LocalUpdateAdapter;
import com.selnelor.tvsetting.data.OnlineUpdateManager;
import com.selnelor.tvsetting.util.TaskUtil;
import com.selnelor.tvsetting.widget.MyToast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUpdateView extends LinearLayout {
 private final static String   TAG = "OnlineUpdateView";
    /**
     * Message codes for mHandler: 1 installs the adapter built beforehand, 2 shows the network
     * error toast, 3 shows the JSON error toast.
     */
    private final int GETUPDATAVERSIONSUCCESS = 1;
    private final int NETWORKWERROR = 2;
    private final int JSONERROR = 3;
    private ListView list = null;
    private TextView title;
    private LocalUpdateAdapter listItemAdapter = null;
    private Context mContext;

    private Toast mToast;
    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * creates this view, so list and toast updates posted from the request code run on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             // One Toast is created lazily and then reused, so repeated errors swap its text
             // instead of stacking new toasts. The starting text is always replaced by setText
             // before show.
             if (mToast == null) {
                mToast = Toast.makeText(mContext, mContext.getString(R.string.string_null), Toast.LENGTH_SHORT);
            }
            switch (msg.what) {
            case GETUPDATAVERSIONSUCCESS:

                // Every sender of this code assigns listItemAdapter before sending, so the adapter
                // installed here is the one built from the latest listItem.
                list.setAdapter(listItemAdapter);
                list.deferNotifyDataSetChanged();

                break;
            case NETWORKWERROR:

                 mToast.setText(R.string.network_error);
                 mToast.show();
                break;

             case JSONERROR :
                 mToast.setText(R.string.json_error);
                 mToast.show();
                          break;

            default:
                break;
            }
        }
    };


    /**
     * The handler given here receives the chosen url later. Because initView runs inside the
     * constructor, the network check and the server request both start as soon as the view is
     * created.
     */
    public OnlineUpdateView(Context context, Handler handler) {
        super(context);
        updateHandler = handler;
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.select_update_version, this);
        initView(view, 0);

    };

    private ArrayList<HashMap<String, Object>> listItem = null;
    /**
     * Maps a depth value to the JSONArray listed at that depth. onKeyUp reads the entry one below
     * the depth it has just lowered.
     */
    private HashMap<Integer,Object> RemberUpdataInfo = new HashMap<Integer,Object>();
    private Handler updateHandler;

    /**
     * A folder is descended into only when its versionName contains this text.
     */
    private String mVersion = "V5R2";


    /**
     * Returns true as soon as the active network reports itself available. Otherwise it scans
     * every network for the CONNECTED state, and returns false when the service is missing or none
     * is connected.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null && connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()) {
            return true;
        }
        if (connectivity == null)
            return false;
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    private void initView(View view, final int selection) {
        title = (TextView) findViewById(R.id.update_title);
        title.setText(R.string.system_update_net);

        list = (ListView) this.findViewById(R.id.tv_version_listview);
        listItem = new ArrayList<HashMap<String, Object>>();

        // With no network only a toast appears and no request is made. With the address property
        // empty, the network error toast is shown instead.
        boolean flag = isNetworkAvailable(mContext);
        if (flag) {

            String urlString = SystemProperties.get("persist.launcher.updateurl", "");
            LogHelper.debug("HiTvApp_Setting_", TAG, "   urlString = " + urlString);
            if (!TextUtils.isEmpty(urlString)) {
                getUpdataVersionFromServer(urlString);
            }else {

                mHandler.sendEmptyMessage(NETWORKWERROR);
            }
        } else {
            MyToast.makeText(mContext, (R.string.system_no_update_text), 1).show();
        }

        // Focus goes to the list so remote keys reach it at once.
        list.setSelected(true);
        list.requestFocus();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String url = null;
                // Only file rows carry TV_Version_File_path. Folder rows built by getChildItemList
                // store VERSION instead, so clicking one yields an empty url and does nothing.
                Object obj = listItem.get(position).get("TV_Version_File_path");
                if (obj instanceof String) {

                    url = (String) obj;
                }

                if (!TextUtils.isEmpty(url)) {
                    // The network is checked again at click time because it may have dropped after
                    // the list loaded.
                    boolean flag = isNetworkAvailable(mContext);
                    if (flag) {
                        // hand the chosen update file url to the update handler
                        Message msg = new Message();
                        msg.what = OnlineUpdateManager.DIALOG_UPDATE;
                        msg.obj = url;
                        updateHandler.sendMessage(msg);
                    } else
                        MyToast.makeText(mContext, (R.string.system_no_update_text), 1).show();
                }

            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Every key-up lowers the shared depth, whatever the key. For example, a depth of 3
        // becomes 2; the array stored under 1 is then listed and also stored under 2 by
        // getChildItemList. At a depth of 1 or less nothing is redrawn.
        OnlineUpdateManager.updataFileDepth--;

        LogHelper.debug("HiTvApp_Setting_", TAG, "   NetSettingDialog.UpdataFileDepth =   "
                + OnlineUpdateManager.updataFileDepth);

        if (OnlineUpdateManager.updataFileDepth > 0) {

            Object object = RemberUpdataInfo.get(OnlineUpdateManager.updataFileDepth-1);

            if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;
                getChildItemList(jsonArray);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds one row per element: folders keep their nested array under VERSION, other entries
     * their url. Any JSONException, such as a missing "type" or a folder without "version",
     * abandons this pass, and onJSONException rebuilds the list treating every element as a file.
     */
    private void getChildItemList(JSONArray  jsonArray) {

        listItem.clear();
        list.deferNotifyDataSetChanged();
        // Re-saves the array under the current depth so a later key-up can find it again.
        RemberUpdataInfo.put(OnlineUpdateManager.updataFileDepth, jsonArray);
        try {


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

                if (jsonObject2 != null) {
                    // The size passed is only a capacity hint; each map holds three entries.
                    HashMap<String, Object> map = new HashMap<String, Object>(jsonArray.length());
                    String versionName = jsonObject2.getString("versionName");

                    map.put("TV_Version_Name", versionName);
                    map.put("TYPE",  jsonObject2.getString("type"));
                    if (jsonObject2.getString("type").equals("folder"))
                    {
                        map.put("VERSION", jsonObject2.getJSONArray("version"));
                    } else
                    {

                        map.put("TV_Version_File_path", jsonObject2.getString("url"));
                    }

                    LogHelper.debug("HiTvApp_Setting_", TAG, "versionName = " + versionName);
                    listItem.add(map);
                }
            }

            listItemAdapter = new LocalUpdateAdapter(mContext, listItem);
            mHandler.sendEmptyMessage(GETUPDATAVERSIONSUCCESS);
        } catch (JSONException e) {
            onJSONException(jsonArray);
            e.printStackTrace();
        }

    }
    /**
     * The request runs inside the lambda given to TaskUtil.post, and its results leave only
     * through handleJsonResult and mHandler. A URL that is not HTTP produces no request and no
     * message. Malformed URLs and protocol errors are only logged; any other IOException,
     * including a timeout, also shows the network error toast.
     */
    public void getUpdataVersionFromServer(final String path) {

        TaskUtil.post(() -> {
            try {
                URL url = new URL(path);
                URLConnection urlConnection = url.openConnection();
                if (urlConnection instanceof HttpURLConnection) {
                    HttpURLConnection con = (HttpURLConnection) urlConnection;
                    try {
                    con.setRequestMethod("POST");
                    // The 5000 ms limit applies to connecting and to each read.
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    // Calling getInputStream sends the request; a failed connection throws
                    // IOException and takes the network error path.
                    if (con.getInputStream() == null) {
                        return;
                    }
                    try (InputStream inputStream = con.getInputStream();
                         BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = bufferedInputStream.read(buffer)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, len);
                        }
                        // Splitting on newlines and joining the parts back removes the line breaks
                        // before parsing. toString decodes with the platform default charset.
                        String[] ret = byteArrayOutputStream.toString().split("\n");

                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < ret.length; i++) {
                            stringBuilder.append(ret[i]);
                        }

                        con.disconnect();

                        handleJsonResult(stringBuilder.toString());
                    }
                    } finally {
                        // Runs even when reading or parsing throws, so the connection is released
                        // on every path out of the block.
                        con.disconnect();
                    }

                }
            } catch (MalformedURLException e) {

                LogHelper.error("HiTvApp_Setting_", TAG, e.getMessage());
            } catch (ProtocolException e1) {

                LogHelper.error("HiTvApp_Setting_", TAG, e1.getMessage());
            } catch (IOException e) {

                mHandler.sendEmptyMessage(NETWORKWERROR);
                LogHelper.error("HiTvApp_Setting_", TAG, e.getMessage());

            }
        });
    }
    /**
     * Expects a top-level object with a "version" array, saves that array under the current depth
     * and fills listItem from it. Bad JSON or a missing key shows the JSON error toast, leaves the
     * list as it was and does not raise the depth.
     */
    private void handleJsonResult(String result) { // handle the result

        try {
            JSONObject body = new JSONObject(result);

            JSONArray jsonArray = body.getJSONArray("version");

            RemberUpdataInfo.put(OnlineUpdateManager.updataFileDepth, jsonArray);

            readJsonArray(jsonArray);

        } catch (JSONException e) {

            e.printStackTrace();
            mHandler.sendEmptyMessage(JSONERROR);
            return;

        }
        // This runs only when the reply parsed, so it shows whatever rows were collected,
        // possibly none, and raises the depth.
        listItemAdapter = new LocalUpdateAdapter(mContext, listItem);
        mHandler.sendEmptyMessage(GETUPDATAVERSIONSUCCESS);

        OnlineUpdateManager.updataFileDepth++;

    }

    // Walks the version tree: descends into folders matching mVersion and
    // lists files whose name contains the device name prefix.
    private void readJsonArray(JSONArray jsonArray) {

        LogHelper.debug("HiTvApp_Setting_", TAG, "readJsonArray");

        if (jsonArray == null) {
            return;
        }

        // Each element has its own try, so an entry lacking versionName, type or url is logged and
        // skipped while the rest are still read. Elements that are not objects are skipped
        // silently.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {

                Object object = jsonArray.opt(i);
                JSONObject jsonObject = null;
                if (object instanceof JSONObject) {
                    jsonObject = (JSONObject) object;
                }

                if (jsonObject != null) {

                    String versionName = jsonObject.getString("versionName");

                    LogHelper.debug("HiTvApp_Setting_", TAG, "readJsonArray find versionname = " + versionName);
                    String type = jsonObject.getString("type");
                    if (type.equals("folder")) {

                        // The recursion flattens every matching folder, so files from all nested
                        // levels land in the one flat listItem. A folder whose name lacks mVersion
                        // is skipped along with its contents.
                        if (versionName != null && versionName.contains(mVersion)) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("version");
                            readJsonArray(jsonArray1);
                        }
                    } else {


                        String device = SystemProperties.get("ro.product.device", "");
                        // Keeps at most the first ten characters of the device name:
                        // "abcdefghijklmn" gives "abcdefghij", while a shorter name is kept whole.
                        String CurrentDevice = device.substring(0, Math.min(10, device.length()));
                        LogHelper.debug("HiTvApp_Setting_", TAG, "readJsonArray CurrentDevice:  = " + CurrentDevice);


                        if (SystemProperties.get("ro.zygote", "").contains("64")) {
                        }

                        if (versionName != null && versionName.contains(CurrentDevice)) {

                            LogHelper.debug("HiTvApp_Setting_", TAG, "readJsonArray add " +versionName);
                            // Rows built here carry no TYPE key, unlike those from
                            // getChildItemList.
                            HashMap<String, Object> map = new HashMap<String, Object>(2);
                            map.put("TV_Version_Name", versionName);
                            map.put("TV_Version_File_path", jsonObject.getString("url"));
                            listItem.add(map);
                        }
                    }
                }

            } catch (JSONException e)
            {
                LogHelper.error("HiTvApp_Setting_", TAG, e.getMessage());
            }
        }
    }

    /**
     * Fallback that lists every element as a file and needs both versionName and url on each. If
     * any element lacks them, the rebuild stops, the JSON error toast is shown and the adapter is
     * not replaced, though rows added before the failure stay in listItem.
     */
    private void onJSONException(JSONArray jsonArray) {

        listItem.clear();
        list.deferNotifyDataSetChanged();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

                if (jsonObject2 != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>(3);
                    map.put("TV_Version_Name", jsonObject2.getString("versionName"));
                    map.put("TV_Version_File_path", jsonObject2.getString("url"));
                    map.put("TYPE", "file");

                    listItem.add(map);

                    LogHelper.debug("HiTvApp_Setting_", TAG, " versionName = " + jsonObject2.getString("versionName"));
                    LogHelper.debug("HiTvApp_Setting_", TAG, " url = " + jsonObject2.getString("url"));
                }
            }
            listItemAdapter = new LocalUpdateAdapter(mContext, listItem);
            mHandler.sendEmptyMessage(GETUPDATAVERSIONSUCCESS);
        } catch (JSONException e) {

            mHandler.sendEmptyMessage(JSONERROR);
            e.printStackTrace();
        }

    }
}

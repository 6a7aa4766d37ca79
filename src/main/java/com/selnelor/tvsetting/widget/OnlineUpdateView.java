/*
 * Shows an online system-update browser as a list of versions fetched from a server. When a
 * network is up, a background thread probes the URL held in the system property
 * persist.launcher.updateurl and downloads a JSON catalogue whose "version" entries are either
 * files with a "url" or folders holding a nested "version" array. Folder clicks redraw the list
 * from the nested array and raise a depth counter kept in SettingDialog, and key-up lowers it and
 * redraws the parent level from RemberUpdataInfo. Each list builder fills listItem, makes a new
 * adapter and posts a message to mHandler, which attaches the adapter or shows an error toast.
 */
package com.selnelor.tvsetting.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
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
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.view.NetUpdate;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUpdateView extends LinearLayout implements WidgetType.Refreshable, View.OnKeyListener{
	private static final String TAG = "OnlineUpdateView";
	private ListView list = null;
	private LocalUpdateAdapter listItemAdapter = null;
	/**
	 * Each row map holds "TV_Version_Name" and "TYPE"; folder rows add "VERSION" (the nested
	 * JSONArray), other rows add "TV_Version_File_path".
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	private TextView title;
	private final int GETUPDATAVERSIONSUCCESS = 1;
	private final int NETWORKWERROR = 2;
	private final int JSONERROR = 3;
	private Context mContext;
	private CustomSettingView mCustomSettingView;
	/**
	 * Keyed by the SettingDialog depth at which a JSONArray was shown, so onKeyUp can redraw the
	 * parent level and JSON errors can fall back to the current level.
	 */
	private HashMap<Integer,Object> RemberUpdataInfo = new HashMap<Integer,Object>();
	private SecondSettingDialog mNotifyDialog;
	private String mVersion = "";
	/**
	 * Built on the constructing thread, so list and toast updates posted from worker threads run
	 * there.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// One toast is created lazily and reused, and each message only swaps its text.
			if (null == mToast) {
				mToast = Toast.makeText(mContext, mContext.getString(R.string.string_null), Toast.LENGTH_SHORT);
			}
			switch (msg.what) {
				case GETUPDATAVERSIONSUCCESS:
					// Builders always replace listItemAdapter, so the adapter is attached anew
					// rather than only notified.
					list.setAdapter(listItemAdapter);
					list.deferNotifyDataSetChanged();
					break;
				case NETWORKWERROR:
					mToast.setText(R.string.network_error);
					mToast.show();
					break;
				case JSONERROR:
					mToast.setText(R.string.json_error);
					mToast.show();
					break;
			    default:
				break;
			}
		};
	};

	private static final String CU1 = "http://203.0.113.10/image/json/version_dev.json";
	private static final String CU2 = "http://203.0.113.11/image/json/version_dev.json";
	private static final String CU21 = "http://203.0.113.12/json/version_dev.json";
	private static final String CU3 = "http://203.0.113.13/image/json/version_dev.json";
	private static final String CU4 = "http://203.0.113.14/image/json/version_dev.json";
	private static final String CU5 = "http://203.0.113.15/image/json/version_dev.json";
	private static final String CU7 = "http://203.0.113.10/image/json/version_dev.json";
	private Toast mToast;

	public OnlineUpdateView(CustomSettingView customSettingView, Context context){
		super(context);	
		mContext = context;
		mCustomSettingView = customSettingView;
		// On API 26 and above, top-level entries are kept only if versionName contains "V5R2".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mVersion = "V5R2";
		} else {
			mVersion = "";
		}
		// Inflating with this view as root attaches the layout, so the findViewById calls in
		// initView find its children.
		View view = LayoutInflater.from(context).inflate(R.layout.select_update_version, this);
		initView(view, 0);
	}

	private void initView(View view, int focus) {
		title = (TextView)findViewById(R.id.update_title);
		title.setText(R.string.system_update_net);
		list = (ListView) findViewById(R.id.tv_version_listview);
        listItem = new ArrayList<HashMap<String, Object>>();
        // Without a network, no fetch starts, the list stays empty and a type-1 dialog shows the
        // no-update text.
        if(isNetworkAvailable(mContext)){
			Thread thread = new Thread(new Runnable() {
				@Override
                public void run() {
					// getUpdatePath blocks on an HTTP probe, so it runs here; the download then
					// starts on yet another thread.
					String updateurl = getUpdatePath();
					if (updateurl != null) {
						getUpdataVersionFromServer(updateurl);
					} else {
						mHandler.sendEmptyMessage(NETWORKWERROR);
					}
				}
			});
			thread.start();
		} else {
			mNotifyDialog = new SecondSettingDialog(
					mContext, R.style.Translucent_NoTitle,
					1,
					mContext.getString(R.string.system_no_update_text), null);
			mNotifyDialog.show();
        }
		// The list takes focus so remote keys reach the key listener set next.
		list.setSelected(true);
		list.requestFocus();
		list.setOnKeyListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//item click call back 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Only "file" starts an update; any other TYPE is treated as a folder.
				String filetype = (String)listItem.get(position).get("TYPE");
				LogHelper.d(TAG,"select posion is " + position + " file type = " + filetype);
				if(filetype.equals("file")){
					String path = (String)listItem.get(position).get("TV_Version_File_path");
					if(path != null){
						// A click is ignored while an earlier dialog is still showing, so dialogs
						// do not stack.
						if(mNotifyDialog != null){
							if(mNotifyDialog.isShowing()){
								return;
							}
						}
						// The path is handed to NetUpdate before the device check, so it is set
						// even when the update is refused.
						NetUpdate.setServerFilePath(path);
						boolean networkAlive = isNetworkAvailable(mContext);
			            if(networkAlive){	
			            	// Keeps at most the first 10 characters of the device name; for a
			            	// 14-character name only its first 10 must appear in the url,
			            	// otherwise the update is refused with a toast.
			            	String CurrentDevice = SystemProperties.get("ro.product.device","");
			            	CurrentDevice = CurrentDevice.substring(0, Math.min(CurrentDevice.length(), 10));
				            if (!path.contains(CurrentDevice)) {
				            	Toast.makeText(mContext, "update.zip select error", Toast.LENGTH_SHORT).show();
			    				LogHelper.w(TAG, "update.zip select error, stop update!");
			    			} else {
								// A type-2 dialog asks to confirm the update.
								mNotifyDialog = new SecondSettingDialog(
										mContext, R.style.Translucent_NoTitle,
										2,
										mContext.getString(R.string.system_update_textview), null);
								mNotifyDialog.show();
			    			}
			            }else{
							mNotifyDialog = new SecondSettingDialog(
									mContext, R.style.Translucent_NoTitle,
									1,
									mContext.getString(R.string.system_no_update_text), null);
							mNotifyDialog.show();
			            }
					}
				} else {
					JSONArray mJsonArray = (JSONArray)listItem.get(position).get("VERSION");
					getChildItemList(mJsonArray);
					// Depth is raised after getChildItemList has stored the folder's array under
					// the old depth, which is the key onKeyUp reads back.
					SettingDialog.setUpdataFileDepth(SettingDialog.getUpdataFileDepth()+1);
				}
			}
		});
	}

	/**
	 * Any released key lowers the depth. Trace: top level stored at key 0, depth 1; opening a
	 * folder stores it at key 1, depth 2; key-up sets depth 1 and redraws key 0, the top level;
	 * another key-up sets depth 0 and redraws nothing.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		SettingDialog.setUpdataFileDepth(SettingDialog.getUpdataFileDepth()-1);
		LogHelper.d(TAG,"   NetSettingDialog.UpdataFileDepth =   " + SettingDialog.getUpdataFileDepth());
		if(SettingDialog.getUpdataFileDepth() > 0){
			JSONArray mJsonArray = (JSONArray)RemberUpdataInfo.get(SettingDialog.getUpdataFileDepth()-1);
			getChildItemList(mJsonArray);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Only key-down events go to the parent settings view; returning false lets the ListView still
	 * handle navigation.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if (mCustomSettingView != null) {
				mCustomSettingView.onKey(v, keyCode, event);
			}
		}
        return false;
    }

	@Override
	public void refreshUI() {
	}

	@Override
	public WidgetType getWidgetType() {
		return null;
	}

	@Override
	public boolean getIsFocus() {
		return false;
	}
	/**
	 * Rebuilds the list from a folder's array with no mVersion filter, remembering the array at
	 * the current depth. If any entry lacks a field, OnJSONException redraws the same array
	 * treating every entry as a file.
	 */
	private void getChildItemList(JSONArray mJsonArray){
		HashMap<String, Object> map;
		try {
		listItem.clear();
		list.deferNotifyDataSetChanged();
		RemberUpdataInfo.put(SettingDialog.getUpdataFileDepth(), mJsonArray);
		for (int i = 0; i <mJsonArray.length(); i++) {
				JSONObject mJsonObject = (JSONObject) mJsonArray.opt(i);
				if (null != mJsonObject) {
				    map = new HashMap<String, Object>();
					String versionName = mJsonObject.getString("versionName");
					map.put("TV_Version_Name", versionName);
					map.put("TYPE", mJsonObject.getString("type")); 
					if(mJsonObject.getString("type").equals("folder")){
						map.put("VERSION", mJsonObject.getJSONArray("version"));
					}  else{
						map.put("TV_Version_File_path", mJsonObject.getString("url"));
					}
                    LogHelper.d(TAG,"versionName = "+ versionName);						
					listItem.add(map);
				}
			}
			listItemAdapter = new LocalUpdateAdapter(mContext, listItem);                       
			mHandler.sendEmptyMessage(GETUPDATAVERSIONSUCCESS);
		} catch (JSONException e) {
			OnJSONException(mJsonArray);
			e.printStackTrace();
		}
	}
	/**
	 * True if the active network is available; otherwise scans all networks for any in CONNECTED
	 * state. A null ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cm != null) && (cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable())){
			 return true;
		}
		
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only the most recently created dialog is tracked, so only it can be dismissed.
	 */
	public void dismissChildDialog() {
		if (mNotifyDialog != null && mNotifyDialog.isShowing()) {
			mNotifyDialog.dismiss();
		}
	}
	/**
	 * The candidate list holds one entry, the system property value (default empty); the first
	 * candidate answering HTTP 200 is returned, else null.
	 */
	public String getUpdatePath(){
		String UpdateUrl = null;
		int checkfailtime = 0;
		ArrayList<String> updateUrlList = new ArrayList<String>();
		updateUrlList.add(SystemProperties.get("persist.launcher.updateurl", ""));

		for (checkfailtime=0; checkfailtime<updateUrlList.size(); checkfailtime++) {
			UpdateUrl = checkUpdateUrl(updateUrlList.get(checkfailtime));
			if (UpdateUrl != null) {
				break;
			}
		}

		updateUrlList.clear();
		return UpdateUrl;
	}
	/**
	 * Downloads the catalogue, fills listItem with the top-level entries that pass the mVersion
	 * filter, posts success and raises the depth.
	 */
	public void getUpdataVersionFromServer(final String uri){
		Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
				HttpURLConnection conn = null;
				InputStream inStream = null;
				BufferedInputStream bis = null;
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				HashMap<String, Object> map;
				try {
					URL url = new URL(uri);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(5000);			//Over 5s mean fails
					conn.setReadTimeout(5000);
					inStream = conn.getInputStream();
					if (inStream != null) {
						StringBuilder jsoninfo = new StringBuilder();
						bis= new BufferedInputStream(inStream);
						byte[] buffer = new byte[4096]; 
						int len = 0; 
						while((len = bis.read(buffer)) != -1) { 
							outStream.write(buffer, 0, len); 
						} 
						// Splitting on newlines and rejoining removes line breaks before parsing;
						// "{\n\"version\":[]}\n" becomes "{\"version\":[]}".
						String info = outStream.toString();
						String[] infolist = info.split("\n");
						for(int i=0;i<infolist.length;i++){
							jsoninfo.append(infolist[i]);
						} 
						JSONObject jsonObject = new JSONObject(jsoninfo.toString());
						// The root must hold a "version" array, otherwise a JSONException takes
						// the fallback path below.
						JSONArray mJsonArray = jsonObject.getJSONArray("version");
						// Stored under the depth before it is raised at the end, so the top level
						// lands at key 0 on the first load.
						RemberUpdataInfo.put(SettingDialog.getUpdataFileDepth(), mJsonArray);
						for (int i = 0; i <mJsonArray.length(); i++) {
								JSONObject mJsonObject = (JSONObject) mJsonArray.opt(i);
								if (null != mJsonObject) {
								    map = new HashMap<String, Object>();
									String versionName = mJsonObject.getString("versionName");
									map.put("TV_Version_Name", versionName);
									map.put("TYPE", mJsonObject.getString("type")); 
									if(mJsonObject.getString("type").equals("folder")){
										map.put("VERSION", mJsonObject.getJSONArray("version"));
									}  else{
										map.put("TV_Version_File_path", mJsonObject.getString("url"));
									}
	                                LogHelper.d(TAG,"versionName = "+ versionName);
									// Entries failing the filter are still parsed, so a missing
									// field in any entry aborts the whole list.
									if (versionName != null && versionName.contains(mVersion.toString())) {
										listItem.add(map);
									}
								}
							}
						listItemAdapter = new LocalUpdateAdapter(mContext, listItem);                       
						mHandler.sendEmptyMessage(GETUPDATAVERSIONSUCCESS);
						SettingDialog.setUpdataFileDepth(SettingDialog.getUpdataFileDepth()+1);
					} else {
						LogHelper.w(TAG, "server return error");
					}
				 }catch (MalformedURLException e) {
					 LogHelper.e(TAG,e.getMessage());
				 }catch (ProtocolException e) {
					 LogHelper.e(TAG,e.getMessage());
				 }catch (IOException e) {
				     // Only I/O failures reach the user as a toast; malformed URLs and protocol
				     // errors are just logged.
				     mHandler.sendEmptyMessage(NETWORKWERROR);
				     LogHelper.e(TAG,e.getMessage());
				 } catch (JSONException e) {
					 LogHelper.e(TAG,e.getMessage());
					 // Falls back to whatever array is stored at the current depth; if none was
					 // stored, OnJSONException meets null and shows the JSON error toast.
					 JSONArray mJsonArray= (JSONArray) RemberUpdataInfo.get(SettingDialog.getUpdataFileDepth());
					 OnJSONException(mJsonArray);
				 } finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (inStream != null) {
						try {
							inStream.close();
						} catch (IOException e) {
							LogHelper.e(TAG,e.getMessage());
						}
					}
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
							LogHelper.e(TAG,e.getMessage());
						}
					}
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							LogHelper.e(TAG, e.getMessage());
						}
					}
				}
            }
		});
		thread.start();
	}
	/**
	 * A URL counts as reachable only if it answers HTTP 200 within the 1-second timeouts; null
	 * input, other codes and any exception give null.
	 */
	private String checkUpdateUrl(String uri) {
		if (uri == null) {
			LogHelper.w(TAG, "The URL of update is null.");
			return null;
		}
		
		HttpURLConnection conn = null;
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(1000);		//Over 1s mean fails
			conn.setReadTimeout(1000);

			int code = conn.getResponseCode();
			if(code == 200){
				return uri;
			} else {
				return null;
			}
		} catch (MalformedURLException e) {
			LogHelper.e(TAG, e.getMessage());
		} catch (IOException e) {
			LogHelper.e(TAG, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	/**
	 * Rebuilds a flat list in which every entry becomes a file row with its versionName and url. A
	 * null array or a missing field leaves the cleared list and posts JSONERROR.
	 */
	private void OnJSONException(JSONArray mJsonArray) {
		HashMap<String, Object> map;
		try {
			listItem.clear();
			list.deferNotifyDataSetChanged();
			for (int i = 0; i <mJsonArray.length(); i++) {
					JSONObject mJsonObject = (JSONObject) mJsonArray.opt(i);
					if (null != mJsonObject) {
						map = new HashMap<String, Object>();
						map.put("TV_Version_Name", mJsonObject.getString("versionName"));
						map.put("TV_Version_File_path", mJsonObject.getString("url"));
						map.put("TYPE", "file"); 
						listItem.add(map);
						LogHelper.d(TAG," versionName = "+ mJsonObject.getString("versionName"));
						LogHelper.d(TAG," url = "+ mJsonObject.getString("url"));
					}
				}
			listItemAdapter = new LocalUpdateAdapter(mContext, listItem);                       
			mHandler.sendEmptyMessage(GETUPDATAVERSIONSUCCESS);
			} catch (JSONException | NullPointerException e) {
				mHandler.sendEmptyMessage(JSONERROR);
				e.printStackTrace();
			}
		}
}

/*
 * Shows the CEC devices reported by CECInterface in a list dialog and switches to the chosen one.
 * InitView turns each device into a row holding its HDMI port name and a name looked up by logical
 * address, with its OSD name beside it. A click selects the device by logical address, starts an
 * activity for its HDMI port when that differs from the current source, and closes the dialog.
 * Showing the dialog, each key press and each selection change restart a 20 second timer whose
 * message closes the dialog if it is still showing.
 */
package com.selnelor.tvsetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnelor.android.tvapi.vo.HdmiCecDeviceInfo;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.CECInterface;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CECListDialog extends Dialog {

	private static final String TAG = "CECListDialog";
	private ListView cecListView;

	private static final int MSG_CLOSE_DIALOG = 1;
	private List<Map<String, String>> cecList = new ArrayList<Map<String, String>>();
	private Map<String, String> cecMap = null;
	private SimpleAdapter cecAdapter = null;
	private Context mContext = null;
	private ArrayList<HdmiCecDeviceInfo> mDeviceList;
	/**
	 * Static, so the last clicked row outlives the dialog and is preselected in the next one when
	 * it is still within the list.
	 */
	private static int mItemSelect = -1;

	/**
	 * The isShowing check keeps a late timer message from dismissing a dialog that is already
	 * closed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLOSE_DIALOG:
				if(CECListDialog.this.isShowing()) {
					CECListDialog.this.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The list is built in the constructor, so the device list is read once per dialog and not
	 * again on each show.
	 */
	public CECListDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.ceclistview);
		InitView();
	}

	private void InitView() {
		cecListView = (ListView) findViewById(R.id.cec_list);
		mDeviceList = CECInterface.getDeviceList();
		if(mDeviceList !=null && mDeviceList.size() !=0) {
			for (int i = 0; i < mDeviceList.size(); i++) {
				int logicAddr = mDeviceList.get(i).getLogicAddr();

				int physicalAddr = mDeviceList.get(i).getHdmiDevPort();
				String strosdName = mDeviceList.get(i).getosdName();
				// Ports other than 9 to 12 leave this empty, so the row starts with just the two
				// spaces and the device name.
				String deviceName = "";
				// HDMI ports are reported as source ids 9 to 12
				if(physicalAddr == 9) {
					deviceName = mContext.getString(R.string.hdmi1);
				} else if(physicalAddr == 10) {
					deviceName = mContext.getString(R.string.hdmi2);
				} else if(physicalAddr == 11) {
					deviceName = mContext.getString(R.string.hdmi3);
				} else if(physicalAddr == 12) {
					deviceName = mContext.getString(R.string.hdmi4);
				}
				// logicAddr indexes the device_name array directly, so it must fall within that
				// array's length.
				deviceName = deviceName + "  " + mContext.getResources().getStringArray(R.array.device_name)[logicAddr];

				cecMap = new HashMap<String, String>(0);
				cecMap.put("device", deviceName);
				cecMap.put("osdName", strosdName);
				cecList.add(cecMap);
			}
		}else {
			LogHelper.w(TAG, "NO CEC device");
		}
		// Binds each row's device and osdName keys to the two text views of ceclist_item; with no
		// devices the list has no rows.
		cecAdapter = new SimpleAdapter(mContext, cecList, R.layout.ceclist_item, new String[] { "device", "osdName" }, new int[] { R.id.text_device, R.id.text_osdname });
		cecListView.setAdapter(cecAdapter);
		if(mItemSelect>=0 && mItemSelect<cecList.size()) {
			cecListView.setSelection(mItemSelect);
		}
		cecListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mItemSelect = position;
				// The clicked position indexes mDeviceList directly, which matches because rows
				// were added in the same order.
				CECInterface.selectDevice(mDeviceList.get(position).getLogicAddr());
				int curId = SourceManagerInterface.getCurSourceId();
				int aimId = mDeviceList.get(position).getHdmiDevPort();
				// The HDMI port value is compared with the current source id and sent as
				// SourceName, so both use source id numbering.
				if (aimId != curId) {
					LogHelper.d(TAG, "SelectSource tu "+aimId);
					Intent startIntent = new Intent();
					startIntent.setAction("android.intent.hisiaction.HisiATV");
					startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startIntent.putExtra("SourceName", aimId);
					startIntent.putExtra("fromCEC", 1);
					mContext.startActivity(startIntent);
				}

				// Drops the pending timeout before dismissing, so no close message stays queued.
				mHandler.removeMessages(MSG_CLOSE_DIALOG);
				CECListDialog.this.dismiss();
			}
		});
		cecListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mHandler.removeMessages(MSG_CLOSE_DIALOG);
				// Each selection change pushes the auto close back to 20 seconds from now.
				mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 20000);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press restarts the 20 second timer before normal key handling runs.
		mHandler.removeMessages(MSG_CLOSE_DIALOG);
		mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 20000);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
		// The timer starts only after super.show(), so a shown dialog always has one pending close
		// message.
		mHandler.removeMessages(MSG_CLOSE_DIALOG);
		mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 20000);
	}
}

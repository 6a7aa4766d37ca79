/*
 * Builds five 3D video rows in fixed order from the first five children of the menu item: 3D mode,
 * left/right exchange, 3D-to-2D, depth and view. The toggle rows and the two sliders pass their
 * values to Video3DInterface with at most a boolean conversion. The mode row translates between
 * list indices and hardware mode codes through a table picked in initData. initData reads the
 * current source timing to pick that table, so it must run before getWidgetTypeList, and the table
 * reflects the timing at the moment it ran.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.Video3DInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MenuOf3DLogic implements InterfaceLogic {
	private static final String TAG = "MenuOf3DLogic";
	private Context mContext;
	private List<MenuItem> modeList = new ArrayList<MenuItem>();
	/**
	 * The row at the selected list index supplies the code for set3dMode in its column 0, and the
	 * same table also builds the choice list.
	 */
	private int[][] mMenuOf3DModelValue;
	/**
	 * True when the source timing exceeded 1920x1080 in either dimension when initData ran.
	 */
	private boolean is4K;

	public MenuOf3DLogic() {
	}

	public MenuOf3DLogic(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public List<WidgetType> getWidgetTypeList() {

		List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

		WidgetType m3DMode = new WidgetType();//3D Mode
		// Children are read by position 0 to 4, so the menu item needs at least five children in
		// this order, or this throws.
		m3DMode.setName(modeList.get(0).getNameToShow(mContext));
		m3DMode.setType(modeList.get(0).getType());
		m3DMode.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
		m3DMode.setEnableMode(modeList.get(0).getEnable());
		m3DMode.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
			@Override
			public int setSysValue(int currentValue) {
				LogHelper.d(TAG, "m3DMode setSysValue i = " + currentValue);
				// With the 4K table, a request for index 6 is sent as index 0 instead; with the
				// standard table, index 6 is used as given.
				if (is4K && currentValue == 6) {
					currentValue = 0;
				}
				return Video3DInterface.set3dMode(
						mMenuOf3DModelValue[currentValue][0]);
			}

			@Override
			public int getSysValue() {
				int mode = Video3DInterface.get3dMode();
				LogHelper.d(TAG, "m3DMode setSysValue mode = " + mode);
				// Turns the hardware mode code back into a list position by searching the same
				// table that setSysValue indexes.
				return Util.getIndexFromArray(mode, mMenuOf3DModelValue);
			}
		});
		m3DMode.setData(Util.createArrayOfParameters(mMenuOf3DModelValue));
		mWidgetList.add(m3DMode);

		WidgetType mMenuOf3DExchange = new WidgetType();//Exchange L/R
		mMenuOf3DExchange.setName(modeList.get(1).getNameToShow(mContext));
		mMenuOf3DExchange.setType(modeList.get(1).getType());
		mMenuOf3DExchange.setEnable(!modeList.get(1).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		mMenuOf3DExchange.setEnableMode(modeList.get(1).getEnable());
		mMenuOf3DExchange.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

			@Override
			public int setSysValue(int currentValue) {
				LogHelper.d(TAG, "mMenuOf3DExchange setSysValue i = " + currentValue);
				boolean onoff = false;
				// Any non-zero index turns the exchange on, so only 0 means off.
				if (currentValue == 0) {
					onoff = false;
				} else {
					onoff = true;
				}
				return Video3DInterface.switchLR(onoff);

			}

			@Override
			public int getSysValue() {
				boolean res = Video3DInterface.getSwitchLR();
				int i;
				// Maps the boolean back to the on_off list, with true at index 1.
				if (res) {
					i = 1;
				} else {
					i = 0;
				}
				LogHelper.d(TAG, "mMenuOf3DExchange getSysValue i = " + i);
				return i;
			}
		});
		mMenuOf3DExchange.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
		mWidgetList.add(mMenuOf3DExchange);

		WidgetType mMenuOf3DTo2D = new WidgetType();//3D -> 2D
		mMenuOf3DTo2D.setName(modeList.get(2).getNameToShow(mContext));
		mMenuOf3DTo2D.setType(modeList.get(2).getType());
		mMenuOf3DTo2D.setEnable(!modeList.get(2).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		mMenuOf3DTo2D.setEnableMode(modeList.get(2).getEnable());
		mMenuOf3DTo2D.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
			@Override
			public int setSysValue(int currentValue) {
				LogHelper.d(TAG, "mMenuOf3DTo2D setSysValue i = " + currentValue);
				boolean onoff = false;
				// Only index 1 turns 3D-to-2D on, and every other value, including values above 1,
				// turns it off.
				if (currentValue == 1) {
					onoff = true;
				} else {
					onoff = false;
				}
				Video3DInterface.set3dto2d(onoff);

				// Echoes the requested index rather than a result from Video3DInterface.
				return currentValue;

			}

			@Override
			public int getSysValue() {
				boolean onoff = Video3DInterface.get3dto2d();
				int i;
				if (onoff) {
					i = 1;
				} else {
					i = 0;
				}
				return i;
			}
		});
		mMenuOf3DTo2D.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
		mWidgetList.add(mMenuOf3DTo2D);

		WidgetType mDepth = new WidgetType();//Depth
		mDepth.setName(modeList.get(3).getNameToShow(mContext));
		mDepth.setType(modeList.get(3).getType());
		mDepth.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
		mDepth.setEnableMode(modeList.get(3).getEnable());
		// The slider maximum is 10, and the value goes to setDepth unchanged.
		mDepth.setMaxProgress(10);
		mDepth.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
			@Override
			public int setProgress(int i) {
				LogHelper.d(TAG, "mDepth setProgress i = " + i);
				return Video3DInterface.setDepth(i);
			}

			@Override
			public int getProgress() {
				int res = Video3DInterface.getDepth();
				LogHelper.d(TAG, "mDepth getProgres res = " + res);
				return res;
			}
		});
		mWidgetList.add(mDepth);

		WidgetType mMenuOf3DView = new WidgetType();//View
		mMenuOf3DView.setName(modeList.get(4).getNameToShow(mContext));
		mMenuOf3DView.setType(modeList.get(4).getType());
		mMenuOf3DView.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
		mMenuOf3DView.setEnableMode(modeList.get(4).getEnable());
		// Uses the same maximum of 10 as depth, passing the value to setView unchanged.
		mMenuOf3DView.setMaxProgress(10);
		mMenuOf3DView.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
			@Override
			public int setProgress(int i) {
				LogHelper.d(TAG, "mMenuOf3DView setProgress i = " + i);
				return Video3DInterface.setView(i);
			}

			@Override
			public int getProgress() {
				int res = Video3DInterface.getView();
				LogHelper.d(TAG, "mMenuOf3DView getProgress res = " + res);
				return res;
			}
		});
		mWidgetList.add(mMenuOf3DView);
		return mWidgetList;
	}

	@Override
	public void setHandler(Handler mHandler, Handler mDiaHandle) {
	}

	@Override
	public void initData(Context mContext, MenuItem menuItem) {
		this.mContext = mContext;
		modeList = menuItem.getChildrenItem();
		TimingInfo mTimingInfo = SourceManagerInterface.getTimingInfo();
		// Both width and height must be within 1920x1080 to get the standard table; e.g. 1920x1080
		// keeps it, while 3840x2160 or even 1920x1200 selects the 4K table.
		if (mTimingInfo.getiWidth() <= 1920 && mTimingInfo.getiHeight() <= 1080) {
			mMenuOf3DModelValue = InterfaceValueMaps.menu_of_3d_mode;
			is4K = false;
		} else {
			// 4K table; setSysValue maps index 6 to 0
			mMenuOf3DModelValue = InterfaceValueMaps.menu_of_3d_mode_4k;
			is4K = true;
		}
	}

}

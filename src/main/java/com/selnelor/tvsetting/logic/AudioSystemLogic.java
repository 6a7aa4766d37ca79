/*
 * Shows the analog channel audio system as one menu widget that offers the shorter
 * audio_system_adapter list, while the current system is looked up in the full audio_system table.
 * Setting a value writes column 0 of the chosen adapter row. Reading finds the current system's
 * index in the full table and folds it into an adapter index. initData must run first so that
 * modeList holds at least one child.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AudioSystemLogic implements InterfaceLogic {
	private static final String TAG = "AudioSystemLogic";
	private List<MenuItem> modeList = new ArrayList<MenuItem>();
	private Context mContext;

	public AudioSystemLogic() {
		super();
	}

	public AudioSystemLogic(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public List<WidgetType> getWidgetTypeList() {
		List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

		WidgetType mAudioSystem = new WidgetType();
		mAudioSystem.setName(modeList.get(0).getNameToShow(mContext));
		mAudioSystem.setType(modeList.get(0).getType());
		mAudioSystem.setEnable(!modeList.get(0).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		mAudioSystem.setEnableMode(modeList.get(0).getEnable());
		mAudioSystem.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				LogHelper.d(TAG, "mAudioSystem setSysValue i = " + i);
				// i is an adapter row index; for example, 2 selects audio_system_adapter[2][0].
				return ATVChannelInterface
						.setAudioSystem(InterfaceValueMaps.audio_system_adapter[i][0]);
			}

			@Override
			public int getSysValue() {
				int m = ATVChannelInterface.getCurrentAudioSystem();
				// The ranges below fold, for example, index 6 to 2 and index 9 to 3. Any index of
				// 2 or lower, including a negative one, becomes 0, and an index above 13 passes
				// through unchanged.
				int i = Util.getIndexFromArray(m, InterfaceValueMaps.audio_system);
				// Map the full audio system index onto the shorter adapter list
				if (i <= 2) {
					i = 0;
				} else if (i == 3) {
					i = 1;
				} else if (i >= 4 && i <= 8) {
					i = 2;
				} else if (i == 9) {
					i = 3;
				} else if (i >= 10 && i <= 13) {
					i = 4;
				}
				LogHelper.d(TAG, "mAudioSystem getSysValue return = " + i);
				return i;
			}
		});
		mAudioSystem.setData(Util
				.createArrayOfParameters(InterfaceValueMaps.audio_system_adapter));
		mWidgetList.add(mAudioSystem);

		return mWidgetList;
	}

	@Override
	public void setHandler(Handler refreshHandler, Handler dialogHandler) {

	}

	@Override
	public void initData(Context context, MenuItem menuItem) {
		this.mContext = context;
		modeList = menuItem.getChildrenItem();
	}

}

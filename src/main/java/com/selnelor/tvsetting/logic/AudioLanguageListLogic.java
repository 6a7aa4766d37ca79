/*
 * Builds one menu widget without an arrow from the first child of the menu item given to initData;
 * its value callbacks store nothing and always report 0.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AudioLanguageListLogic implements InterfaceLogic {
	private static final String TAG = "AudioLanguageListLogic";
	private List<MenuItem> modeList = new ArrayList<MenuItem>();

	@Override
	public List<WidgetType> getWidgetTypeList() {
		LogHelper.d(TAG, "getWidgetTypeList() ");
		List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

		WidgetType audioList = new WidgetType();
		audioList.setName(modeList.get(0).getName());
		audioList.setType(modeList.get(0).getType());
		audioList.setEnable(!modeList.get(0).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		audioList.setIshaveArrow(false);
		audioList.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {

				return 0;

			}

			@Override
			public int getSysValue() {

				return 0;
			}
		});

		mWidgetList.add(audioList);

		return mWidgetList;
	}

	@Override
	public void setHandler(Handler refreshHandler, Handler dialogHandler) {

	}

	@Override
	public void initData(Context context, MenuItem menuItem) {
		modeList = menuItem.getChildrenItem();
	}

}

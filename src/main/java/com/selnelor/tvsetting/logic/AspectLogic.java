/*
 * Shows the aspect setting from AspectBaseLogic as a single menu widget whose label and enable
 * state come from the first child of the menu item passed to initData.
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

public class AspectLogic extends AspectBaseLogic implements InterfaceLogic {
	private static final String TAG = "AspectLogic";
	private List<MenuItem> modeList = new ArrayList<MenuItem>();
	private Context mContext;

	public AspectLogic() {
		super();
	}

	public AspectLogic(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public List<WidgetType> getWidgetTypeList() {
		List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

		WidgetType mAspect = new WidgetType();
		mAspect.setName(modeList.get(0).getNameToShow(mContext));
		mAspect.setType(modeList.get(0).getType());
		mAspect.setEnable(!modeList.get(0).getEnable()
				.equals(MenuItem.ViewType.DISABLE));
		mAspect.setEnableMode(modeList.get(0).getEnable());
		mAspect.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

			@Override
			public int setSysValue(int i) {
				LogHelper.d(TAG, "mAspect setSysValue i = " + i);
				return setCurrentMode(i);
			}

			@Override
			public int getSysValue() {
				int m = getCurrentMode();
				LogHelper.d(TAG, "mAspect getSysValue m = " + m);
				return m;
			}
		});
		mAspect.setData(getData());
		mWidgetList.add(mAspect);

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

package com.selnelor.tvsetting.logic.factory;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;

import java.util.List;

/**
 * Instances are created by reflection in LogicFactory.createLogic, so each implementation needs a
 * public no-argument constructor.
 */
public interface InterfaceLogic {
	/**
	 * @return the widget types to show on the screen
	 */
	List<WidgetType> getWidgetTypeList();

	/**
	 * Sets the handlers used to refresh the ui data.
	 */
	void setHandler(Handler refreshHandler, Handler dialogHandler);

	/**
	 * Initialise the data of each item
	 *
	 * @param context
	 *            the context
	 * @param item
	 *            the menu item the logic belongs to
	 */
	void initData(Context context, MenuItem item);


}

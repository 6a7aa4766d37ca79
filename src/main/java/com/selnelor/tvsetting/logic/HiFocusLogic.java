/*
 * Offers one on/off setting that starts or stops the service com.hisi.fbsample.FbService in
 * package com.hisi.fbsample and writes the choice to the system property sys.fbsample.stopservice.
 * The widget's value is read back from that property, not from whether the service is running.
 * initData must supply at least one child item and the context used to start or stop the service.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemProperties;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HiFocusLogic implements InterfaceLogic {
    private static final String TAG = "HiFocusLogic";

    private static final String CLASS_NAME = "com.hisi.fbsample.FbService";
    private static final String PKG_NAME = "com.hisi.fbsample";

    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    private Context mContext;
    private Handler mHandler = null;

    public HiFocusLogic() {
    }

    public HiFocusLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        /*
         * HiFocus Track
         */
        WidgetType mFootballTrack = new WidgetType();
        mFootballTrack.setName(modeList.get(0).getNameToShow(mContext));
        mFootballTrack.setType(modeList.get(0).getType());
        mFootballTrack.setEnable((!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE)) ? true : false);
        mFootballTrack.setEnableMode(modeList.get(0).getEnable());
        mFootballTrack.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {

            @Override
            public int setSysValue(int i_value) {
                // The property is written before the service call: "true" for 1, "false" for any
                // other value.
                SystemProperties.set("sys.fbsample.stopservice", (i_value == 1) ? "true" : "false");
                Intent fbService = new Intent();
                fbService.setClassName(PKG_NAME, CLASS_NAME);
                // Only 1 starts the service; 0 and every other value stop it.
                if (i_value == 1) {
                    mContext.startService(fbService);
                } else {
                    mContext.stopService(fbService);
                }
                return i_value;
            }

            @Override
            public int getSysValue() {
                // getSysValue reads the property written by setSysValue, so after a set of 1 it
                // reports 1; an unset property reads as false, giving 0.
                boolean state = SystemProperties.getBoolean("sys.fbsample.stopservice", false);
                return (state == true ? 1 : 0);
            }
        });
        mFootballTrack.setData(Util.createArrayOfParameters(InterfaceValueMaps.on_off));
        mWidgetList.add(mFootballTrack);

        return mWidgetList;
    }

    /**
     * No refresh or dialog is needed, so both handlers are ignored.
     */
    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
    }

}

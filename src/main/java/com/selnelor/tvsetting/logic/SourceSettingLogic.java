/*
 * Builds two source selectors whose choices come from the platform source list minus source 13,
 * and stores each choice as a source id in a provider setting keyed setting_source_source1 or
 * setting_source_source2. Both widgets share one filtered list that maps a selector index to a
 * source id and back. That list is fixed when getWidgetTypeList runs, and initData must run first
 * so the child items and context exist.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SourceSettingLogic implements InterfaceLogic {
    private static final String TAG = "SourceSettingLogic";
    private Context mContext;
    /**
     * Empty until initData; positions 0 and 1 are read.
     */
    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    public SourceSettingLogic() {
    }

    public SourceSettingLogic(Context context) {
        this.mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        // get source list
        int[] source_list = SourceManagerInterface.getSourceList();
        // Final so the listeners can capture it; a source that appears on the platform later shows
        // up only after getWidgetTypeList is called again.
        final ArrayList<Integer> sourceList = new ArrayList<Integer>();
        // A null or empty platform list leaves sourceList empty; then any setSysValue call throws
        // and getSysValue returns 0.
        if (source_list != null && source_list.length > 0) {
            for (int src : source_list) {
                // source 13 is left out of the selectable list
                if (src != 13) {
                    sourceList.add(src);
                }
            }
        }

        // Display data for the choices, built from source_select and the filtered ids; the same
        // array is given to both widgets.
        final int[] datas = Util.createArrayOfParameters(
                InterfaceValueMaps.source_select, sourceList);

        LogHelper.d(TAG, "datas length : " + datas.length);

        WidgetType source1 = new WidgetType();
        source1.setName(modeList.get(0).getNameToShow(mContext));
        source1.setType(modeList.get(0).getType());
        source1.setEnable(modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE) ? false
                : true);
        source1.setEnableMode(modeList.get(0).getEnable());
        source1.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                // Stores the source id, not the index: with a platform list of {0, 13, 5},
                // sourceList is [0, 5] and i = 1 saves 5.
                ProviderHelper.putInt(mContext.getContentResolver(),
                        "setting_source_source1", sourceList.get(i));
                LogHelper.d(TAG, "source1 setSysValue: " + sourceList.get(i));
                // Returns 0 whatever the provider write did.
                return 0;
            }

            @Override
            public int getSysValue() {
                // The third argument, 0, is the value used when nothing is stored yet.
                int source = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_source_source1", 0);
                LogHelper.d(TAG, "source1 getSysValue source : " + source);

                // A linear search turns the stored id back into its position: with sourceList [0,
                // 5] and a stored 5 it returns 1. An id no longer in the list falls back to index
                // 0.
                for (int i = 0; i < sourceList.size(); i++) {
                    if (sourceList.get(i) == source) {
                        return i;
                    }
                }
                return 0;
            }
        });
        source1.setData(datas);
        mWidgetList.add(source1);

        WidgetType source2 = new WidgetType();
        source2.setName(modeList.get(1).getNameToShow(mContext));
        source2.setType(modeList.get(1).getType());
        source2.setEnable(modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE) ? false
                : true);
        source2.setEnableMode(modeList.get(1).getEnable());
        source2.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                ProviderHelper.putInt(mContext.getContentResolver(),
                        "setting_source_source2", sourceList.get(i));
                LogHelper.d(TAG, "source2 setSysValue: " + sourceList.get(i));
                return 0;
            }

            @Override
            public int getSysValue() {
                // Same lookup as source1 but with its own key and a fallback of 1, so the two
                // selectors need not start on the same source.
                int source = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_source_source2", 1);
                LogHelper.d(TAG, "source2 getSysValue source : " + source);

                for (int i = 0; i < sourceList.size(); i++) {
                    if (sourceList.get(i) == source) {
                        return i;
                    }
                }
                return 0;
            }
        });
        source2.setData(datas);
        mWidgetList.add(source2);

        // Two widgets, in modeList order.
        return mWidgetList;
    }

    @Override
    public void setHandler(Handler mRefreshHandler, Handler mDialogHandler) {

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        // The context supplies both item names and the content resolver the listeners use.
        this.mContext = context;
        this.modeList = menuItem.getChildrenItem();
    }
}

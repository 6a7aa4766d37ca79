package com.selnelor.tvsetting.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.adapter.SettingListAdapter;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.model.MenuInfo;
import com.selnelor.tvsetting.tvlogic.TvMainLogic;
import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.LogHelper;

import java.util.Locale;
import java.util.Map;

/**
 * Turns the parsed menu file into the MenuItem tree that RootMenuLayout shows. The single
 * top-level item is the root; the strip and list views of the root and of every list item are
 * built here.
 *
 * Version A uses the process-wide instance from getInstance() as the views' access to the
 * settings: each of those calls is passed to TvMainLogic.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    private static volatile DataManager sInstance;
    private Context mContext;
    private com.selnelor.tvsetting.model.MenuItem mRootItem;

    private DataManager() {
    }

    /**
     * The instance that version A's views share.
     */
    public static DataManager getInstance() {
        if (sInstance == null) {
            synchronized (DataManager.class) {
                if (sInstance == null) {
                    sInstance = new DataManager();
                }
            }
        }
        return sInstance;
    }

    public DataManager(Context context, MenuInfo menuInfo) {
        mContext = context;
        // Parents come before their children in the parsed list, so each parent's item exists
        // when its children are reached.
        for (MenuInfo info : menuInfo.getMenus()) {
            com.selnelor.tvsetting.model.MenuItem item = new com.selnelor.tvsetting.model.MenuItem();
            item.setName(info.getName());
            item.setIcon(info.getmIcon());
            item.setType(toViewType(info.getType(), com.selnelor.tvsetting.model.MenuItem.ViewType.UNKNOW));
            item.setGroupType(toViewType(info.getGroupType(), com.selnelor.tvsetting.model.MenuItem.ViewType.UNKNOW));
            item.setEnable(toViewType(info.isEnable(), com.selnelor.tvsetting.model.MenuItem.ViewType.SUPPORT));
            item.setAtvAction(info.getAtvAction());
            item.setDtvAction(info.getDtvAction());
            item.setAction(info.getAction());
            info.setMenuItem(item);
            if (info.getParent() == null) {
                if (mRootItem == null) {
                    mRootItem = item;
                }
            } else {
                com.selnelor.tvsetting.model.MenuItem parent = info.getParent().getMenuItem();
                item.setParent(parent);
                parent.getChildrenItem().add(item);
            }
        }
        if (mRootItem != null) {
            createViews(mRootItem);
        }
    }

    /**
     * Maps a menu file value such as "selector_dynamic_data" to its ViewType; a missing or unknown
     * value gives def.
     */
    private static com.selnelor.tvsetting.model.MenuItem.ViewType toViewType(String value,
            com.selnelor.tvsetting.model.MenuItem.ViewType def) {
        if (value == null) {
            return def;
        }
        try {
            return com.selnelor.tvsetting.model.MenuItem.ViewType.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            LogHelper.w(TAG, "unknown view type " + value);
            return def;
        }
    }

    /**
     * The root strip gets one slot per child; every list item gets a list of its children.
     */
    private void createViews(com.selnelor.tvsetting.model.MenuItem item) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (item.getGroupType()) {
            case SCROLLVIEW: {
                View view = inflater.inflate(R.layout.setting_view, null);
                LinearLayout slots = (LinearLayout) view.findViewById(R.id.menu_item_lay);
                for (int i = 0; i < item.getChildrenItem().size(); i++) {
                    slots.addView(inflater.inflate(R.layout.setting_item, slots, false));
                }
                item.setView(view);
                break;
            }
            case LISTVIEW: {
                View view = inflater.inflate(R.layout.setting_view_list, null);
                SettingListAdapter adapter = new SettingListAdapter(mContext);
                adapter.setData(item.getChildrenItem());
                ((ListView) view.findViewById(R.id.menuoptions_list)).setAdapter(adapter);
                item.setView(view);
                break;
            }
            default:
                break;
        }
        for (com.selnelor.tvsetting.model.MenuItem child : item.getChildrenItem()) {
            createViews(child);
        }
    }

    public com.selnelor.tvsetting.model.MenuItem getRootItem() {
        return mRootItem;
    }

    /**
     * The current source is ATV (source id 0).
     */
    public static boolean isATVRunning() {
        return SourceManagerInterface.getCurSourceId() == 0;
    }

    /**
     * The current source is a DTV source (DVBC, DTMB, DVBT, ATSC or ISDBT).
     */
    public static boolean isDTVRunning() {
        int id = SourceManagerInterface.getCurSourceId();
        return id == 1 || id == 2 || id == 18 || id == 19 || id == 21;
    }

    /**
     * Gives the setting logic the context it reads settings and shows toasts with.
     */
    public void setContext(Context context) {
        TvMainLogic.getInstance().setContext(context);
    }

    /**
     * The value of a row as the index of its option.
     */
    public int getSysValue(String groupType, String id) {
        return TvMainLogic.getInstance().getSysValue(groupType, id);
    }

    /**
     * Sets a row to the option at index; returns the logic's status.
     */
    public int setSysValue(String groupType, String id, int index) {
        return TvMainLogic.getInstance().setSysValue(groupType, id, index);
    }

    /**
     * The options of a row whose options are built at run time.
     */
    public String[] getItems(String groupType, String id) {
        return TvMainLogic.getInstance().getItems(groupType, id);
    }

    public DataUtil.ItemStateEnum getItemState(String groupType, String id) {
        return TvMainLogic.getInstance().getItemState(groupType, id);
    }

    /**
     * The listener is refreshed when the logic changes the row with this id.
     */
    public void setDataRefreshListener(String groupType, String id, DataRefreshListener listener) {
        TvMainLogic.getInstance().setDataRefreshListener(groupType, id, listener);
    }

    /**
     * Per selector id, the option index of each option id.
     */
    public void setIndexMap(Map<String, Map<Integer, String>> map) {
        TvMainLogic.getInstance().setIndexMap(map);
    }

    public int[] getArrayData(String groupType, String id) {
        return TvMainLogic.getInstance().getArrayData(groupType, id);
    }

    @SuppressWarnings("unchecked")
    public int setData(String groupType, String id, Object value) {
        return TvMainLogic.getInstance().setData(groupType, id, value);
    }

    /**
     * Refreshes the view that listens to the row with this id.
     */
    public void updateItemById(String id) {
        TvMainLogic.getInstance().updateItemById(id);
    }
}

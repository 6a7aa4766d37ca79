/*
 * One node of the settings menu tree, holding its name, icon, view type and child nodes; a node is
 * a root when it has no parent. getInterfaceLogic(Context) asks LogicFactory for the logic class
 * matching this item, runs initData on it and stores it on the item. getNameToShow resolves a
 * localized label by turning the name into a string resource key, and getDialog wraps the item in
 * a new SettingDialog.
 */
package com.selnelor.tvsetting.model;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.logic.factory.LogicFactory;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.widget.SettingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuItem {
    private String TAG = "MenuItem";

    private String mName;
    private String mIcon;
    private MenuItem mParent;
    private ViewType mType;
    /**
     * mEnable and mGroupType are typed as ViewType too, so any value of that enum can be stored in
     * them.
     */
    private ViewType mEnable;
    private ViewType mGroupType;
    /**
     * Starts as an empty list, so getChildrenItem returns null only after setChildrenItem(null).
     * setChildrenItem replaces this list object rather than copying into it.
     */
    private List<MenuItem> mChildrenItem = new ArrayList<MenuItem>();
    private InterfaceLogic mInterfaceLogic;
    private View mView;
    private String mAtvAction;
    private String mDtvAction;
    private String mAction;
    public enum ViewType {
        INTENT_ACTIVITY,
        INTENT_BROADCAST,
        COMBOX,
        SCROLLVIEW,
        LISTVIEW,
        DIALOG,
        LISTVIEW_WIFI,
        LISTVIEW_UPDATE,
        LISTVIEW_UPDATE_ONLINE,
        SELECTOR,
        SELECTOR_DYNAMIC_DATA,
        PROGRESS,
        VGA,
        TYPE_CHECKBOX,
        TYPE_CHECKBOXES,
        TYPE_CHECKBOXES_TEXT,
        CONFIRM,
        TEXTVIEW,
        DATE,
        TIME,
        DATE_TIME,
        SUPPORT,
        HIDE,
        DISABLE,
        UNKNOW
    }

    public MenuItem getParent() {
        return mParent;
    }

    public void setParent(MenuItem parent) {
        mParent = parent;
    }

    public List<MenuItem> getChildrenItem() {
        return mChildrenItem;
    }

    public void setChildrenItem(List<MenuItem> childrenItem) {
        mChildrenItem = childrenItem;
    }

    public InterfaceLogic getInterfaceLogic() {
        return mInterfaceLogic;
    }

    public void setInterfaceLogic(InterfaceLogic logic) {
        mInterfaceLogic = logic;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    public boolean isRoot() {
        return mParent == null;
    }

    public ViewType getType() {
        return mType;
    }

    public void setType(ViewType type) {
        mType = type;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ViewType getEnable() {
        return mEnable;
    }

    public void setEnable(ViewType enable) {
        mEnable = enable;
    }

    public ViewType getGroupType() {
        return mGroupType;
    }

    public void setGroupType(ViewType groupType) {
        mGroupType = groupType;
    }

    /**
     * Builds a new SettingDialog on every call; nothing is cached.
     */
    public Dialog getDialog(Context context) {
        Dialog dialog = new SettingDialog(context, this);
        return dialog;
    }

    /**
     * Each call builds a fresh factory and a fresh logic instance, replacing any logic stored
     * earlier. initData runs before the logic is stored, so logic stored by this path is always
     * initialised. When the factory returns null, the previously stored logic is kept and null is
     * returned.
     */
    public InterfaceLogic getInterfaceLogic(Context context) {
        InterfaceLogic logic = new LogicFactory(context).createLogic(this);
        if (logic == null) {

            return null;
        }
        logic.initData(context, this);
        this.setInterfaceLogic(logic);
        return logic;
    }

    public String getAtvAction() {
        return mAtvAction;
    }

    public void setAtvAction(String mAtvAction) {
        this.mAtvAction = mAtvAction;
    }

    public String getDtvAction() {
        return mDtvAction;
    }

    public void setDtvAction(String mDtvAction) {
        this.mDtvAction = mDtvAction;
    }

    public String getNameToShow(Context context) {
        // getIdentifier returns 0 when no string resource has the key. For example, "Picture Mode"
        // looks up str_picture_mode, and if that is missing the str_unknown text is shown and a
        // warning is logged.
        int sid = context.getResources().getIdentifier(formatName(mName), "string",
                context.getPackageName());
        String name = null;
        if (0 != sid) {
            name = context.getResources().getString(sid);
        } else {
            LogHelper.w(TAG, "can not find name " + formatName(mName) + ", need to add string resources");
            name = context.getResources().getString(R.string.str_unknown);
        }
        return name;
    }

    private String formatName(String name) {
        // Maps "Time Setup" to "str_time_setup". Characters other than spaces and dots, such as
        // "-" or "(", are kept, and those names are not valid resource names. toLowerCase uses the
        // root locale. A null name throws.
        String str = "str_" + name.replace(" ", "_").replace(".", "_").toLowerCase(Locale.ROOT);
        LogHelper.d(TAG, "formatName :" + str);
        return str;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }
}

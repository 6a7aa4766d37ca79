/*
 * Mutable holder for one node of a menu tree in raw form. Type, enable state and group type are
 * kept as strings, unlike the ViewType values MenuItem stores. Nodes link to each other both by
 * reference, through mParent and mMenus, and by the numeric mId and mParentId, and mMenuItem can
 * point to a matching MenuItem. Nothing here keeps these links consistent with each other.
 */
package com.selnelor.tvsetting.model;

import java.util.List;

public class MenuInfo {
    private String mType;
    private String mAction;
    /**
     * Both ids stay 0 until set.
     */
    private int mId = 0;
    private int mParentId = 0;
    private String mIcon;
    private String mName;
    private String mEnable;
    private String mGroupType;
    private String mAtvAction;
    private String mDtvAction;
    /**
     * Null until setMenus is called. The list is stored as given and the getter returns that same
     * object, so a caller's later changes show through here.
     */
    private List<MenuInfo> mMenus;
    private MenuInfo mParent;
    private MenuItem mMenuItem;


    public MenuInfo getParent() {
        return mParent;
    }

    public void setParent(MenuInfo parent) {
        mParent = parent;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public List<MenuInfo> getMenus() {
        return mMenus;
    }

    public void setMenus(List<MenuInfo> menus) {
        mMenus = menus;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String className) {
        mName = className;
    }

    /**
     * Returns the stored enable string unchanged, or null if it was never set.
     */
    public String isEnable() {
        return mEnable;
    }

    public void setEnable(String enable) {
        mEnable = enable;
    }

    public MenuItem getMenuItem() {
        return mMenuItem;
    }

    public void setMenuItem(MenuItem mMenuItem) {
        this.mMenuItem = mMenuItem;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int mParentId) {
        this.mParentId = mParentId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getGroupType() {
        return mGroupType;
    }

    public void setGroupType(String mGroupType) {
        this.mGroupType = mGroupType;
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

    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }
}

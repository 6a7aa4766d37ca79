/*
 * Node of the settings menu tree. Each item holds its parent, an ordered child list and display
 * and launch attributes: id, name, icon, type, status, target activity, action, package and
 * included sub-XML. Setters for name, type and status pass their strings through DataUtil, and the
 * progress setters parse integers. getItemById walks such a tree to find an item by id.
 */
package com.selnelor.tvsetting.data;

import android.graphics.drawable.Drawable;

import com.selnelor.tvsetting.util.DataUtil;
import com.selnelor.tvsetting.util.DataUtil.ViewType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MenuItem {
    private MenuItem mParent;
    private List<MenuItem> mChildrenItem;
    private String mId;
    private String mName;
    private ViewType mType;
    private ViewType mStatus;
    private String mIcon;
    private String mGroupType;
    private String mDtvActivityName;
    private String mActivityName;
    private String mAction;
    private String mPackageName;
    private String subXml;
    private boolean enable;
    private boolean focusable;
    private int childSelectedPostion;
    private int maxProgress;
    private int mOffsetProgress;

    /**
     * Depth-first search that checks data itself, then each child in list order, comparing the
     * child's id before searching below it, so the first match in pre-order wins. For root A with
     * children B (whose child is C) and D, a search for "C" visits A, then B, then C, and never
     * reaches D. Null data returns empty, while a null id would throw on id.equals.
     */
    public static Optional<MenuItem> getItemById(MenuItem data, String id)
    {

        if (data == null) {
            return Optional.empty();
        }
        if (id.equals(data.getId()))
         {
           return Optional.of(data);
         }
        List<MenuItem> subListItem= data.getChildrenItem();
          for(MenuItem menu:subListItem) {
              if (id.equals(menu.getId()))
          {
            return Optional.of(menu);
          }
              Optional<MenuItem> menuItem=getItemById(menu,id);
              if (menuItem.isPresent()) {
                  return menuItem;
              }
          }
        return Optional.empty();
      }

    /**
     * Defaults: enabled, not focusable, progress range 100 with offset 0, first child selected and
     * an empty child list.
     */
    public MenuItem() {
        mChildrenItem = new ArrayList<MenuItem>();
        enable = true;
        maxProgress = 100;
        mOffsetProgress = 0;
        focusable = false;
        childSelectedPostion = 0;
    }

    public int getChildSelectedPostion() {
        return childSelectedPostion;
    }

    public void setChildSelectedPostion(int childSelectedPostion) {
        this.childSelectedPostion = childSelectedPostion;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public MenuItem getParent() {
        return mParent;
    }

    public void setParent(MenuItem parent) {
        mParent = parent;
    }

    /**
     * Returns the live list, so changes made through it alter this node's children directly.
     */
    public List<MenuItem> getChildrenItem() {
        return mChildrenItem;
    }

    /**
     * Only appends; the child's parent is left as it was, and setParent is a separate call.
     */
    public void addChildrenItem(MenuItem menuItem) {
        mChildrenItem.add(menuItem);
    }

    public ViewType getType() {
        return mType;
    }

    public void setType(String type) {
        mType = DataUtil.formatType(type);
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public Drawable getIcon() {
        // Uses the icon name up to its first dot, so "sound.png" becomes "sound"; a missing icon
        // falls back to "default_icon".
        if (mIcon != null)
            return DataUtil.getIconToShow(mIcon.split("\\.")[0]);
        else
            return DataUtil.getIconToShow("default_icon");
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = DataUtil.getNameToShow(name);
    }

    public ViewType getStatus() {
        return mStatus;
    }

    /**
     * Any status that DataUtil does not map to DISABLE leaves the item enabled.
     */
    public void setStatus(String enable) {
        mStatus = DataUtil.formatEnable(enable);
        setEnable(mStatus == ViewType.DISABLE ? false : true);

    }

    public String getGroupType() {
        return mGroupType;
    }

    public void setGroupType(String groupType) {
        mGroupType = groupType;
    }

    public String getActivity() {
        return mActivityName;
    }

    public void setActivity(String activity) {
        mActivityName = activity;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public String getPackage() {
        return mPackageName;
    }

    public void setPackage(String packageName) {
        mPackageName = packageName;
    }

    public String getDtvActivity() {
        return mDtvActivityName;
    }

    public void setDtvActivity(String mDtvActivityName) {
        this.mDtvActivityName = mDtvActivityName;
    }

    /**
     * Uses the same cut at the first dot as getIcon, so "audio.xml" gives "audio"; a null value is
     * returned as null.
     */
    public String getInclude() {
        if (subXml != null) {
            return subXml.split("\\.")[0];
        } else {
            return subXml;
        }
    }

    public void setInclude(String subXml) {
        this.subXml = subXml;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * A null argument keeps the current value, 100 by default, and non-numeric text throws
     * NumberFormatException.
     */
    public void setMaxProgress(String maxProgress) {
        if (maxProgress != null) {
            this.maxProgress = Integer.parseInt(maxProgress);
        }
    }

    public int getOffsetProgress() {
        return mOffsetProgress;
    }

    public void setOffsetProgress(String mOffsetProgress) {
        if (mOffsetProgress != null) {
            this.mOffsetProgress = Integer.parseInt(mOffsetProgress);
        }
    }


}

/*
 * Plain data holder for one input-source entry, with an id, display name, icon, and lock and
 * availability flags.
 */
package com.selnelor.tvsetting.hotkey.model;

import android.graphics.drawable.Drawable;

import com.selnelor.tvsetting.util.DataUtil;

public class SourceItem {

    private int mSourceID;
    private String mSourceName;
    private Drawable mIcon;

    private boolean isLock;
    /**
     * Entries start out available and stay so until setAvail(false) is called.
     */
    private boolean mIsAvail = true;

    public int getSourceId() {
        return mSourceID;
    }

    public void setSourceId(int id) {
        mSourceID = id;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public void setSourceName(String name) {
        // The stored name is whatever DataUtil.getNameToShow returns for the argument, not the raw
        // argument.
        mSourceName = DataUtil.getNameToShow(name);
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIconId(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isAvail() {
        return mIsAvail;
    }

    public void setAvail(boolean avail) {
        mIsAvail = avail;
    }
}

/*
 * Plain holder for one storage volume's details. The storage pages fill it through the setters and
 * read it back through the getters. No setter checks or links its values to any other, so each
 * field holds exactly what was last set.
 */
package com.selnelor.tvsetting.model;

/**
 * One mounted volume as the storage pages show it: name, path, file system, sizes in bytes and
 * mount state. A volume is removable and formatable unless set otherwise.
 */
public class StorageInfo {
    private String mName;
    private String mPath;
    private String mFormat;
    private long mTotalSize;
    /**
     * Bytes still free. Nothing keeps this at or below mTotalSize, so code that derives used space
     * from the two must handle whatever the caller stored.
     */
    private long mAvailSize;
    private String mState;
    private boolean mRemoveable = true;
    private boolean mFormatable = true;
    /**
     * Starts false. setFormatting is the only writer in this class, and toString is the only
     * reader here.
     */
    private boolean mFormatting;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public long getAvailSize() {
        return mAvailSize;
    }

    public void setAvailSize(long availSize) {
        mAvailSize = availSize;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public boolean isRemoveable() {
        return mRemoveable;
    }

    public void setRemoveable(boolean removeable) {
        mRemoveable = removeable;
    }

    public boolean isFormatable() {
        return mFormatable;
    }

    public void setFormatting(boolean formatting) {
        mFormatting = formatting;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logs. It covers every field except mFormatable.
        return "StorageInfo{name=" + mName + ", path=" + mPath + ", format=" + mFormat
                + ", total=" + mTotalSize + ", avail=" + mAvailSize + ", state=" + mState
                + ", removeable=" + mRemoveable + ", formatting=" + mFormatting + "}";
    }
}

package com.selnelor.tvsetting.hotkey.model;

/**
 * One selector of a hot-key overlay: its title, options and the callback that reads and writes
 * the value behind it. MenuView shows it.
 */
public class WidgetType {
    private String mName;
    private int mType;
    /**
     * String resource ids of the options.
     */
    private int[] mData;
    /**
     * First index shown before the value is read.
     */
    private int mOffset;
    private AccessSysValueInterface mAccessSysValueInterface;

    /**
     * Reads and writes the value of the selector as an index into its options.
     */
    public interface AccessSysValueInterface {
        int setSysValue(int i);

        int getSysValue();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int[] getData() {
        return mData;
    }

    public void setData(int[] data) {
        mData = data;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public AccessSysValueInterface getmAccessSysValueInterface() {
        return mAccessSysValueInterface;
    }

    public void setmAccessSysValueInterface(AccessSysValueInterface accessSysValueInterface) {
        mAccessSysValueInterface = accessSysValueInterface;
    }
}

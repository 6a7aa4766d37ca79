package com.selnelor.tvsetting.model;

/**
 * One row of a settings page: its name, row type, enable state and the callbacks that read and
 * write the value behind it. The page's logic builds the rows and CustomSettingView shows them.
 */
public class WidgetType {
    private String mName;
    private MenuItem.ViewType mType;
    private MenuItem.ViewType mEnableMode;
    private boolean mEnable = true;
    /**
     * Rows show their left and right arrows unless the logic turns them off.
     */
    private boolean mIshaveArrow = true;
    /**
     * String resource ids of the options, or the checked flags of a checkbox row.
     */
    private int[] mData;
    private String[] mDynamicData;
    private String mInfo;
    private int mMaxProgress;
    /**
     * Display offset of a progress row, or the first index of a selector row.
     */
    private int mOffset;
    private boolean mVGAstate;
    private AccessSysValueInterface mAccessSysValueInterface;
    private AccessProgressInterface mAccessProgressInterface;

    /**
     * Reads and writes the value of a selector row as an index into its options.
     */
    public interface AccessSysValueInterface {
        int setSysValue(int i);

        int getSysValue();
    }

    /**
     * Reads and writes the value of a progress row.
     */
    public interface AccessProgressInterface {
        int setProgress(int i);

        int getProgress();
    }

    /**
     * A row view that can redraw itself from its WidgetType.
     */
    public interface Refreshable {
        void refreshUI();

        WidgetType getWidgetType();

        boolean getIsFocus();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public MenuItem.ViewType getType() {
        return mType;
    }

    public void setType(MenuItem.ViewType type) {
        mType = type;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public MenuItem.ViewType getEnableMode() {
        return mEnableMode;
    }

    public void setEnableMode(MenuItem.ViewType enableMode) {
        mEnableMode = enableMode;
    }

    public boolean isIshaveArrow() {
        return mIshaveArrow;
    }

    public void setIshaveArrow(boolean ishaveArrow) {
        mIshaveArrow = ishaveArrow;
    }

    public int[] getData() {
        return mData;
    }

    public void setData(int[] data) {
        mData = data;
    }

    public String[] getDynamicData() {
        return mDynamicData;
    }

    public void setDynamicData(String[] dynamicData) {
        mDynamicData = dynamicData;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setVGAstate(boolean state) {
        mVGAstate = state;
    }

    public AccessSysValueInterface getmAccessSysValueInterface() {
        return mAccessSysValueInterface;
    }

    public void setmAccessSysValueInterface(AccessSysValueInterface accessSysValueInterface) {
        mAccessSysValueInterface = accessSysValueInterface;
    }

    public AccessProgressInterface getmAccessProgressInterface() {
        return mAccessProgressInterface;
    }

    public void setmAccessProgressInterface(AccessProgressInterface accessProgressInterface) {
        mAccessProgressInterface = accessProgressInterface;
    }
}

package com.selnelor.tvsetting.hotkey.model;

/**
 * One entry of the source popup, read from a &lt;SourceList&gt; element of the menu file: the source
 * id and the resource ids of its name, icon and background (0 when the resource is missing).
 */
public class SourceDataItem {

    private int mSourceId;
    private int mNameId;
    private int mIconId;
    private int mBackgroundId;

    public SourceDataItem(int sourceId, int nameId, int iconId, int backgroundId) {
        mSourceId = sourceId;
        mNameId = nameId;
        mIconId = iconId;
        mBackgroundId = backgroundId;
    }

    public int getSourceId() {
        return mSourceId;
    }

    public int getNameId() {
        return mNameId;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getBackgroundId() {
        return mBackgroundId;
    }
}

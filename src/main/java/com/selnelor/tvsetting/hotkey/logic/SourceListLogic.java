package com.selnelor.tvsetting.hotkey.logic;

import android.content.Context;
import android.os.Handler;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.hotkey.interfaces.SourceListInterface;
import com.selnelor.tvsetting.hotkey.model.SourceItem;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.interfaces.SystemSettingInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the quick source list: one item per source of the board (media sources left out), its
 * name, icon and lock state; the row of the current source; and the switch to a selected source.
 * The list is built when the logic is made, and message 2 tells the handler that it is ready.
 */
public class SourceListLogic implements SourceListInterface {
    private static final String TAG = "SourceListLogic";
    private static final int MSG_LIST_READY = 2;

    private Context mContext;
    private Handler mHandler;
    private List<SourceItem> mSourceItems = new ArrayList<SourceItem>();

    public SourceListLogic(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        String[] names = mContext.getResources().getStringArray(R.array.source_list);
        for (int sourceId : SourceManagerInterface.deleteMediaSrc(
                SourceManagerInterface.getSourceList())) {
            SourceItem item = new SourceItem();
            item.setSourceId(sourceId);
            item.setSourceName(names[sourceId]);
            item.setIconId(mContext.getResources().getDrawable(getIconId(sourceId)));
            item.setLock(SystemSettingInterface.getSrcLockEnable(sourceId));
            mSourceItems.add(item);
        }
        LogHelper.debug("HiTvApp_Setting_", TAG, "source list size is " + mSourceItems.size());
        mHandler.sendEmptyMessage(MSG_LIST_READY);
    }

    /**
     * Icon of a source: one per kind of input (AV and SCART share one, as do the digital tuners).
     */
    private static int getIconId(int sourceId) {
        switch (sourceId) {
        case 0:
            return R.drawable.tv_icon_atv;
        case 1:
            return R.drawable.tv_icon_dvbc;
        case 2:
            return R.drawable.tv_icon_dtmb;
        case 6:
            return R.drawable.tv_icon_vga;
        case 7:
        case 8:
            return R.drawable.tv_icon_ypbpr;
        case 9:
        case 10:
        case 11:
        case 12:
            return R.drawable.tv_icon_hdmi;
        case 18:
        case 19:
        case 20:
        case 21:
            return R.drawable.tv_icon_dvbt;
        default:
            return R.drawable.tv_icon_av;
        }
    }

    @Override
    public List<SourceItem> getSuportSourceList() {
        return mSourceItems;
    }

    /**
     * Row of the current source; 0 when the current source is not in the list.
     */
    @Override
    public int getCurrentSourcePostion() {
        int curSourceId = SourceManagerInterface.getCurSourceId();
        for (int i = 0; i < mSourceItems.size(); i++) {
            if (mSourceItems.get(i).getSourceId() == curSourceId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Switches to the source whose id is given; true when the platform reports success.
     */
    @Override
    public boolean doSelectedItemLogic(int sourceId) {
        LogHelper.debug("HiTvApp_Setting_", TAG, "select source " + sourceId);
        return SourceManagerInterface.selectSource(sourceId) == 0;
    }

    /**
     * Item of the current source, or null when the list is empty.
     */
    @Override
    public SourceItem getCurrentSelectItem() {
        if (mSourceItems.isEmpty()) {
            return null;
        }
        return mSourceItems.get(getCurrentSourcePostion());
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(MSG_LIST_READY);
    }
}

/*
 * Builds the sound output list from three child entries of a menu item: the output device choice,
 * then two entries whose enable state follows that choice. Reading or writing the device entry
 * switches mSPDIFOutput and mARCMode on or off. A write also posts what 0 to the refresh handler,
 * so the screen redraws with the new states. The device accessors touch widgets created later in
 * getWidgetTypeList, so they depend on that method having run to the end. initData and setHandler
 * must both run before any value is written.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.interfaces.AudioInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.MenuItem.ViewType;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.model.WidgetType.AccessSysValueInterface;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SoundDeviceLogic implements InterfaceLogic {
    private static final String TAG = "SoundDeviceLogic";

    /**
     * Set through setHandler. Only the sound channel setter posts to it.
     */
    private Handler mRefreshHandler;

    private List<MenuItem> modeList = new ArrayList<MenuItem>();

    private Context mContext;

    /**
     * Shared with the sound channel accessors, which toggle their enable flags. Both fields are
     * assigned further down, after the accessor that uses them is created.
     */
    private WidgetType mSPDIFOutput;
    private WidgetType mARCMode;

    public SoundDeviceLogic() {

    }

    public SoundDeviceLogic(Context context) {
        mContext = context;
    }

    @Override
    public void setHandler(Handler refreshHandler, Handler dialogHandler) {
        mRefreshHandler = refreshHandler;
    }

    @Override
    public void initData(Context context, MenuItem item) {
        mContext = context;
        modeList = item.getChildrenItem();
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {

        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

        WidgetType mSoundChannel = new WidgetType();
        mSoundChannel.setName(modeList.get(0).getNameToShow(mContext));
        mSoundChannel.setType(modeList.get(0).getType());
        mSoundChannel.setEnable(!(modeList.get(0).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mSoundChannel.setEnableMode(modeList.get(0).getEnable());
        mSoundChannel.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {
                int channel = AudioInterface.getMediaOutDevice(mContext);
                int ret = Util.getIndexFromArray(channel, InterfaceValueMaps.sound_channel);
                // Position 1 enables only mSPDIFOutput, and position 2 enables only mARCMode.
                // Every other position, including whatever getIndexFromArray gives for an
                // unmatched value, disables both. This overrides the enable state taken from the
                // menu when the widgets were made.
                if (ret == 1) {
                    mSPDIFOutput.setEnable(true);
                    mARCMode.setEnable(false);
                } else if (ret == 2) {
                    mSPDIFOutput.setEnable(false);
                    mARCMode.setEnable(true);
                } else {
                    mSPDIFOutput.setEnable(false);
                    mARCMode.setEnable(false);
                }
                LogHelper.d(TAG,"mSoundChannel getSysValue ret = " + ret);
                return ret;
            }

            @Override
            public int setSysValue(int i) {

                // i selects a row of sound_channel. Column 0 is the raw device passed to
                // AudioInterface together with the context.
                int ret = AudioInterface.setMediaOutDevice(InterfaceValueMaps.sound_channel[i][0], mContext);
                LogHelper.d(TAG,"mSoundChannel setSysValue i = " + i + ", ret = " + ret);
                // A result of -3 leads to a toast naming the device, read from column 1 of the
                // same row as a string resource id. Other results are only logged and returned.
                if (ret == -3) {
                    String device = mContext.getResources().getString(InterfaceValueMaps.sound_channel[i][1]);
                    Toast.makeText(mContext, mContext.getString(R.string.device_not_found, device),
                            Toast.LENGTH_SHORT).show();
                }
                // Enable states follow i, not ret, so they switch even when the device was not
                // found. For example, i = 2 turns mSPDIFOutput off and mARCMode on.
                if (i == 1) {
                    mSPDIFOutput.setEnable(true);
                    mARCMode.setEnable(false);
                } else if (i == 2) {
                    mSPDIFOutput.setEnable(false);
                    mARCMode.setEnable(true);
                } else {
                    mSPDIFOutput.setEnable(false);
                    mARCMode.setEnable(false);
                }
                Message msg = new Message();
                msg.what = 0;
                // Sent at once, so the list redraws with the enable states just set.
                mRefreshHandler.sendMessage(msg);
                return ret;
            }
        });
        mSoundChannel.setData(Util.createArrayOfParameters(InterfaceValueMaps.sound_channel));
        mWidgetList.add(mSoundChannel);

        mSPDIFOutput = new WidgetType();
        mSPDIFOutput.setName(modeList.get(1).getNameToShow(mContext));
        mSPDIFOutput.setType(modeList.get(1).getType());
        mSPDIFOutput.setEnable(!(modeList.get(1).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mSPDIFOutput.setEnableMode(modeList.get(1).getEnable());
        mSPDIFOutput.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {
                int mode = AudioInterface.getSpdifMode();
                LogHelper.d(TAG,"mSPDIFOutput getSysValue mode = "+mode);
                // Converts the raw mode to a list position using the SPDIF_output table.
                // setSysValue writes column 0 of row i back.
                return Util.getIndexFromArray(mode, InterfaceValueMaps.SPDIF_output);
            }

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG,"mSPDIFOutput setSysValue i = "+i);
                return AudioInterface.setSpdifMode(InterfaceValueMaps.SPDIF_output[i][0]);
            }
        });
        mSPDIFOutput.setData(Util.createArrayOfParameters(InterfaceValueMaps.SPDIF_output));
        mWidgetList.add(mSPDIFOutput);

        mARCMode = new WidgetType();
        mARCMode.setName(modeList.get(2).getNameToShow(mContext));
        mARCMode.setType(modeList.get(2).getType());
        mARCMode.setEnable(!(modeList.get(2).getEnable().equals(ViewType.DISABLE)) ? true : false);
        mARCMode.setEnableMode(modeList.get(2).getEnable());
        mARCMode.setmAccessSysValueInterface(new AccessSysValueInterface() {

            @Override
            public int getSysValue() {
                int value = AudioInterface.getARCMode();
                LogHelper.d(TAG,"mARCMode getSysValue value = "+value);
                // Same position mapping against the ARC_mode table. setSysValue writes column 0 of
                // row i.
                return Util.getIndexFromArray(value, InterfaceValueMaps.ARC_mode);
            }

            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG,"mARCMode setSysValue i = "+i);
                int ret = AudioInterface.setARCMode(InterfaceValueMaps.ARC_mode[i][0]);
                return ret;
            }
        });
        mARCMode.setData(Util.createArrayOfParameters(InterfaceValueMaps.ARC_mode));
        mWidgetList.add(mARCMode);

        return mWidgetList;
    }

}

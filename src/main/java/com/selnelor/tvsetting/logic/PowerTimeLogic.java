/*
 * Builds the five power-on settings rows (repeat mode, power-on time, volume, source and channel)
 * from the child menu items passed to initData. Each row's callbacks read and write integer keys
 * through ProviderHelper. initData must run before getWidgetTypeList, because the rows take their
 * names and enable state from modeList, and the volume default and channel lookups need the
 * context, channel manager and music volume it stores. Choosing a source stores its value,
 * rebuilds the channel numbers with getTvProgram, pushes them onto the channel row and posts
 * message 0 to the handler from setHandler. tvPrograms and mChannelID are rebuilt together, so a
 * channel row position maps to both a shown number and a stored channel ID.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.selnelor.android.tvapi.vo.TvProgram;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelFilter;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.si.SIElement;
import com.selnelor.tvsetting.interfaces.ATVChannelInterface;
import com.selnelor.tvsetting.interfaces.InterfaceValueMaps;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;
import com.selnelor.tvsetting.util.ProviderHelper;
import com.selnelor.tvsetting.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * getWidgetTypeList reads modeList children by fixed position: 0 repeat, 1 time, 2 volume, 3
 * source, 4 channel. A menu item with fewer than five children makes it throw
 * IndexOutOfBoundsException.
 */
public class PowerTimeLogic implements InterfaceLogic {
    private static final String TAG = "PowerTimeLogic";

    private List<MenuItem> modeList = new ArrayList<>();

    /**
     * Scratch list holding the last batch of channels fetched in getTvProgram.
     */
    private List<Channel> channelList = new ArrayList<>();

    /**
     * The channel numbers the channel row shows for the stored source, a single 0 when the source
     * has no channels. The channel getter treats a length of 1 as "position 0".
     */
    private int[] tvPrograms = { 0 };

    private WidgetType mChannel;

    /**
     * Channel IDs kept parallel to tvPrograms: position i is the ID stored when channel row
     * position i is chosen. It holds a single 0 when the source has no channels.
     */
    private ArrayList<Integer> mChannelID = new ArrayList<Integer>();

    private DTV mDTV;

    private ChannelManager mChannelManager;

    /**
     * Channel list chosen for the current DTV source, read after the source branch in
     * getTvProgram.
     */
    private ChannelList list;

    private Handler mRefreshHandler;

    private AudioManager mAudioManager;

    /**
     * Music stream volume captured in initData, used as the power-on volume when none is stored.
     */
    private int Volume = 0;

    private Context mContext;

    /**
     * Source values from SourceManagerInterface; source row position i stands for
     * mSourceList.get(i).
     */
    ArrayList<Integer> mSourceList = new ArrayList<Integer>();

    public PowerTimeLogic(Context context) {
        mContext = context;
    }

    /**
     * Leaves mContext null, so initData must supply a context before any row is built.
     */
    public PowerTimeLogic() {

    }

    @Override
    public List<WidgetType> getWidgetTypeList() {

        LogHelper.d(TAG, "getWidgetTypeList() ");
        List<WidgetType> mWidgetList = new ArrayList<>();
        WidgetType mPowerRepeat = new WidgetType();
        mPowerRepeat.setName(modeList.get(0).getNameToShow(mContext));
        mPowerRepeat.setType(modeList.get(0).getType());
        // A row is enabled unless its menu item's view type is DISABLE; the raw view type is
        // copied as the enable mode. All five rows follow this pattern.
        mPowerRepeat.setEnable(!modeList.get(0).getEnable().equals(MenuItem.ViewType.DISABLE));
        mPowerRepeat.setEnableMode(modeList.get(0).getEnable());
        mPowerRepeat.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int value) {
                LogHelper.d(TAG, "mPowerRepeat setSysValue : " + value);
                // The boot mode key follows the repeat value: 0 stays 0, and any other value
                // stores 1. For example, value 2 stores repeat 2 and boot mode 1.
                ProviderHelper.putInt(mContext.getContentResolver(),
                        "setting_poweron_repeat", value);
                ProviderHelper.putInt(mContext.getContentResolver(), "setting_boot_mode",
                    value == 0 ? 0 : 1);
                return 0;
            }

            @Override
            public int getSysValue() {

                int ret = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_poweron_repeat", 0);
                LogHelper.d(TAG, "mPowerRepeat getSysValue ret : " + ret);
                return ret;
            }

        });
        // The option labels come from off_repeat, and the selected position is the stored value
        // itself.
        mPowerRepeat.setData(Util
                .createArrayOfParameters(InterfaceValueMaps.off_repeat));
        mWidgetList.add(mPowerRepeat);
        WidgetType mPowerTimeSet = new WidgetType();
        mPowerTimeSet.setName(modeList.get(1).getNameToShow(mContext));
        mPowerTimeSet.setType(modeList.get(1).getType());
        mPowerTimeSet.setEnable(!modeList.get(1).getEnable().equals(MenuItem.ViewType.DISABLE));
        mPowerTimeSet.setEnableMode(modeList.get(1).getEnable());
        mPowerTimeSet.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int value) {

                // Stores the raw value given by the widget; this row sets no option data here.
                ProviderHelper.putInt(mContext.getContentResolver(),
                        "setting_poweron_time", value);
                LogHelper.d(TAG, "mPowerTimeSet setSysValue : " + value);
                return 0;
            }

            @Override
            public int getSysValue() {

                int ret = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_poweron_time", 0);
                LogHelper.d(TAG, "mPowerTimeSet getSysValue ret : " + ret);
                return ret;
            }

        });
        mWidgetList.add(mPowerTimeSet);
        WidgetType mVolume = new WidgetType();
        mVolume.setName(modeList.get(2).getNameToShow(mContext));
        mVolume.setType(modeList.get(2).getType());
        mVolume.setEnable(!modeList.get(2).getEnable().equals(MenuItem.ViewType.DISABLE));
        mVolume.setEnableMode(modeList.get(2).getEnable());
        // Progress runs from 0 to 100, and setProgress returns the value it stored.
        mVolume.setMaxProgress(100);
        mVolume.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int setProgress(int i) {
                LogHelper.d(TAG, "mVolume setProgress i =" + i);
                ProviderHelper.putInt(mContext.getContentResolver(),
                        "setting_poweron_valume", i);
                return i;
            }

            @Override
            public int getProgress() {
                // When nothing is stored, the captured music volume is the default. A result equal
                // to Volume is written back, so the key exists afterward. Example: Volume 12 with
                // no stored value reads 12, writes 12 and returns 12.
                int poweronVolume = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_poweron_valume", Volume);
                if (poweronVolume == Volume) {
                    ProviderHelper.putInt(mContext.getContentResolver(),
                            "setting_poweron_valume", poweronVolume);
                }

                LogHelper.d(TAG, "mVolume getProgress poweronVolume =" + poweronVolume);
                return poweronVolume;
            }
        });
        mWidgetList.add(mVolume);
        WidgetType mSource = new WidgetType();
        mSource.setName(modeList.get(3).getNameToShow(mContext));
        mSource.setType(modeList.get(3).getType());
        mSource.setEnable(!modeList.get(3).getEnable().equals(MenuItem.ViewType.DISABLE));
        mSource.setEnableMode(modeList.get(3).getEnable());
        mSource.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int i) {
                LogHelper.d(TAG, "mSource setProgress i =" + i);
                // Stores the source value at position i, not the position. With mSourceList [0, 1,
                // 2], i = 2 stores 2. The key must be written before getTvProgram runs, because
                // getTvProgram reads it to pick the channel list.
                ProviderHelper.putInt(mContext.getContentResolver(),
                        "setting_poweron_source", mSourceList.get(i));

                tvPrograms = getTvProgram();
                mChannel.setData(tvPrograms);

                // refreshChannel uses the handler from setHandler, so setHandler must have run
                // before a source is chosen.
                refreshChannel();

                return 0;
            }

            /**
             * Returns the position of the stored power-on source in mSourceList, or 0 if it is not listed.
             */
            @Override
            public int getSysValue() {
                int ret = 0;
                int index = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_poweron_source", 0);
                // A stored 0 is written back, so the key exists after the first read.
                if (index == 0) {
                    ProviderHelper.putInt(mContext.getContentResolver(),
                            "setting_poweron_source", 0);
                }
                // Linear search; the first position holding the stored value wins.
                for (int i = 0; i < mSourceList.size(); i++) {

                    if (mSourceList.get(i) == index) {
                        ret = i;
                        LogHelper.d(TAG, "mSource getProgress ret = " + ret);
                        return ret;
                    }
                }
                LogHelper.d(TAG, "mSource getProgress ret = " + ret);
                return ret;

            }
        });

        // A null or empty result leaves mSourceList unchanged, so the source row gets no extra
        // entries.
        int[] sources = SourceManagerInterface.getSourceList();
        if (sources != null && sources.length > 0) {

            for (int i = 0; i < sources.length; i++) {
                LogHelper.d(TAG, "source : " + sources[i]);
                mSourceList.add(sources[i]);
            }

        }

        // The labels come from source_select for the values in mSourceList, so the label positions
        // line up with mSourceList positions.
        mSource.setData(Util
                .createArrayOfParameters(InterfaceValueMaps.source_select, mSourceList));
        mWidgetList.add(mSource);
        // mChannel is assigned before getTvProgram runs, because getTvProgram calls
        // mChannel.setEnable.
        mChannel = new WidgetType();
        mChannel.setName(modeList.get(4).getNameToShow(mContext));
        mChannel.setType(modeList.get(4).getType());
        mChannel.setEnable(!modeList.get(4).getEnable().equals(MenuItem.ViewType.DISABLE));
        mChannel.setEnableMode(modeList.get(4).getEnable());
        mChannel.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int setSysValue(int ch) {
                LogHelper.d(TAG, "mChannel setSysValue : " + ch);
                // ch is a row position. Positions past tvPrograms are ignored. The value stored is
                // mChannelID.get(ch), a channel ID rather than the shown number. Any source other
                // than those below stores nothing.
                int curSource = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_poweron_source", 0);
                if (tvPrograms.length <= ch) {
                    return 0;
                }
                // sources 1, 2, 18, 19 and 21 carry DTV channels, source 0 is ATV
                if (1 == curSource || 2 == curSource
                        || 18 == curSource
                        || 19 == curSource
                        || 21 == curSource) {
                    ProviderHelper.putInt(mContext.getContentResolver(),
                            "setting_poweron_dtvchannel", mChannelID.get(ch));
                } else if (curSource == 0) {
                    ProviderHelper.putInt(mContext.getContentResolver(),
                            "setting_poweron_atvchanne", mChannelID.get(ch));
                }

                return 0;
            }

            @Override
            public int getSysValue() {
                int curSource = ProviderHelper.getInt(mContext.getContentResolver(),
                        "setting_poweron_source", 0);
                if (tvPrograms.length == 1) {
                    LogHelper.d(TAG, "mChannel getSysValue : 0");
                    return 0;
                }
                int ret = 0;
                if (1 == curSource || 2 == curSource
                        || 18 == curSource
                        || 19 == curSource
                        || 21 == curSource) {
                    int id = ProviderHelper.getInt(mContext.getContentResolver(),
                            "setting_poweron_dtvchannel", 0);

                    // Scans every ID, so the last match wins. An ID that is not found gives
                    // position 0.
                    for (int i = 0; i < mChannelID.size(); i++) {
                        if (mChannelID.get(i) == id) {
                            ret = i;
                        }
                    }
                    LogHelper.d(TAG, "mChannel getSysValue : " + ret);
                    return ret;
                } else if (curSource == 0) {
                    int id = ProviderHelper.getInt(mContext.getContentResolver(),
                            "setting_poweron_atvchanne", 0);
                    for (int i = 0; i < mChannelID.size(); i++) {
                        if (mChannelID.get(i) == id) {
                            ret = i;
                        }
                    }
                    LogHelper.d(TAG, "ATV mChannel getSysValue : " + ret);
                    return ret;

                }
                // Sources that are neither DTV nor ATV always report position 0.
                LogHelper.d(TAG, "mChannel getSysValue : " + ret);
                return 0;
            }
        });
        // Builds the initial channel numbers for whichever source is stored now.
        tvPrograms = getTvProgram();
        LogHelper.d(TAG, "tvPrograms.length = " + tvPrograms.length);
        mChannel.setData(tvPrograms);
        mWidgetList.add(mChannel);

        return mWidgetList;
    }

    @Override
    public void setHandler(Handler handler, Handler dialogHandler) {
        mRefreshHandler = handler;

    }

    @Override
    public void initData(Context context, MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();

        // The channel manager obtained here serves the DTV branches of getTvProgram.
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mChannelManager = mDTV.getChannelManager();

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Read once, so later changes to the system volume do not change the default used by
        // getProgress.
        Volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Resets mChannelID and tvPrograms, then builds channel numbers for the stored source. The
     * returned array is parallel to mChannelID. Every path that finds no channels returns {0},
     * with mChannelID holding a single 0.
     */
    public int[] getTvProgram() {
        mChannelID.clear();
        tvPrograms = new int[] { 0 };

        int curId = ProviderHelper.getInt(mContext.getContentResolver(),
                "setting_poweron_source", 0);
        LogHelper.d(TAG, "Current source : " + curId);

        // For ATV, the shown numbers are the program IDs themselves, so the shown value and the
        // stored ID are the same.
        if (curId == 0) {
            mChannel.setEnable(true);
            ArrayList<TvProgram> progrms = ATVChannelInterface.getProgList();
            LogHelper.d(TAG, "progrms : " + progrms.size());
            int[] atvData = new int[progrms.size()];
            if (atvData.length > 0) {
                for (int i = 0; i < progrms.size(); i++) {
                    atvData[i] = progrms.get(i).getiId();
                    mChannelID.add(atvData[i]);

                }
                return atvData;
            } else {
                mChannelID.add(0, 0);
                return tvPrograms;
            }

        } else if (2 == curId) {
            mChannel.setEnable(true);
            // The channel list is filtered by an SI element whose network type is DTMB for source
            // 2 and CABLE for source 1.
            ChannelFilter tempFilter = new ChannelFilter();
            SIElement siElement = new SIElement() {
                @Override
                public EnNetworkType getNetworkType() {
                    return EnNetworkType.DTMB;
                }
            };
            tempFilter.setSIElement(siElement);
            list = mChannelManager.getChannelList(tempFilter);

        } else if (1 == curId) {
            mChannel.setEnable(true);
            ChannelFilter tempFilter = new ChannelFilter();
            SIElement siElement = new SIElement() {
                @Override
                public EnNetworkType getNetworkType() {
                    return EnNetworkType.CABLE;
                }
            };
            tempFilter.setSIElement(siElement);
            list = mChannelManager.getChannelList(tempFilter);
        } else if (18 == curId || 19 == curId
                || 21 == curId) {
            mChannel.setEnable(true);
            // Sources 18, 19 and 21 use the first group returned by getUseGroups; no groups gives
            // {0}.
            List<ChannelList> ListChannel = mChannelManager.getUseGroups();
            if (ListChannel.size() < 1) {
                mChannelID.add(0, 0);
                return tvPrograms;
            }
            list = ListChannel.get(0);
        } else {
            // Any other source disables the channel row and leaves it with the single 0 entry.
            mChannel.setEnable(false);
            mChannelID.add(0, 0);
            return tvPrograms;
        }
        int[] dtvData;
        if (list != null && list.getChannelCount() != 0) {
            int maxTogetChannel = 100;
            int channelCount = list.getChannelCount();
            LogHelper.d(TAG,
                    "channelCount : " + channelCount + ";" + "maxTogetChannel :" + maxTogetChannel);
            dtvData = new int[channelCount];
            // Below 100 channels, a single fetch from index 0 is made. Channel numbers of 0 or
            // below are shown as 0, while their IDs are still recorded.
            if (channelCount < 100) {
                channelList = list.getChannels(0, maxTogetChannel);
                for (int i = 0; i < channelCount; i++) {
                    int id = channelList.get(i).getChannelID();
                    int num = channelList.get(i).getChannelNo();
                    dtvData[i] = num > 0 ? num : 0;
                    mChannelID.add(id);
                }
            } else {
                int i;
                int index = 0;
                // fetch the channels in pages of maxTogetChannel
                while (channelCount >= 0) {
                    channelList = list.getChannels(index, maxTogetChannel);
                    channelCount = channelList.size();
                    LogHelper.d(TAG, "channelCount =" + channelCount);
                    for ( i=0; i < channelCount; i ++) {
                        int id = channelList.get(i).getChannelID();
                        int num = channelList.get(i).getChannelNo();
                        // Offsetting by index makes each batch fill the slots that follow the
                        // previous one in dtvData.
                        dtvData[i + index] = num > 0 ? num : 0;
                        mChannelID.add(id);
                    }
                    channelCount -= maxTogetChannel;
                    index += maxTogetChannel;
                }
            }
            LogHelper.d(TAG, "mChannelID size =" + mChannelID.size());
            if (dtvData.length > 0) {
                LogHelper.d(TAG, "dtvData.length =" + dtvData.length);
                return dtvData;
            }
        } else {
            mChannelID.add(0, 0);
            return tvPrograms;
        }
        return tvPrograms;
    }

    private void refreshChannel() {
        // Each call sends a new message with what = 0 to the handler from setHandler.
        Message msg = new Message();
        msg.what = 0;
        mRefreshHandler.sendMessage(msg);
    }
}

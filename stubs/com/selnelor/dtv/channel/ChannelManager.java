/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The DTV channel database. The stand-in has no scan, so it holds no channel and no group:
 * every list it returns is empty.
 */
public class ChannelManager {
    private final List<ChannelList> mGroups = new ArrayList<ChannelList>();
    private int mDefaultOpenGroupType;

    /**
     * Returns the channels that match the filter.
     */
    public ChannelList getChannelList(ChannelFilter filter) {
        return new ChannelList();
    }

    /**
     * Returns the channel groups in use.
     */
    public List<ChannelList> getUseGroups() {
        return new ArrayList<ChannelList>(mGroups);
    }

    /**
     * Returns the group type opened by default.
     */
    public int getDefaultOpenGroupType() {
        return mDefaultOpenGroupType;
    }

    /**
     * Returns the channels of one group type.
     */
    public ChannelList getChannelListByGroupType(int groupType) {
        return new ChannelList();
    }
}

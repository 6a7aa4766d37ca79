/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of channels, read whole or in pages.
 */
public class ChannelList {
    private final List<Channel> mChannels = new ArrayList<Channel>();

    public int getChannelCount() {
        return mChannels.size();
    }

    /**
     * Returns at most count channels from index start; an empty list past the end, never null.
     */
    public List<Channel> getChannels(int start, int count) {
        int from = Math.max(0, Math.min(start, mChannels.size()));
        int to = Math.max(from, Math.min(from + Math.max(0, count), mChannels.size()));
        return new ArrayList<Channel>(mChannels.subList(from, to));
    }

    /**
     * Returns the channel at index, or null when there is none.
     */
    public Channel getChannelByIndex(int index) {
        if (index < 0 || index >= mChannels.size()) {
            return null;
        }
        return mChannels.get(index);
    }
}

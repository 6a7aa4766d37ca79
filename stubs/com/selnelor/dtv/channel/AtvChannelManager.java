/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The analogue channel database; it holds no channel in the stand-in.
 */
public class AtvChannelManager {
    private final List<Channel> mChannels = new ArrayList<Channel>();

    /**
     * Returns the channel with the given id, or null.
     */
    public Channel getChannelByID(int id) {
        for (Channel channel : mChannels) {
            if (channel.getChannelID() == id) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Returns the channel opened by default: the first one, or null when there is none.
     */
    public Channel getDefaultOpenChannel() {
        return mChannels.isEmpty() ? null : mChannels.get(0);
    }
}

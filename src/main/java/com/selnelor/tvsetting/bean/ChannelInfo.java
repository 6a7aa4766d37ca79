package com.selnelor.tvsetting.bean;

/**
 * One row of a channel list: the channel's name and whether it is locked.
 */
public class ChannelInfo {
    public String mChannelName;
    public boolean isLock;
}

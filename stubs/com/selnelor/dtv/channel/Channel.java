/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.channel;

import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.SubtitleComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the channel database.
 */
public class Channel {
    private int mChannelID;
    private int mChannelNo;
    private final List<AudioComponent> mAudioComponents = new ArrayList<AudioComponent>();
    private final List<SubtitleComponent> mSubtitleComponents = new ArrayList<SubtitleComponent>();

    public int getChannelID() {
        return mChannelID;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    /**
     * Returns the audio tracks of the channel.
     */
    public List<AudioComponent> getAudioComponents() {
        return mAudioComponents;
    }

    /**
     * Returns the subtitle tracks of the channel.
     */
    public List<SubtitleComponent> getSubtitleComponents() {
        return mSubtitleComponents;
    }
}

/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.pvrfileplay;

import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.SubtitleComponent;
import com.selnelor.dtv.play.EnAudioTrackMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Player of recorded (PVR) files. The project declares fields of this type but never obtains
 * one; the state is held in memory like the live player's.
 */
public class PVRFilePlayer {
    private final List<SubtitleComponent> mSubtitleComponents = new ArrayList<SubtitleComponent>();
    private EnAudioTrackMode mAudioTrackMode = EnAudioTrackMode.AUDIO_TRACK_STEREO;
    private AudioComponent mCurrentAudio;
    private SubtitleComponent mCurrentSubtitle;
    private boolean mSubtitleVisible;

    public EnAudioTrackMode getAudioTrackMode() {
        return mAudioTrackMode;
    }

    public void setAudioTrackMode(EnAudioTrackMode mode) {
        mAudioTrackMode = mode;
    }

    public AudioComponent getCurrentAudio() {
        return mCurrentAudio;
    }

    public void selectAudio(AudioComponent audio) {
        mCurrentAudio = audio;
    }

    public SubtitleComponent getCurrentSubtitle() {
        return mCurrentSubtitle;
    }

    /**
     * Returns the subtitle tracks of the recording.
     */
    public List<SubtitleComponent> getSubtitleComponents() {
        return mSubtitleComponents;
    }

    public boolean isSubtitleVisible() {
        return mSubtitleVisible;
    }

    public void selectSubtitle(SubtitleComponent subtitle) {
        mCurrentSubtitle = subtitle;
    }
}

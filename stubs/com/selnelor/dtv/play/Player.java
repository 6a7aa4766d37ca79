/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.SubtitleComponent;

/**
 * The live player. Its state is held in memory; no channel is ever playing in the stand-in, so
 * getCurrentChannel() returns null.
 */
public class Player {
    private final TeletextControl mTeletextControl = new TeletextControl();
    private final AdControl mAdControl = new AdControl();
    private boolean mVideoFreezed;
    private boolean mSubtitleHiStatus;
    private boolean mSubtitleVisible;
    private EnAudioTrackMode mAudioTrackMode = EnAudioTrackMode.AUDIO_TRACK_STEREO;
    private AudioComponent mCurrentAudio;
    private SubtitleComponent mCurrentSubtitle;
    private Channel mCurrentChannel;
    private String mFirstAudioLanguage;
    private String mSecondAudioLanguage;
    private String mFirstSubtitleLanguage;
    private String mSecondSubtitleLanguage;

    Player() {
    }

    /**
     * Freezes or resumes the picture; returns 0 (success).
     */
    public int freezeVideo(boolean freeze) {
        mVideoFreezed = freeze;
        return 0;
    }

    public boolean isVideoFreezed() {
        return mVideoFreezed;
    }

    /**
     * Sets the preferred audio languages (ISO 639 codes); spelt as the project calls it.
     */
    public void SetAudioLanguage(String first, String second) {
        mFirstAudioLanguage = first;
        mSecondAudioLanguage = second;
    }

    /**
     * Sets the preferred subtitle languages (ISO 639 codes); spelt as the project calls it.
     */
    public void SetSubtitleLanguage(String first, String second) {
        mFirstSubtitleLanguage = first;
        mSecondSubtitleLanguage = second;
    }

    /**
     * Returns the teletext settings, the same object on every call.
     */
    public TeletextControl getTeletextControl() {
        return mTeletextControl;
    }

    /**
     * Returns the audio description settings, the same object on every call.
     */
    public AdControl getAdControl() {
        return mAdControl;
    }

    public void showSubtitle(boolean show) {
        mSubtitleVisible = show;
    }

    public boolean isSubtitleVisible() {
        return mSubtitleVisible;
    }

    /**
     * Sets whether subtitles for the hard of hearing are preferred; returns 0 (success).
     */
    public int setSubtitleHiStatus(boolean enable) {
        mSubtitleHiStatus = enable;
        return 0;
    }

    public boolean getSubtitleHiStatus() {
        return mSubtitleHiStatus;
    }

    /**
     * Releases the decoder resources; the stand-in holds none.
     */
    public void releaseResource(int type) {
    }

    /**
     * Stops playback; no playback runs in the stand-in.
     */
    public void stop(EnStopType type) {
    }

    /**
     * Returns the track mode last set, stereo before any set.
     */
    public EnAudioTrackMode getAudioTrackMode() {
        return mAudioTrackMode;
    }

    public void setAudioTrackMode(EnAudioTrackMode mode) {
        mAudioTrackMode = mode;
    }

    /**
     * Returns the audio track last selected, or null.
     */
    public AudioComponent getCurrentAudio() {
        return mCurrentAudio;
    }

    public void selectAudio(AudioComponent audio) {
        mCurrentAudio = audio;
    }

    /**
     * Returns the channel being played, or null.
     */
    public Channel getCurrentChannel() {
        return mCurrentChannel;
    }

    /**
     * Returns the subtitle track last selected, or null.
     */
    public SubtitleComponent getCurrentSubtitle() {
        return mCurrentSubtitle;
    }

    public void selectSubtitle(SubtitleComponent subtitle) {
        mCurrentSubtitle = subtitle;
    }
}

/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.play;

/**
 * Audio track (channel) mode of a player. Only the constants the project names.
 */
public enum EnAudioTrackMode {
    AUDIO_TRACK_STEREO,
    AUDIO_TRACK_DOUBLE_LEFT,
    AUDIO_TRACK_DOUBLE_RIGHT,
    AUDIO_TRACK_ONLY_LEFT,
    AUDIO_TRACK_ONLY_RIGHT
}

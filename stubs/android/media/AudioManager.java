/*
 * Compile-time declaration of vendor members on a stock framework class; Robolectric loads the
 * stock class. This file replaces android.media.AudioManager for javac only and declares every
 * member the app uses (stock and vendor); its bodies never run.
 */
package android.media;

/**
 * Audio manager with the vendor's media output device selection. Constants are copied from
 * android-all 35.
 */
public class AudioManager {

    /** The audio stream for music playback. */
    public static final int STREAM_MUSIC = 3;

    /** Sound effect of a key click. */
    public static final int FX_KEY_CLICK = 0;

    /** Plays a sound effect. */
    public void playSoundEffect(int effectType) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Returns the volume index of the stream. */
    public int getStreamVolume(int streamType) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Returns whether the stream is muted. */
    public boolean isStreamMute(int streamType) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: selects the media output device; returns a status code. */
    public int setMediaOutDevice(int device) {
        throw new UnsupportedOperationException("compile-time declaration only");
    }

    /** Vendor: returns the selected media output device. */
    public int getMediaOutDevice() {
        throw new UnsupportedOperationException("compile-time declaration only");
    }
}

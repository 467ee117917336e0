package com.google.android.exoplayer2;

/** Stand-in for the media player library's playback error, which no registry serves here. */
public class ExoPlaybackException extends Exception {
    /**
     * The library's exception has no public constructor, only factory methods that also set an
     * error type.
     */
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

package com.google.android.exoplayer2;

/** Stand-in for the media player library's playback error, which no registry serves here. */
public class f_2 extends Exception {
    public f_2(Throwable cause) {
        super(cause);
    }
}

package com.google.android.exoplayer2;

/** Stand-in for the media player library's load control, which no registry serves here. */
public class DefaultLoadControl {
}

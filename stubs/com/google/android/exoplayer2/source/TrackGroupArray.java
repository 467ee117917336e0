package com.google.android.exoplayer2.source;

/** Stand-in for the media player library's track groups, which no registry serves here. */
public class TrackGroupArray {
}

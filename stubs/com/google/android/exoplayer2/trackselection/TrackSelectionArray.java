package com.google.android.exoplayer2.trackselection;

/** Stand-in for the media player library's track selections, which no registry serves here. */
public class TrackSelectionArray {
}

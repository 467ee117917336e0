package com.google.android.exoplayer2.h;

/** Stand-in for the media player library's track groups, which no registry serves here. */
public class o {
}

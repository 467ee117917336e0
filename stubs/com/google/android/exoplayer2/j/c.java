package com.google.android.exoplayer2.j;

/** Stand-in for the media player library's track selector, which no registry serves here. */
public class c {
}

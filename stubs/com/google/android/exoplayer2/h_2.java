package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.j.c;

/** Stand-in for the media player library's player factory, which no registry serves here. */
public final class h_2 {
    public static ac a(Context context, e_2 renderersFactory, c trackSelector, c_2 loadControl) {
        return new ac();
    }
}

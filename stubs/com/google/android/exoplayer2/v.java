package com.google.android.exoplayer2;

import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.j.g;

/** Stand-in for the media player library's player type, which no registry serves here. */
public interface v {
    /** The player's listener. */
    interface a_2 {
        void a();

        void a(ad timeline, Object manifest, int reason);

        void a(f_2 error);

        void a(o trackGroups, g trackSelections);

        void a(u parameters);

        void a(boolean isLoading);

        void a(boolean playWhenReady, int playbackState);

        void a_(int reason);
    }
}

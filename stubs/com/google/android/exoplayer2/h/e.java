package com.google.android.exoplayer2.h;

import android.net.Uri;

import com.google.android.exoplayer2.k.j;

/** Stand-in for the media player library's media source, which no registry serves here. */
public final class e {
    public final j.a_2 dataSourceFactory;
    public final Uri uri;

    private e(j.a_2 dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class a_2 {
        private final j.a_2 dataSourceFactory;

        public a_2(j.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public e a(Uri uri) {
            return new e(dataSourceFactory, uri);
        }
    }
}

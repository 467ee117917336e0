package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;

/** Stand-in for the media player library's media source, which no registry serves here. */
public final class ExtractorMediaSource {
    /**
     * The library keeps these private; here the player reads them to open the address.
     */
    public final HttpDataSource.BaseFactory dataSourceFactory;
    public final Uri uri;

    private ExtractorMediaSource(HttpDataSource.BaseFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class Factory {
        private final HttpDataSource.BaseFactory dataSourceFactory;

        public Factory(HttpDataSource.BaseFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}

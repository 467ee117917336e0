package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;

/** Stand-in for the media player library's HTTP data source type, which no registry serves here. */
public interface HttpDataSource {
    /** Opens the address; a failure is an IOException. */
    void open(Uri uri) throws IOException;

    /** Reads up to length bytes into buffer at offset; -1 at the end of the stream. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();

    /** Request properties: header names and values. */
    final class RequestProperties extends HashMap<String, String> {
    }

    /** The base of data source factories. */
    abstract class BaseFactory {
        public final HttpDataSource createDataSource() {
            // A fresh empty set each call; the library passes the factory's shared default request
            // properties.
            return createDataSourceInternal(new RequestProperties());
        }

        protected abstract HttpDataSource createDataSourceInternal(RequestProperties properties);
    }
}

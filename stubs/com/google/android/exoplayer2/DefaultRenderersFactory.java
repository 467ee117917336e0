package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for the media player library's renderers factory, which no registry serves here. */
public class DefaultRenderersFactory {
    /**
     * The context is ignored; the library's factory keeps it to build its renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }
}

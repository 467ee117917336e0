package com.google.android.exoplayer2.upstream;

/** Stand-in for the media player library's transfer listener, which no registry serves here. */
public interface TransferListener {
}

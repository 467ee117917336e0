package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** Stand-in for the media player library's player type, which no registry serves here. */
public interface Player {
    /** The state once the player can play. */
    int STATE_READY = 3;

    /** The player's listener. */
    interface EventListener {
        void onSeekProcessed();

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onPlayerError(ExoPlaybackException error);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlaybackParametersChanged(PlaybackParameters parameters);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPositionDiscontinuity(int reason);
    }
}

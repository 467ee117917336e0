package com.google.android.exoplayer2;

import android.os.Handler;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the media player, which no registry serves here. It neither decodes nor sounds
 * audio (the device's part): prepare opens the media source's address through a data source that
 * its factory builds and keeps reading it on a thread of its own. Listeners hear, on the thread
 * that created the player, the ready state once audio bytes flow and an ExoPlaybackException when the
 * source fails to open or to read.
 */
public class SimpleExoPlayer {
    private static final AtomicInteger audioSessions = new AtomicInteger();
    private final Handler handler = new Handler();
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final int audioSessionId = audioSessions.incrementAndGet();
    private volatile boolean playWhenReady;
    private Loading loading;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Only stored, and read when the ready event is sent; the library's player also reports
        // the change through onPlayerStateChanged.
        this.playWhenReady = playWhenReady;
    }

    /** The audio session id, never 0. */
    public int getAudioSessionId() {
        // Fixed from creation; the library's player gives 0 (unset) until its audio renderer has
        // started.
        return audioSessionId;
    }

    /** Prepares the source; a second call reopens its address. */
    public synchronized void prepare(ExtractorMediaSource mediaSource) {
        stop();
        loading = new Loading(mediaSource);
        loading.start();
    }

    /** Stops: closes the source and ends the reading thread. */
    public synchronized void stop() {
        // No state change is reported; the library's player moves to STATE_IDLE and tells its
        // listeners.
        if (loading != null) {
            loading.end();
            loading = null;
        }
    }

    /** Releases the player. */
    public void release() {
        stop();
        listeners.clear();
    }

    private class Loading extends Thread {
        private final ExtractorMediaSource mediaSource;
        private volatile HttpDataSource dataSource;
        private volatile boolean ended;

        Loading(ExtractorMediaSource mediaSource) {
            this.mediaSource = mediaSource;
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            try {
                dataSource = mediaSource.dataSourceFactory.createDataSource();
                if (ended) return;
                dataSource.open(mediaSource.uri);
                boolean ready = false;
                int read;
                while (!ended && (read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                    if (!ready && read > 0) {
                        ready = true;
                        tell(Player.STATE_READY, null);
                    }
                }
            } catch (IOException | RuntimeException error) {
                tell(0, new ExoPlaybackException(error));
            } finally {
                if (dataSource != null) dataSource.close();
            }
        }

        private void tell(final int playbackState, final ExoPlaybackException error) {
            handler.post(() -> {
                if (ended) return;
                for (Player.EventListener listener : listeners) {
                    if (error != null) listener.onPlayerError(error);
                    else listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            });
        }

        void end() {
            ended = true;
            if (dataSource != null) dataSource.close();
        }
    }
}

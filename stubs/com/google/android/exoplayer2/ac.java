package com.google.android.exoplayer2;

import android.os.Handler;

import com.google.android.exoplayer2.h.e;
import com.google.android.exoplayer2.k.j;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the media player, which no registry serves here. It neither decodes nor sounds
 * audio (the device's part): prepare opens the media source's address through a data source that
 * its factory builds and keeps reading it on a thread of its own. Listeners hear, on the thread
 * that created the player, the ready state (3) once audio bytes flow and an f_2 error when the
 * source fails to open or to read.
 */
public class ac {
    private static final AtomicInteger audioSessions = new AtomicInteger();
    private final Handler handler = new Handler();
    private final List<v.a_2> listeners = new CopyOnWriteArrayList<>();
    private final int audioSessionId = audioSessions.incrementAndGet();
    private volatile boolean playWhenReady;
    private Loading loading;

    public void a(v.a_2 listener) {
        listeners.add(listener);
    }

    public void b(v.a_2 listener) {
        listeners.remove(listener);
    }

    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** The audio session id, never 0. */
    public int a() {
        return audioSessionId;
    }

    /** Prepares the source; a second call reopens its address. */
    public synchronized void a(e mediaSource) {
        e();
        loading = new Loading(mediaSource);
        loading.start();
    }

    /** Stops: closes the source and ends the reading thread. */
    public synchronized void e() {
        if (loading != null) {
            loading.end();
            loading = null;
        }
    }

    /** Releases the player. */
    public void i() {
        e();
        listeners.clear();
    }

    private class Loading extends Thread {
        private final e mediaSource;
        private volatile j dataSource;
        private volatile boolean ended;

        Loading(e mediaSource) {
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
                        tell(3, null);
                    }
                }
            } catch (IOException | RuntimeException error) {
                tell(0, new f_2(error));
            } finally {
                if (dataSource != null) dataSource.close();
            }
        }

        private void tell(final int playbackState, final f_2 error) {
            handler.post(() -> {
                if (ended) return;
                for (v.a_2 listener : listeners) {
                    if (error != null) listener.a(error);
                    else listener.a(playWhenReady, playbackState);
                }
            });
        }

        void end() {
            ended = true;
            if (dataSource != null) dataSource.close();
        }
    }
}

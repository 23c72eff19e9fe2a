// Stand-in for ExoPlayer r2.4: opens the source over its DataSource and reports what the load gives; decodes and renders nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    /*bound to the Looper of the creating thread; every listener call is posted to it*/
    private final Handler handler = new Handler();
    private final Set<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource source;
    /*each prepare and stop bumps it, so that what a former load posts is dropped*/
    private int loadId;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private Timeline timeline;
    private long positionMs;
    private long positionSetAtMs;
    private float volume = 1;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignores the listener, which ExoPlayer registers for audio renderer events.
     */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        cancelLoad();
        if (resetPosition) {
            seekTo(0);
        }
        if (resetState) {
            timeline = null;
        }
        source = mediaSource;
        setPlaybackState(STATE_BUFFERING);
        int id = loadId;
        new Thread(() -> {
            try {
                long length = mediaSource.load();
                post(id, () -> {
                    // No length: a live stream, whose window is dynamic.
                    timeline = new Timeline(length != C.LENGTH_UNSET, length == C.LENGTH_UNSET);
                    for (EventListener listener : listeners) {
                        listener.onTimelineChanged(timeline, null);
                    }
                    setPlaybackState(STATE_READY);
                });
            } catch (IOException e) {
                post(id, () -> {
                    mediaSource.loadError(e);
                    setPlaybackState(STATE_IDLE);
                    post(id, () -> {
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    });
                });
            }
        }, "SimpleExoPlayer:load").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        markPosition();
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        boolean playing = playbackState == STATE_READY && playWhenReady;
        // The position advances with the clock while ready and playing, though nothing is played.
        return positionMs + (playing ? SystemClock.elapsedRealtime() - positionSetAtMs : 0);
    }

    public long getDuration() {
        // Always unset here; ExoPlayer gives the window's duration once it is known.
        return C.TIME_UNSET;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionSetAtMs = SystemClock.elapsedRealtime();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop() {
        cancelLoad();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        stop();
    }

    private void cancelLoad() {
        loadId++;
        if (source != null) {
            source.cancel();
            source = null;
        }
    }

    private void markPosition() {
        seekTo(getCurrentPosition());
    }

    private void setPlaybackState(int state) {
        markPosition();
        playbackState = state;
        post(loadId, () -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private void post(int id, Runnable call) {
        handler.post(() -> {
            if (id == loadId) {
                call.run();
            }
        });
    }
}

/*
 * Android service that drives playback from start intents. A PLAY intent records the show's live
 * flag in PlaybackDataStore and keeps the shouldStop flag. It then either builds an
 * ExoPlayerWrapper, gives it the URL and prepares it asynchronously, or, when a player already
 * exists, hands that player the new URL. A STOP intent reaches the player only if one was made.
 * The running service is published through a static field from onCreate until onDestroy, so other
 * code can reach the player through getInstance.
 */
package com.sollavo.core.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sollavo.core.clients.PlaybackDataStore;
import com.sollavo.core.utils.Logger;

/**
 * The program's start: a PLAY intent creates the player and sets it going, a STOP intent stops it.
 */
public class PlaybackService extends Service {
    public static final String ACTION_PLAY = "com.sollavo.core.player.action.PLAY";
    public static final String ACTION_STOP = "com.sollavo.core.player.action.STOP";
    public static final String EXTRA_URL = "streamUrl";
    public static final String EXTRA_LIVE = "isLive";
    public static final String EXTRA_SHOULD_STOP = "shouldStop";
    private static PlaybackService instance;
    private PlayerWrapper _player;
    private boolean shouldStopFlag = false;

    public static PlaybackService getInstance() {
        return instance;
    }

    public boolean getShouldStopFlag() {
        return shouldStopFlag;
    }

    public PlayerWrapper getPlayer() {
        return _player;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches neither branch, so nothing happens.
        String action = intent != null ? intent.getAction() : null;
        Logger.logD("PlaybackService action " + action);
        if (ACTION_PLAY.equals(action)) {
            PlaybackDataStore.getInstance().setPlayedShowLive(intent.getBooleanExtra(EXTRA_LIVE, false));
            // Each PLAY intent overwrites the flag, with false when the extra is absent;
            // getShouldStopFlag exposes it.
            shouldStopFlag = intent.getBooleanExtra(EXTRA_SHOULD_STOP, false);
            String url = intent.getStringExtra(EXTRA_URL);
            if (_player == null) {
                _player = new ExoPlayerWrapper(this);
                _player.setDataSource(url);
                _player.prepareAsync();
            } else {
                // The existing wrapper is reused, so a second PLAY never creates a second player;
                // this also holds after a live STOP released it.
                _player.changePlayedUrl(url);
            }
        } else if (ACTION_STOP.equals(action) && _player != null) {
            // A live show is stopped and released as the wrapper's auto stop does; an on-demand
            // show is paused so that start() resumes it.
            if (intent.getBooleanExtra(EXTRA_LIVE, false)) {
                _player.stop();
                _player.release();
            } else {
                _player.pause();
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to restart it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // A player exists only after some PLAY intent has arrived.
        if (_player != null) {
            _player.release();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.sollavo.core.clients;

/**
 * What is known of the show being played; the service sets it from the PLAY intent.
 */
public final class PlaybackDataStore {
    private static final PlaybackDataStore INSTANCE = new PlaybackDataStore();
    private boolean playedShowLive;

    private PlaybackDataStore() {
    }

    public static PlaybackDataStore getInstance() {
        return INSTANCE;
    }

    public boolean isPlayedShowLive() {
        return playedShowLive;
    }

    public void setPlayedShowLive(boolean playedShowLive) {
        this.playedShowLive = playedShowLive;
    }
}

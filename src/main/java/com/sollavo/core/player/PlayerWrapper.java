/*
 * Abstract player through which the service and the tests drive playback. Subclasses implement
 * each operation and report progress by moving the shared State through setState, which logs every
 * transition. The state starts at IDLE. The internetGone flag is also shared with subclasses, for
 * lost-connection handling.
 */
package com.sollavo.core.player;

import android.content.Context;

import com.sollavo.core.utils.Logger;

public abstract class PlayerWrapper {
    /**
     * ERROR and REDIRECT are separate outcomes: the tests expect REDIRECT after an HTTP 429 and
     * ERROR after a 500.
     */
    public enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETE, ERROR, REDIRECT }

    protected Context _context;
    protected State _currentState = State.IDLE;
    /*set while the connection is gone, see bufferingOnLooseConnection and connectionBack*/
    protected boolean internetGone = false;

    public PlayerWrapper(Context context) {
        _context = context;
    }

    public State getState() {
        return _currentState;
    }

    protected void setState(State state) {
        setState(state, null);
    }

    /**
     * Logs before assigning, for example "Player state IDLE -> PREPARING. why". The ". why" part
     * is dropped when the reason is null.
     */
    protected void setState(State state, String reason) {
        Logger.logD("Player state " + _currentState + " -> " + state + (reason != null ? ". " + reason : ""));
        _currentState = state;
    }

    public abstract void setDataSource(String streamURL);

    public abstract String getDataSource();

    public abstract void prepareAsync();

    public abstract void changePlayedUrl(String newUrl);

    public abstract boolean isPlaying();

    public abstract void seekTo(int msec);

    public abstract boolean isSeekEnabled();

    public abstract void pause();

    public abstract void start();

    public abstract void forcedStop();

    public abstract void setInternetLost(boolean isItLost);

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void setPosition(int position);

    public abstract int getPosition();

    public abstract int getDuration();

    public abstract void setVolume(float volume, boolean influenceSystemVolume);

    public abstract float getVolume();

    public abstract void bufferingOnLooseConnection();

    public abstract void connectionBack();
}

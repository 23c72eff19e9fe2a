/*
 * Sends stop requests to PlaybackService. It first stores ACTION_STOP as the last playback action,
 * under ExoPlayerWrapper.PLAYBACK_ACTION.
 */
package com.sollavo.core.player;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sollavo.core.utils.SollavoApplication;

public final class PlaybackServiceHelper {
    private PlaybackServiceHelper() {
    }

    /*the last playback action is kept in the default preferences*/
    public static void setLastAction(String action) {
        // The context comes from SollavoApplication.onCreate, which must have run; apply writes
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(SollavoApplication.getAppContext()).edit()
                .putString(ExoPlayerWrapper.PLAYBACK_ACTION, action).apply();
    }

    public static void stop(Context context, boolean isLive) {
        setLastAction(PlaybackService.ACTION_STOP);
        context.startService(new Intent(context, PlaybackService.class)
                .setAction(PlaybackService.ACTION_STOP)
                .putExtra(PlaybackService.EXTRA_LIVE, isLive));
    }
}

// Stand-in for ExoPlayer r2.4: selects no track, so its listener is never told.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
    public final void init(InvalidationListener listener) {
    }

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }
}

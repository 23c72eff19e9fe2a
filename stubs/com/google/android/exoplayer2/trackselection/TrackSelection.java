// Stand-in for ExoPlayer r2.4: only the names the wrapper uses.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}

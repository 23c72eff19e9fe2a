// Stand-in for ExoPlayer r2.4: only the name the wrapper uses.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

// Stand-in for ExoPlayer r2.4: estimates nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}

// Stand-in for ExoPlayer r2.4: a SmoothStreaming stream; loads its manifest only.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSource;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Ignores the chunk source factory, which ExoPlayer uses to load stream fragments.
 */
public final class SsMediaSource extends AdaptiveMediaSource {
    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory, DefaultSsChunkSource.Factory chunkSourceFactory,
            Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }
}

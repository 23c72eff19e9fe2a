// Stand-in for ExoPlayer r2.4: an HLS stream; loads its playlist only.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSource;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends AdaptiveMediaSource {
    /**
     * Ignores the retry count, which ExoPlayer applies to failed loads.
     */
    public HlsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory, int minLoadableRetryCount,
            Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }
}

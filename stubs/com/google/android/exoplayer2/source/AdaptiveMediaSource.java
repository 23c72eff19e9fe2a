// Stand-in for ExoPlayer r2.4: what the HLS, DASH and SmoothStreaming sources share; loads their manifest.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public abstract class AdaptiveMediaSource extends MediaSource {
    private final AdaptiveMediaSourceEventListener eventListener;

    protected AdaptiveMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory, Handler eventHandler,
                                  AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    protected void onLoadError(DataSpec dataSpec, IOException error) {
        // Tells the listener directly on the calling thread, with fixed zeros and nulls, where
        // ExoPlayer's sources post a filled event through eventHandler.
        eventListener.onLoadError(dataSpec, 0, 0, null, 0, null, C.TIME_UNSET, C.TIME_UNSET,
                SystemClock.elapsedRealtime(), 0, 0, error, false);
    }
}

// Stand-in for ExoPlayer r2.4: a progressive stream; extracts nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Ignores the extractors factory, retry count and cache key, which ExoPlayer uses to parse, retry
 * and cache loads.
 */
public final class ExtractorMediaSource extends MediaSource {
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                int minLoadableRetryCount, Handler eventHandler, EventListener eventListener,
                                String customCacheKey) {
        super(uri, dataSourceFactory, eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    protected void onLoadError(DataSpec dataSpec, IOException error) {
        eventListener.onLoadError(error);
    }

    public interface EventListener {
        void onLoadError(IOException error);
    }
}

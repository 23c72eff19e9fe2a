// Stand-in for ExoPlayer r2.4: a source that opens its URI once and tells its listener of a load error.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public abstract class MediaSource {
    private final DataSpec dataSpec;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private volatile DataSource dataSource;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler) {
        this.dataSpec = new DataSpec(uri);
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
    }

    /**
     * Opens the URI and reads its first bytes, blocking the calling (loading) thread. Returns the
     * length that the response gives, or C.LENGTH_UNSET.
     */
    public long load() throws IOException {
        DataSource source = dataSourceFactory.createDataSource();
        dataSource = source;
        try {
            long length = source.open(dataSpec);
            source.read(new byte[1024], 0, 1024);
            return length;
        } finally {
            source.close();
        }
    }

    /*cancels a load in progress*/
    public void cancel() {
        DataSource source = dataSource;
        if (source != null) {
            source.close();
        }
    }

    /*tells the source's listener on its event handler*/
    public void loadError(IOException error) {
        if (eventHandler != null) {
            eventHandler.post(() -> onLoadError(dataSpec, error));
        }
    }

    protected abstract void onLoadError(DataSpec dataSpec, IOException error);
}

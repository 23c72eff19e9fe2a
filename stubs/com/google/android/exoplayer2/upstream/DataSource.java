// Stand-in for ExoPlayer r2.4: what a media source reads through.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {
    /*returns the length of the data, or C.LENGTH_UNSET when the response gives none*/
    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /*also cancels an open in progress on another thread*/
    void close();

    interface Factory {
        DataSource createDataSource();
    }
}

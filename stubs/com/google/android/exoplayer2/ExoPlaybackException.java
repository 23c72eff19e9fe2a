// Stand-in for ExoPlayer r2.4: a source's load failure, as the player reports it.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(IOException cause) {
        super(cause.getMessage(), cause);
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }
}

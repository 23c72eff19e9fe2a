// Stand-in for ExoPlayer r2.4: controls no buffer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class DefaultLoadControl implements LoadControl {
    /**
     * Every argument is ignored here, unlike ExoPlayer's buffering.
     */
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs,
                              long bufferForPlaybackAfterRebufferMs) {
    }
}

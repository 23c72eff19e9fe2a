// Stand-in for ExoPlayer r2.4: a timeline of one window.
package com.google.android.exoplayer2;

public final class Timeline {
    private final boolean isSeekable;
    private final boolean isDynamic;

    Timeline(boolean isSeekable, boolean isDynamic) {
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
    }

    /**
     * Ignores windowIndex and fills only two flags, unlike ExoPlayer.
     */
    public Window getWindow(int windowIndex, Window window) {
        window.isSeekable = isSeekable;
        window.isDynamic = isDynamic;
        return window;
    }

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }
}

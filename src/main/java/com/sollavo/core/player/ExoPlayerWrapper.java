/*
 * Wraps an ExoPlayer 2 instance behind the PlayerWrapper state machine and turns player, load and
 * error callbacks into wrapper States through setState. setDataSource stores the URL in IDLE, then
 * prepareAsync builds the track selector, load control, player, OkHttp-backed data sources and a
 * media source chosen from the URL's extension. prepareAsync also starts a once-a-second watchdog
 * on the Handler. The watchdog restarts a player stuck in buffering once, and after that it stops
 * and releases live shows. The watchdog is removed when playback first becomes ready or when
 * release runs. internetLost and internetGone are separate flags: the first steers the watchdog
 * and buffering-state handling, the second makes onPlayerError ignore errors.
 */
package com.sollavo.core.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.sollavo.core.clients.PlaybackDataStore;
import com.sollavo.core.utils.LocaleUtils;
import com.sollavo.core.utils.Logger;
import com.sollavo.core.utils.SollavoApplication;
import com.bralevio.v2.rc.R;

import java.io.IOException;
import java.util.EnumSet;

import okhttp3.OkHttpClient;

public class ExoPlayerWrapper extends PlayerWrapper implements ExoPlayer.EventListener, AudioRendererEventListener, AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener, TrackSelector.InvalidationListener {
    public static final String PLAYBACK_ACTION = "playbackAction";
    private static final String TAG = "ExoPlayerWrapper";
    /**
     * Size in bytes of each allocator segment (64 * 1024 = 65536), passed to DefaultAllocator in
     * prepareAsync.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * Milliseconds of buffered media needed before playback starts, passed to DefaultLoadControl
     * as the buffer-for-playback value.
     */
    private static final int MIN_PLAYABLE_DURATION = 6000;
    /**
     * Milliseconds of buffered media needed to resume after a rebuffer, the last
     * DefaultLoadControl argument.
     */
    private static final int MIN_PLAYABLE_DURATION_AFTER_REBUFFER = 1500;
    /*number of one-second checks in buffering state before the player is restarted or stopped*/
    private static final int MIN_BUFFERING_TIME = 18;
    /**
     * Static, so every instance shares one meter; it feeds adaptive track selection and the chunk
     * data source built with useBandwidthMeter true.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Minimum loadable retry count given to the HLS and extractor media sources.
     */
    private static final int MIN_LOAD_RETRY_COUNT = 5;
    /**
     * Watchdog period in milliseconds; with MIN_BUFFERING_TIME of 18 the buffering limit is about
     * 18 seconds.
     */
    private static final int TIME_INTERVAL = 1000;
    /**
     * Number of watchdog restarts allowed before a live show is stopped instead; with 1, only the
     * first stall triggers restartPlayer.
     */
    private static final int MAX_RELOAD_COUNT = 1;
    private SimpleExoPlayer _player;
    private DefaultTrackSelector trackSelector;
    private Handler mainHandler;
    private MediaCodecRenderer _audioTrackRenderer;
    private String _streamUrl;
    /**
     * Cached volume returned by getVolume; prepareAsync resets it to 1.
     */
    private float _currentVolume;
    private String userAgent;
    /**
     * Chunk data source factory used by the SS and DASH sources; prepareAsync must set it before
     * buildMediaSource runs.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private OkHttpClient okHttpClient;
    /**
     * Consecutive watchdog ticks seen in STATE_BUFFERING while there is no error and no internet
     * loss.
     */
    private int bufferingSecsCount = 0;
    /**
     * Consecutive watchdog ticks counted while isError is set without internet loss, for live
     * shows only.
     */
    private int errorBufferingSecCount = 0;
    /**
     * Set by onPlayerError and, for live shows, by the load-error callbacks; cleared when playback
     * becomes ready or when a load error happens on a non-live show.
     */
    private boolean isError = false;
    private boolean internetLost = false;
    /**
     * Watchdog restarts done so far, compared with MAX_RELOAD_COUNT.
     */
    private int reInitCount = 0;
    /**
     * When true, a watchdog run ends at once without rescheduling; set by removeBufferingListener
     * and cleared by prepareAsync.
     */
    private boolean isKillListener = false;

    /*timer for checking player buffering once every second
    * if player stays in buffering stage for MIN_BUFFERING_TIME seconds we need to restart it*/
    private Runnable bufferingListener = new Runnable() {
        @Override
        public void run() {
            // Once removeBufferingListener has set the flag, a run that still executes ends here
            // without posting itself again.
            if (isKillListener){
                return;
            }
            boolean shouldContinue = true;
            // During an error or internet loss, the buffering count and the restart budget go back
            // to zero, so a later stall gets its restart again; only an error without internet
            // loss counts toward the auto-stop.
            if (isError || internetLost) {
                bufferingSecsCount = 0;
                reInitCount = 0;
                if (isError && !internetLost) {
                    // Example: a live show with isError set and a connection present reaches 18
                    // error ticks, so the player is stopped, the last action is recorded as STOP,
                    // the player is released and a toast is shown.
                    if (PlaybackDataStore.getInstance().isPlayedShowLive()) {
                        errorBufferingSecCount++;
                        if (errorBufferingSecCount >= MIN_BUFFERING_TIME) {
                            Log.d(TAG, "No need re-init player any more. Stop it and release");
                            stop();
                            PlaybackServiceHelper.setLastAction("com.sollavo.core.player.action.STOP");
                            // release also calls removeBufferingListener, and shouldContinue false
                            // below keeps this run from posting again.
                            release();
                            errorBufferingSecCount = 0;
                            shouldContinue = false;
                            String caption = LocaleUtils.getInstance().getString(R.string.connection_error_message);
                            // The toast call is wrapped so that an exception from showing it
                            // cannot end this run before the counter reset is used.
                            try {
                                Toast.makeText(SollavoApplication.getAppContext(), caption, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.d(TAG, "Played show isn't live. Do not need to use auto stopper");
                    }
                }
            } else {
                // A healthy tick clears the error counter; a tick outside STATE_BUFFERING also
                // clears the buffering count, so only an unbroken run of buffering ticks reaches
                // the limit.
                errorBufferingSecCount = 0;
                if (_player != null && _player.getPlaybackState() == ExoPlayer.STATE_BUFFERING) {
                    bufferingSecsCount++;
                } else {
                    bufferingSecsCount = 0;
                    errorBufferingSecCount = 0;
                }
                // Example: after 18 consecutive buffering ticks with reInitCount 0, restartPlayer
                // runs. Its prepareAsync resets reInitCount to 0 and posts a new watchdog, and the
                // increment below then makes it 1. The next stall of 18 ticks goes to the else
                // branch.
                if (bufferingSecsCount >= MIN_BUFFERING_TIME) {
                    if (reInitCount < MAX_RELOAD_COUNT) {
                        Log.d(TAG, "Player in buffering already 10 seconds. Start re-init player.");
                        restartPlayer();
                        // prepareAsync inside restartPlayer has already posted a fresh watchdog,
                        // so this run must not post a second one.
                        shouldContinue = false;
                        reInitCount++;
                        bufferingSecsCount = 0;
                    } else {
                        /*use auto stopper only for Live day station*/
                        if (PlaybackDataStore.getInstance().isPlayedShowLive()) {
                            Log.d(TAG, "No need re-init player any more. Stop it and release");
                            stop();
                            PlaybackServiceHelper.setLastAction("com.sollavo.core.player.action.STOP");
                            release();
                            reInitCount = 0;
                            bufferingSecsCount = 0;
                            shouldContinue = false;
                            String caption = LocaleUtils.getInstance().getString(R.string.connection_error_message);
                            Toast.makeText(SollavoApplication.getAppContext(), caption, Toast.LENGTH_LONG).show();
                        } else {
                            Log.d(TAG, "Played show isn't live. Do not need to use auto stopper");
                        }
                    }
                }
            }
            // The next check is posted TIME_INTERVAL ms later on the same handler.
            if (shouldContinue) {
                handler.postDelayed(this, TIME_INTERVAL);
            }
        }
    };
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object; the
     * watchdog runs on that thread.
     */
    private Handler handler = new Handler();

    public ExoPlayerWrapper(Context context) {
        super(context);
    }

    /**
     * The URL is stored only in IDLE; in any other state it is ignored and logged. reset() returns
     * the wrapper to IDLE.
     */
    @Override
    public void setDataSource(String streamURL) {
        if (_currentState == State.IDLE) {
            _streamUrl = streamURL;
        } else {
            Logger.logD("ExoPlayer: Can't set stream URL while player in state " + _currentState);
        }
    }

    /**
     * The order matters. stop needs a live state to seek to 0 and set STOPPED. release then frees
     * the player and removes the watchdog. prepareAsync rebuilds everything from the same
     * _streamUrl and posts a new watchdog.
     */
    private void restartPlayer() {
        Log.d(TAG, "1) Stop current playing");
        stop();
        Log.d(TAG, "2) Release current player");
        release();
        Log.d(TAG, "3) Re-init player");
        prepareAsync();
    }

    /**
     * Wraps the OkHttp factory in DefaultDataSourceFactory, which serves non-HTTP URIs itself and
     * hands HTTP(S) to the OkHttp factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(_context, useBandwidthMeter ? BANDWIDTH_METER : null, buildHttpDataSourceFactory(useBandwidthMeter));
    }

    /**
     * Reads okHttpClient and userAgent at call time, so both must be set first; prepareAsync
     * assigns them before its first call here.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return new OkHttpDataSourceFactory(okHttpClient, userAgent, useBandwidthMeter ? BANDWIDTH_METER : null);
    }


    @Override
    public String getDataSource() {
        return _streamUrl;
    }

    /**
     * With a null or empty URL, prepareAsync only logs; no player is created and the state is
     * unchanged.
     */
    @Override
    public void prepareAsync() {
        if (TextUtils.isEmpty(_streamUrl)) {
            Logger.logE("ExoPlayer: stream url cannot be null");
        } else {
            bufferingSecsCount = 0;
            reInitCount = 0;
            isKillListener = false;
            // The watchdog is posted before the player exists; its first check runs TIME_INTERVAL
            // ms later, on the same thread.
            handler.postDelayed(bufferingListener, TIME_INTERVAL);
            // Media source event callbacks are delivered through this handler.
            mainHandler = new Handler();

            // Create a default TrackSelector
            TrackSelection.Factory audioTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector =
                    new DefaultTrackSelector(audioTrackSelectionFactory);
            // tell us when any video or audio track has been changed programatically.
            trackSelector.init(this);

            Context context;

            // Falls back to the application context when the wrapper was built without one.
            if (_context != null) {
                context = _context;
            }else {
                context = SollavoApplication.getAppContext();
            }
            // The allocator trims its memory on reset and hands out segments of
            // BUFFER_SEGMENT_SIZE bytes.
            DefaultAllocator allocator = new DefaultAllocator(true, BUFFER_SEGMENT_SIZE);
            // Buffers at least 15000 ms and at most 30000 ms of media. Playback starts after 6000
            // ms are buffered, or after 1500 ms following a rebuffer.
            LoadControl loadControl = new DefaultLoadControl(allocator, 15000,
                    30000, MIN_PLAYABLE_DURATION, MIN_PLAYABLE_DURATION_AFTER_REBUFFER);
            // Create the player
            _player =
                    ExoPlayerFactory.newSimpleInstance(context, trackSelector,loadControl);
            _player.addListener(this);
            _player.setAudioDebugListener(this);
            // Playback begins by itself once the player is ready; onPlayerStateChanged then sets
            // STARTED.
            _player.setPlayWhenReady(true);

            _currentVolume = 1;

            userAgent = Util.getUserAgent(context, "ExoPlayerWrapper");
            // The client retries failed connections and follows redirects; every HTTP data source
            // built below shares it.
            okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .followRedirects(true)
                    .build();
            // The chunk loads for SS and DASH use this metered factory, while manifests and HLS or
            // progressive loads use unmetered factories from buildMediaSource.
            mediaDataSourceFactory = buildHttpDataSourceFactory(true);
            MediaSource mediaSource = buildMediaSource(Uri.parse(_streamUrl), null);
            // Both flags reset position and state, so a rebuilt player starts from the beginning.
            _player.prepare(mediaSource, true, true);//WithReset
            // STARTED comes later from onPlayerStateChanged, not from this method.
            setState(State.PREPARING, "ExoPlayerWrapper" + "prepareAsync");
        }
    }

    /**
     * The type is inferred from overrideExtension when it is given, otherwise from the last path
     * segment. For example, ".../live.m3u8" gives TYPE_HLS and ".../a.mpd" gives TYPE_DASH. A
     * missing segment gives "", which maps to TYPE_OTHER. Both callers pass null for
     * overrideExtension.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : (!TextUtils.isEmpty(uri.getLastPathSegment()) ? uri.getLastPathSegment() : ""));
        MediaSource source;
        switch (type) {
            case C.TYPE_SS:
                source =
                        new SsMediaSource(
                                uri,
                                buildHttpDataSourceFactory(false),
                                new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                                mainHandler,
                                this);
                break;
            case C.TYPE_DASH:
                source =
                        new DashMediaSource(
                                uri,
                                buildHttpDataSourceFactory(false),
                                new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                                mainHandler,
                                this);
                break;
            case C.TYPE_HLS:
                source =
                        new HlsMediaSource(
                                uri, buildHttpDataSourceFactory(false), MIN_LOAD_RETRY_COUNT, mainHandler, this);
                break;
            case C.TYPE_OTHER:
                source =
                        new ExtractorMediaSource(
                                uri, buildHttpDataSourceFactory(false), new DefaultExtractorsFactory(), MIN_LOAD_RETRY_COUNT, mainHandler,
                                this, null);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return source;
    }

    /**
     * The audio renderer callbacks here and below only log; none of them changes state.
     */
    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        Log.d(TAG, "Exoplayer V2. onAudioEnabled");
    }

    @Override
    public void onAudioSessionId(int sessionId) {
        Log.d(TAG, "Exoplayer V2. onAudioSessionId");
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d(TAG, "Exoplayer V2. onAudioDecoderInitialized");
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        Log.d(TAG, "Exoplayer V2. onAudioInputFormatChanged");
    }

    /**
     * An underrun is logged at error level with the buffer size, its duration and the time since
     * the last feed.
     */
    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        Log.e(TAG, "Exoplayer V2. onAudioTrackUnderrun(). Buffer size = " + bufferSize + ", bufferSizeMs = " + bufferSizeMs + "elapsedSinceLastFeedMs = " + elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        Log.d(TAG, "Exoplayer V2. onAudioDisabled");
    }

    /**
     * _streamUrl is replaced in any state, unlike setDataSource. With a live player and a
     * non-empty URL, the existing player is reused: it stops, seeks to 0, and is prepared again
     * with state reset. Otherwise prepareAsync runs, which only logs if the URL is empty.
     */
    @Override
    public void changePlayedUrl(String newUrl) {
        _streamUrl = newUrl;
        if(_player != null && !TextUtils.isEmpty(_streamUrl)){
            MediaSource mediaSource = buildMediaSource(Uri.parse(_streamUrl), null);
            _player.stop();
            _player.seekTo(0);
            // resetPosition is false because seekTo(0) has already moved the position; resetState
            // true drops the old source's tracks and timeline.
            _player.prepare(mediaSource, false, true);//WithReset
            _player.setPlayWhenReady(true);
            Log.d(TAG, ". Changed ondemand show and as a result, changed played URL.");
            setState(State.PREPARING, "ExoPlayerWrapper. Changed ondemand show and as a result, changed played URL.");
        }else{
            prepareAsync();
        }
    }

    /**
     * True only when the wrapper is not in ERROR, the player is READY and playWhenReady is set; a
     * paused but ready player returns false.
     */
    @Override
    public boolean isPlaying() {
        return _player != null
                && _currentState != State.ERROR
                && _player.getPlaybackState() == ExoPlayer.STATE_READY
                && _player.getPlayWhenReady()
                ;
    }

    @Override
    public void seekTo(int msec) {
        // Outside these four states the call is ignored.
        if (EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED, State.PLAYBACK_COMPLETE).contains(_currentState)) {
            _player.seekTo(msec);
        }
    }

    /**
     * A dynamic (live) window is never reported as seekable; for a static window the result comes
     * from window.isSeekable.
     */
    @Override
    public boolean isSeekEnabled() {
        boolean isSeekable = false;
        Timeline timeline = _player.getCurrentTimeline();
        if(timeline != null){
            int playerWindow = _player.getCurrentWindowIndex();
            Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
            if (!window.isDynamic) {
                isSeekable = window.isSeekable;
            }
        }

        return isSeekable;
    }


    @Override
    public void pause() {
        // Only STARTED or PAUSED are accepted, so pausing while PREPARING or STOPPED does nothing.
        if (EnumSet.of(State.STARTED, State.PAUSED).contains(_currentState)) {
            _player.setPlayWhenReady(false);
            Log.d(TAG, "playing was paused manually");
            setState(State.PAUSED, "ExoPlayerWrapper" + "playing was paused manually");
        }
    }

    @Override
    public void start() {
        // Logged at error level on every call, whatever the state.
        Logger.logE("ERROR: start() with State = " + _currentState);
        if (EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED, State.PLAYBACK_COMPLETE).contains(_currentState)) {
            _player.setPlayWhenReady(true);
            setState(State.STARTED);
        }
    }


    /**
     * Unlike stop(), this has no state check and no seek to 0, and it sets STOPPED even when
     * _player is null; the watchdog is left as it is.
     */
    @Override
    public void forcedStop() {
        if (_player != null) {
            _player.stop();
        }
        setState(State.STOPPED, "ExoPlayerWrapper. Forced stop player.");
    }

    @Override
    public void setInternetLost(boolean isItLost) {
        internetLost = isItLost;
    }

    /**
     * Accepts PREPARING and STOPPED as well, so restartPlayer can stop a player that never became
     * ready.
     */
    @Override
    public void stop() {
        Logger.logD("stop()");
        Logger.logE("ERROR: stop() with State = " + _currentState);
        if (EnumSet.of(State.PREPARED, State.STARTED, State.STOPPED, State.PAUSED, State.PLAYBACK_COMPLETE, State.PREPARING).contains(_currentState)) {
            if (_player != null) {
                _player.stop();
                _player.seekTo(0);
            }
            // The message is built before setState runs, so it reports the state the player had
            // before stopping.
            setState(State.STOPPED, "ExoPlayerWrapper. " + "Was stopped with state" + _currentState);
        }
    }

    /**
     * reset releases the player and returns to IDLE, which lets setDataSource accept a new URL.
     */
    @Override
    public void reset() {
        if (!_currentState.equals(State.IDLE)) {
            Log.d(TAG, "reset() the player");
            release();
            setState(State.IDLE, "reset the player");
        }
    }

    /**
     * Sets the kill flag first and then removes any pending post of the watchdog.
     */
    private void removeBufferingListener() {
        if (handler != null && bufferingListener != null) {
            isKillListener = true;
            try {
                handler.removeCallbacks(bufferingListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The listener is removed before release, so teardown sends no state callbacks into this
     * wrapper. The watchdog is removed only when a player existed, and the wrapper state is left
     * unchanged.
     */
    @Override
    public void release() {
        if (_player != null) {
            _player.removeListener(this);
            _player.release();
            Logger.logE("ERROR: ExoPlayer. 'release' Remove buffering position listener");
            _player = null;
            trackSelector = null;
            removeBufferingListener();
        }
        Logger.logD("release()");
    }

    @Override
    public void setPosition(int position) {
        Logger.logV("MPS setPosition position: " + position + " player=" + _player + " _currentState=" + _currentState);
        // Unlike seekTo, this also accepts STOPPED, checks _player for null and catches exceptions
        // from the seek.
        if (_player != null && EnumSet.of(State.PREPARED, State.STARTED, State.STOPPED, State.PAUSED, State.PLAYBACK_COMPLETE).contains(_currentState)) {
            try {
                _player.seekTo(position);
            } catch (Exception ex) {
                Logger.logV("MPS seekTo exception: " + ex);
            }
        }
    }

    @Override
    public int getPosition() {
        // Returns -1 when there is no player, in a state outside the list, or on an exception.
        if (_player != null && EnumSet.of(State.PREPARED, State.STARTED, State.STOPPED, State.PAUSED, State.PLAYBACK_COMPLETE).contains(_currentState)) {
            int position = getDuration();
            // Once playback is complete and the duration is known, the duration is returned
            // instead of the current position. For example, with a duration of 180000 ms the
            // result is 180000.
            if (_currentState == State.PLAYBACK_COMPLETE && position >= 0) {
                return position;
            } else {
                try {
                    return (int) _player.getCurrentPosition();
                } catch (Exception ignored) {
                }
            }
        }

        return -1;
    }

    @Override
    public int getDuration() {
        if (_player != null && EnumSet.of(State.PREPARED, State.STARTED, State.STOPPED, State.PAUSED, State.PLAYBACK_COMPLETE).contains(_currentState)) {
            try {
                long duration = _player.getDuration();
                // An unknown duration (C.TIME_UNSET, as for live streams) maps to -1; otherwise
                // the milliseconds are cast to int.
                return duration == C.TIME_UNSET ? -1 : (int) duration;
            } catch (Exception ignored) {
            }
        }

        return -1;
    }

    @Override
    public void setVolume(float volume, boolean influenceSystemVolume) {
        Logger.logD("ExoPlayerWrapper setVolume volume=" + volume);
        if (_player!= null){
            _player.setVolume(volume);
        }
        // The value is cached even with no player, but the next prepareAsync sets it back to 1.
        _currentVolume = volume;
    }

    @Override
    public float getVolume() {
        return _currentVolume;
    }


    //ExoPlayer.EventListener
    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.e(TAG, "onLoadingChanged(). Is loading = " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The first time the player is ready and set to play, the state becomes STARTED, the error
        // flag clears and the watchdog is removed. Later rebuffering is not watched until
        // prepareAsync runs again.
        if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
            Log.e(TAG, "onPlayerStateChanged() set state to STARTED. Remove buffering listener");
            setState(State.STARTED);
            bufferingSecsCount = 0;
            isError = false;
            removeBufferingListener();
        }
        // STATE_ENDED maps to PLAYBACK_COMPLETE, which getPosition uses to report the full
        // duration.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            setState(State.PLAYBACK_COMPLETE, "ExoPlayerWrapper. Playing complete for " + _streamUrl);
            Log.e(TAG, "onPlayerStateChanged() set state to STATE_ENDED(STATE_COMPLETE");
        }
        // Buffering while internetLost is set moves the wrapper to PREPARING; the
        // non-short-circuit & evaluates both sides but gives the same result as &&.
        if (playbackState == ExoPlayer.STATE_BUFFERING & internetLost) {
            Log.e(TAG, "onPlayerStateChanged() set state to PREPARING");
            setState(State.PREPARING, "ExoPlayerWrapper is loading the data");
        }else {
            boolean isBuffering = playbackState == ExoPlayer.STATE_BUFFERING;
            Log.e(TAG, "onPlayerStateChanged(). Internet lost: " + internetLost + " and playbackState is buffering: " + isBuffering);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.e(TAG, "onTracksChanged" + trackSelections);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.e(TAG, "onPlaybackParametersChanged" + playbackParameters);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are ignored while internetGone is set by bufferingOnLooseConnection, and isError
        // stays unchanged.
        if (!internetGone) {
            if (PlaybackService.getInstance().getShouldStopFlag()) {
                PlaybackServiceHelper.stop(_context, PlaybackDataStore.getInstance().isPlayedShowLive());
            }

            // A message containing "429" moves the wrapper to REDIRECT instead of ERROR.
            if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("429")) {
                setState(State.REDIRECT, "ExoPlayerWrapper. Should make redirect to WEB. ERROR:" + error.getMessage());
            } else {
                String errorMessage;
                if (error != null) {
                    // An empty top-level message falls back to the source exception's message.
                    errorMessage = !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : error.getSourceException().getMessage();
                } else {
                    errorMessage = "UNKNOWN";
                }
                setState(State.ERROR, "ExoPlayerWrapper. " + "Playing error: " + errorMessage);
            }
            Logger.logE("ERROR: Exoplayer got an error " + error.getMessage());
            // isError sends the watchdog into its error branch, where a live show is stopped after
            // 18 ticks.
            isError = true;
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "ExoPlayerWrapper:  onPositionDiscontinuity");
    }

    //EventListener
    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
        Log.d(TAG, "ExoPlayerWrapper:  onLoadStarted");
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        Log.d(TAG, "ExoPlayerWrapper:  onLoadCompleted");
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        Log.d(TAG, "ExoPlayerWrapper:  onLoadCanceled");
    }

    @Override
    public void bufferingOnLooseConnection() {
        Logger.logD("Internet connection gone");
        Logger.logE("ERROR: Exoplayer. Internet connection gone. Player state: " + getState());

        // internetGone is set and the wrapper moves to PREPARING only outside PREPARING and ERROR;
        // in those two states this method only logs.
        if (!EnumSet.of(State.PREPARING, State.ERROR).contains(getState())) {
            internetGone = true;
            setState(State.PREPARING);
        }
    }

    /**
     * Clears only internetGone; internetLost is changed only through setInternetLost.
     */
    @Override
    public void connectionBack() {
        internetGone = false;
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
        String errorMessage;
        if (error != null) {
            errorMessage = error.getMessage();
        } else {
            errorMessage = "UNKNOWN";
        }
        // A load error while playing leaves the state alone; otherwise the wrapper returns to
        // PREPARING.
        if (!isPlaying()) {
            setState(State.PREPARING, "ExoPlayerWrapper. " + "Load Error: " + errorMessage);
        }
        Log.d(TAG, "ExoPlayerWrapper: AdaptiveMediaSourceEvents.onLoadError " + errorMessage);
        // The flag follows the live flag, so a load error on a show that is not live clears any
        // earlier isError.
        isError = PlaybackDataStore.getInstance().isPlayedShowLive();
    }

    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
        Log.d(TAG, "ExoPlayerWrapper:  onUpstreamDiscarded");
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
        Log.d(TAG, "ExoPlayerWrapper:  onDownstreamFormatChanged");
    }

    /**
     * The extractor load-error callback follows the same rules as the adaptive onLoadError:
     * PREPARING unless playing, and isError set from the live flag.
     */
    @Override
    public void onLoadError(IOException error) {
        String errorMessage;
        if (error != null) {
            errorMessage = error.getMessage();
        } else {
            errorMessage = "UNKNOWN";
        }
        if (!isPlaying()) {
            setState(State.PREPARING, "ExoPlayerWrapper. " + "Load Error: " + errorMessage);
        }
        Logger.logE("ERROR: ExtractorMediaSourcesEvents. onLoadError: " + errorMessage);
        isError = PlaybackDataStore.getInstance().isPlayedShowLive();
    }

    /**
     * Track selections that become invalid are only logged; no new selection is made.
     */
    @Override
    public void onTrackSelectionsInvalidated() {
        Log.d(TAG, "ExoPlayerWrapper:  onTrackSelectionsInvalidated()");
    }
}

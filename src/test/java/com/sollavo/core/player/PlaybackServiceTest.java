/*
 * Robolectric tests that drive PlaybackService with PLAY and STOP intents against a local
 * MockWebServer. They check the player's state, the request count, the stored last action and
 * toasts. Each test enqueues responses, plays a path through one ServiceController and then moves
 * the main looper. await idles the looper without moving its clock while the load thread answers.
 * tick moves the clock to fire timed checks. deliverStartedService feeds recorded startService
 * intents back in.
 */
package com.sollavo.core.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bralevio.v2.rc.R;
import com.sollavo.core.player.PlayerWrapper.State;

import java.io.IOException;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * A new server per test instance, started in setUp and shut down in tearDown, so no queue or
     * count carries over.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private ServiceController<PlaybackService> controller;
    /**
     * Refreshed after every play, since tests call the service's wrapper directly.
     */
    private PlayerWrapper player;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // onDestroy releases any player, so this test's load and callbacks end before the next
            // test starts.
            controller.destroy();
        }
        server.shutdown();
    }

    private Intent playIntent(String path, boolean live, boolean shouldStop) {
        return new Intent(app, PlaybackService.class).setAction(PlaybackService.ACTION_PLAY)
                .putExtra(PlaybackService.EXTRA_URL, path.isEmpty() ? "" : server.url(path).toString())
                .putExtra(PlaybackService.EXTRA_LIVE, live)
                .putExtra(PlaybackService.EXTRA_SHOULD_STOP, shouldStop);
    }

    private void play(String path, boolean live, boolean shouldStop) {
        // The first call creates the service and delivers start id 1. Later calls reuse it, so the
        // service's existing player gets changePlayedUrl.
        if (controller == null) {
            controller = Robolectric.buildService(PlaybackService.class, playIntent(path, live, shouldStop)).create();
            controller.startCommand(0, 1);
        } else {
            controller.withIntent(playIntent(path, live, shouldStop)).startCommand(0, 2);
        }
        player = controller.get().getPlayer();
    }

    private void play(String path, boolean live) {
        play(path, live, false);
    }

    /*idles the main looper, without moving its clock, until the state is reached or 5 s have passed*/
    private void await(State state) throws InterruptedException {
        // Real time matters because the stub loads on its own thread. When 5 s run out, the assert
        // reports the state actually reached.
        long end = System.currentTimeMillis() + 5000;
        while (player.getState() != state && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(state, player.getState());
    }

    /**
     * Polls wall-clock time only, since requests arrive from the load thread without the looper.
     * The equality assert also fails on extra requests.
     */
    private void awaitRequests(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server.getRequestCount() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(count, server.getRequestCount());
    }

    private void tick(int seconds) {
        // Moves the looper clock forward and runs every delayed post that falls due, which is what
        // fires the timed checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void deliverStartedService() {
        // Hands onStartCommand the intent that PlaybackServiceHelper.stop, or the wrapper, passed
        // to startService.
        controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
    }

    private String lastAction() {
        // Null until something stores an action in this test, so assertNull means no stop was
        // recorded.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(ExoPlayerWrapper.PLAYBACK_ACTION, null);
    }

    private MockResponse hanging() {
        // The connection stays open with no answer, so the load hangs until it is cancelled.
        return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
    }

    @Test
    public void playsServedStreamWithUserAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("#EXTM3U"));
        play("/live.m3u8", false);
        // Still PREPARING right after play, before the load thread answers.
        assertEquals(State.PREPARING, player.getState());
        await(State.STARTED);
        assertTrue(player.isPlaying());
        // a segment load error that the source retries leaves a playing stream STARTED
        ((ExoPlayerWrapper) player).onLoadError(null, 0, 0, null, 0, null, 0, 0, 0, 0, 0, new IOException("retried"), false);
        assertEquals(State.STARTED, player.getState());
        // The request carries the wrapper's own User-Agent.
        assertTrue(server.takeRequest().getHeader("User-Agent").startsWith("ExoPlayerWrapper/4.2.10"));

        // A second setDataSource is expected to be ignored: the first URL stays.
        player.setDataSource("http://other/");
        assertEquals(server.url("/live.m3u8").toString(), player.getDataSource());
    }

    @Test
    public void emptyUrlLeavesPlayerIdle() throws Exception {
        // With an empty URL nothing is requested, and even 40 s of clock leave the state IDLE.
        play("", false);
        tick(40);
        assertEquals(State.IDLE, player.getState());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void pausesAndResumes() throws Exception {
        server.enqueue(new MockResponse().setBody("ID3"));
        play("/show.mp3", false);
        await(State.STARTED);
        // A non-live stop reaches the service as a pause, and start resumes playing.
        PlaybackServiceHelper.stop(app, false);
        deliverStartedService();
        assertEquals(State.PAUSED, player.getState());
        assertFalse(player.isPlaying());
        player.start();
        assertEquals(State.STARTED, player.getState());
        assertTrue(player.isPlaying());
    }

    @Test
    public void stopsLiveShowAndResets() throws Exception {
        // A chunked body has no known length. The stub then builds a dynamic, unseekable timeline,
        // as for a live stream.
        server.enqueue(new MockResponse().setChunkedBody("ID3", 1));
        play("/live", true);
        await(State.STARTED);
        PlaybackServiceHelper.stop(app, true);
        deliverStartedService();
        // A live stop stops and releases the player; the test expects STOPPED and a stored
        // ACTION_STOP.
        assertEquals(State.STOPPED, player.getState());
        assertEquals(PlaybackService.ACTION_STOP, lastAction());
        assertFalse(player.isPlaying());
        // reset takes a stopped player back to IDLE, and forcedStop then sets STOPPED again.
        player.reset();
        assertEquals(State.IDLE, player.getState());
        player.forcedStop();
        assertEquals(State.STOPPED, player.getState());
    }

    @Test
    public void seeksOnDemandShowOnly() throws Exception {
        server.enqueue(new MockResponse().setBody("ID3"));
        server.enqueue(new MockResponse().setChunkedBody("ID3", 1));
        play("/show.mp3", false);
        // Expected to be -1 before the load has finished.
        assertEquals(-1, player.getPosition());
        await(State.STARTED);
        assertTrue(player.isSeekEnabled());
        // Seeking to 5000 ms and then ticking 1 s while playing gives 6000, because the stub's
        // position grows with SystemClock, which idleFor advances.
        player.seekTo(5000);
        tick(1);
        assertEquals(6000, player.getPosition());
        // stop is expected to put the position back to 0.
        player.stop();
        assertEquals(State.STOPPED, player.getState());
        assertEquals(0, player.getPosition());

        // Same player, new URL with a chunked body: the unknown length makes the timeline
        // unseekable, so seeking turns off.
        player.changePlayedUrl(server.url("/live").toString());
        await(State.STARTED);
        assertFalse(player.isSeekEnabled());
    }

    @Test
    public void setsVolume() throws Exception {
        play("/show.mp3", false);
        // No response is enqueued, so this checks that the volume is kept before the player is
        // ready.
        player.setVolume(0.5f, false);
        assertEquals(0.5f, player.getVolume(), 0);
    }

    @Test
    public void changesPlayedUrlWithAndWithoutPlayer() throws Exception {
        server.enqueue(new MockResponse().setChunkedBody("ID3", 1));
        server.enqueue(new MockResponse().setChunkedBody("ID3", 1));
        server.enqueue(new MockResponse().setChunkedBody("ID3", 1));
        play("/one", true);
        await(State.STARTED);
        // A PLAY to a running service goes through changePlayedUrl, which goes back to PREPARING
        // until the new load answers.
        play("/two", true);
        assertEquals(State.PREPARING, player.getState());
        await(State.STARTED);
        PlaybackServiceHelper.stop(app, true);
        deliverStartedService();
        // The player released by the live stop is reused by this PLAY and still loads /three.
        play("/three", true);
        await(State.STARTED);
        // The requests arrive in the order played.
        assertEquals("/one", server.takeRequest().getPath());
        assertEquals("/two", server.takeRequest().getPath());
        assertEquals("/three", server.takeRequest().getPath());
    }

    @Test
    public void watchdogRestartsOnceThenStopsLiveShow() throws Exception {
        server.enqueue(hanging());
        server.enqueue(hanging());
        play("/live", true);
        awaitRequests(1);
        // At 17 s there is no retry yet; the check fires at 18 s, which the next tick reaches.
        tick(17);
        assertEquals(1, server.getRequestCount());
        tick(1);
        // The single restart makes the second request.
        awaitRequests(2);
        tick(17);
        // Within the second 18 s window, nothing is stored yet.
        assertNull(lastAction());
        tick(1);
        // After the second window the show is stopped, the stop is stored and the connection-error
        // toast is shown.
        assertEquals(State.STOPPED, player.getState());
        assertEquals(PlaybackService.ACTION_STOP, lastAction());
        assertEquals(app.getString(R.string.connection_error_message), ShadowToast.getTextOfLatestToast());
        // Still two requests after 40 s more: the restart happens only once.
        tick(40);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void watchdogLetsOnDemandShowBuffer() throws Exception {
        server.enqueue(hanging());
        server.enqueue(hanging());
        play("/show.mp3", false);
        awaitRequests(1);
        // The 18 s check restarts an on-demand load once too, but later the show stays PREPARING,
        // with no toast and no third request.
        tick(18);
        awaitRequests(2);
        tick(40);
        assertEquals(State.PREPARING, player.getState());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void errorsEndInRedirectOrError() throws Exception {
        // 429 is expected to end in REDIRECT and 500 in ERROR, each on its own show.
        server.enqueue(new MockResponse().setResponseCode(429));
        server.enqueue(new MockResponse().setResponseCode(500));
        play("/show.mpd", false);
        await(State.REDIRECT);
        play("/show.ism", false);
        await(State.ERROR);
        tick(40);
        // An on-demand error stores no stop, even after 40 s.
        assertNull(lastAction());
    }

    @Test
    public void liveErrorStopsAfterEighteenSeconds() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        play("/live.m3u8", true);
        await(State.ERROR);
        // For a live show, the stop after an error comes at 18 s, not 17.
        tick(17);
        assertNull(lastAction());
        tick(1);
        assertEquals(PlaybackService.ACTION_STOP, lastAction());
        assertEquals(app.getString(R.string.connection_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorWithShouldStopFlagSendsStop() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // With shouldStop true, an error sends ACTION_STOP through startService without the clock
        // moving.
        play("/show.mp3", false, true);
        await(State.ERROR);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackService.ACTION_STOP, stop.getAction());
        assertEquals(PlaybackService.ACTION_STOP, lastAction());
    }

    @Test
    public void watchdogHeldWhileInternetLost() throws Exception {
        server.enqueue(hanging());
        server.enqueue(new MockResponse().setResponseCode(500));
        play("/live", true);
        awaitRequests(1);
        // While the internet is marked lost, the timed check neither restarts nor stops: 40 s
        // later the show is still PREPARING with one request.
        player.setInternetLost(true);
        tick(40);
        assertEquals(State.PREPARING, player.getState());
        assertEquals(1, server.getRequestCount());
        play("/live.m3u8", true);
        // A live error in this state also stores no stop.
        await(State.ERROR);
        tick(40);
        assertNull(lastAction());
    }

    @Test
    public void errorsIgnoredUntilConnectionBack() throws Exception {
        server.enqueue(new MockResponse().setBody("ID3"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        play("/show.mp3", false);
        await(State.STARTED);
        // Marking the connection as loose puts a playing player back to PREPARING.
        player.bufferingOnLooseConnection();
        assertEquals(State.PREPARING, player.getState());
        play("/gone.mp3", false);
        awaitRequests(2);
        // The /gone.mp3 500 has arrived by now, yet the state stays PREPARING while errors are
        // ignored.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(State.PREPARING, player.getState());
        // After connectionBack, the next 500 ends in ERROR.
        player.connectionBack();
        play("/back.mp3", false);
        await(State.ERROR);
    }
}

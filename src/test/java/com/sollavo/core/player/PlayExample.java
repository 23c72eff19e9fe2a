/*
 * Manual run under Robolectric. It builds PlaybackService with a PLAY intent whose URL and live
 * flag come from system properties. It then runs the main looper for about three seconds, stops
 * through PlaybackServiceHelper and prints the player's final state.
 */
package com.sollavo.core.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program under Robolectric as the host would: mvn test -Dtest=PlayExample -Durl=... -Dlive=true
 */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only if the system property equals "true", ignoring case; an
        // absent property gives false.
        boolean live = Boolean.getBoolean("live");
        PlaybackService service = Robolectric.buildService(PlaybackService.class,
                new Intent(app, PlaybackService.class).setAction(PlaybackService.ACTION_PLAY)
                        .putExtra(PlaybackService.EXTRA_URL, System.getProperty("url", ""))
                        .putExtra(PlaybackService.EXTRA_LIVE, live)).create().startCommand(0, 1).get();
        // Thirty rounds of 100 ms real sleep plus 100 ms of looper time, so the background load
        // can finish and its posted callbacks run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        PlaybackServiceHelper.stop(app, live);
        // Robolectric records startService instead of calling onStartCommand, so the recorded stop
        // intent is delivered by hand.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        System.out.println("Final state: " + service.getPlayer().getState());
    }
}

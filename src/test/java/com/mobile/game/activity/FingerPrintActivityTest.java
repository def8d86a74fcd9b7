package com.mobile.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintActivityTest {

    /** Its own class and JVM: the application registers the screen-off receiver once, at the process's start. */
    @Test
    public void screenOffStartsTheLockScreenWhichOnlyAPassingScanCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper delivers the broadcast to the receiver the application
        // registered.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerPrintActivity.class.getName(), started.getComponent().getClassName());
        // The lock screen is started from the application, not from an activity, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<FingerPrintActivity> controller = Robolectric.buildActivity(FingerPrintActivity.class, started).setup();
        FingerPrintActivity lock = controller.get();
        // Back is ignored on the lock screen; only a passing scan closes it.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
        // Every sound reports a 100 ms length and no preparation delay, so each one completes
        // quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Registered before the scan so that every player is captured; a copy-on-write list
        // because players may be added from another thread while this thread reads the size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Three matches close the lock screen.
        Scan.holdForBeeps(lock, "matchCount", 3);
        assertTrue(lock.isFinishing());
        // every beep's player, and each sound's, is released once it is done or the screen is left
        for (long deadline = System.currentTimeMillis() + 10000; players.size() < 5 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
        }
        // Pausing the screen and idling 1 s lets the completions and releases run before the
        // states are checked.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        assertEquals(5, players.size());
        // the short buzz is played once, not repeated
        assertEquals(-1, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getRepeat());
    }
}

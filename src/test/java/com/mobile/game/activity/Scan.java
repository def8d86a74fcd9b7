package com.mobile.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.mobile.game.foru.R;

import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** Drives a scan screen's print as a thumb would: hold until the scan starts, let beeps pass, release. */
final class Scan {

    private Scan() {
    }

    /**
     * Each sweep of the scan line schedules one beep 400 ms of real time after it starts; the sweeps run on
     * Robolectric's clock, so the clock is moved to the start of one sweep a beep and each beep is waited for.
     */
    static void holdForBeeps(Activity screen, String beepCounter, int beeps) throws InterruptedException {
        // With the choreographer paused, animation frames follow Robolectric's clock instead of
        // real time.
        ShadowChoreographer.setPaused(true);
        touch(screen, MotionEvent.ACTION_DOWN);
        // Holds the previous sweep, so each beep waits for a new one.
        Animation sweep = null;
        for (int beep = 1; beep <= beeps; beep++) {
            sweep = nextSweep(screen.findViewById(R.id.imgScanLine), sweep);
            // Each beep may take up to 10 s of real time; the assert below fails if it never
            // arrives.
            long deadline = System.currentTimeMillis() + 10000;
            // The counter is read by reflection from the named field of the screen.
            while ((Integer) ReflectionHelpers.getField(screen, beepCounter) < beep && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals(beep, (int) (Integer) ReflectionHelpers.getField(screen, beepCounter));
        }
        // Releases after the last beep; idling runs whatever the release posts, such as finishing
        // the screen.
        touch(screen, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(Activity screen, int action) {
        View print = screen.findViewById(R.id.imgPrint);
        // Both down time and event time are 0, at position 0,0; the screen only looks at the
        // action.
        print.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Moves Robolectric's clock a millisecond at a time until the scan line starts a sweep other than the last. */
    private static Animation nextSweep(View scanLine, Animation last) {
        // At most 2000 ms of Robolectric time is allowed for a new sweep.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Animation animation = scanLine.getAnimation();
            if (animation instanceof TranslateAnimation && animation != last) {
                return animation;
            }
        }
        throw new AssertionError("the scan line started no sweep");
    }
}

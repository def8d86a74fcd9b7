package com.mobile.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.mobile.game.foru.R;

import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintPreviewActivityTest {

    /**
     * The default preferences, which the settings screen also writes.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ActivityController<FingerPrintPreviewActivity> preview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerPrintPreviewActivity.class);
        // False lets back close the preview.
        intent.putExtra("forbiddenback", false);
        return Robolectric.buildActivity(FingerPrintPreviewActivity.class, intent).setup();
    }

    @Test
    public void releaseAfterExactlyTheSetBeepsGrants() throws Exception {
        // Sets the release count to 2 beeps.
        preferences().edit().putInt("scancountpref", 2).commit();
        FingerPrintPreviewActivity activity = preview().get();

        Scan.holdForBeeps(activity, "successCount", 2);

        // 2 is the result code for a granted scan.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooFewBeepsOrAnEarlyReleaseDeniesAndLeavesTheScanReady() throws Exception {
        preferences().edit().putInt("scancountpref", 2).commit();
        FingerPrintPreviewActivity activity = preview().get();

        // A touch released at once, then a hold released after one of two beeps, must both leave
        // the screen open.
        Scan.touch(activity, android.view.MotionEvent.ACTION_DOWN);
        Scan.touch(activity, android.view.MotionEvent.ACTION_UP);
        Scan.holdForBeeps(activity, "successCount", 1);
        assertFalse(activity.isFinishing());

        // The helper expects the counter to read 1 and then 2, so a denied release has to leave it
        // at zero.
        Scan.holdForBeeps(activity, "successCount", 2);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsAllowedInThePreview() {
        FingerPrintPreviewActivity activity = preview().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsAreReadOnResume() {
        ActivityController<FingerPrintPreviewActivity> controller = preview();
        Activity activity = controller.get();
        // By default the date shows and the background is bg.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDate).getVisibility());
        assertEquals(R.drawable.bg, shadowOf(activity.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());

        preferences().edit().putBoolean("showdate", false).putBoolean("showinfo", false).putBoolean("transparentbg", true).commit();
        // The screen reads its settings in onResume, so pause and resume pick up the changed
        // preferences without recreating it.
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(R.id.txtDate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtDesc).getVisibility());
        assertEquals(R.drawable.trans, shadowOf(activity.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void bothClocksShowPmFromNoonAnd12AmAtMidnight() {
        // Both screens use a 12-hour clock: noon reads 12 PM and midnight reads 12 AM, never 0.
        for (Class<? extends Activity> screen : new Class[] {FingerPrintPreviewActivity.class, FingerPrintActivity.class}) {
            assertTrue(clockAt(screen, 12).endsWith(" PM"));
            assertTrue(clockAt(screen, 12).startsWith("12:"));
            assertTrue(clockAt(screen, 0).endsWith(" AM"));
            assertTrue(clockAt(screen, 0).startsWith("12:"));
        }
    }

    @Test
    public void bothClocksStopWhenTheirScreenIsDestroyed() throws Exception {
        for (Class<? extends Activity> screen : new Class[] {FingerPrintPreviewActivity.class, FingerPrintActivity.class}) {
            // Threads alive before setup are removed later, so only threads started by this screen
            // are counted.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Set<Thread> clocks = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
            clocks.removeAll(before);
            // java.util.Timer threads are named "Timer-N"; each screen is expected to start
            // exactly one.
            clocks.removeIf(thread -> !thread.getName().startsWith("Timer-"));
            assertEquals(1, clocks.size());
            Thread clock = clocks.iterator().next();
            controller.destroy();
            // Waits up to 2 s for the timer thread to end after destroy.
            clock.join(2000);
            assertFalse(clock.isAlive());
        }
    }

    /** The screen's clock with the default time zone set so that the time now reads hour:30. */
    private static String clockAt(Class<? extends Activity> screen, int hour) {
        TimeZone zone = TimeZone.getDefault();
        long day = 24 * 3600 * 1000L;
        // Offset that makes local time hour:30 now; e.g. hour 12 at 08:00 UTC: (45,000,000 −
        // 28,800,000 + 86,400,000) % 86,400,000 = 16,200,000 ms, 4.5 h. Adding a day keeps the
        // value positive before the %.
        long offset = ((hour * 3600 + 1800) * 1000L - System.currentTimeMillis() % day + day) % day;
        // Offsets over 12 h become negative, which keeps the zone within ±12 h; reading hh:30
        // leaves half an hour of margin before the hour changes.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "clock"));
        try {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            return ((TextView) activity.findViewById(R.id.txtClock)).getText().toString();
        } finally {
            // Restored in finally so that later tests see the original zone.
            TimeZone.setDefault(zone);
        }
    }
}

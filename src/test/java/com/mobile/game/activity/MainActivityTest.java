package com.mobile.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dralavel.splash.PromoteApplication;
import com.mobile.game.foru.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsThroughTheManifestAndOpensEachScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class is the one that is created.
        assertTrue(app instanceof PromoteApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btnPreview).performClick();
        ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();
        assertEquals(FingerPrintPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // The default here is true, so the assert passes only if the main screen explicitly sets
        // false.
        assertFalse(preview.intent.getBooleanExtra("forbiddenback", true));
        // Request code 1; RateHelperTest answers it with result code 2.
        assertEquals(1, preview.requestCode);

        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnMore).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // With no stored promote item, More opens a store search.
        assertEquals("market://search?q=pub:Dralavel", more.getDataString());
    }

    @Test
    public void reportsStatsThreeSecondsAfterOpening() {
        // A paused executor keeps the promote fetch from running, so the only timed work is the
        // stats report.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Robolectric.setupActivity(MainActivity.class);
        // No entry at 2.9 s, and exactly one once the clock reaches 3.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(ShadowLog.getLogsForTag("StatsReporter").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, ShadowLog.getLogsForTag("StatsReporter").size());
    }
}

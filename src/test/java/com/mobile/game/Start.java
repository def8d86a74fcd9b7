package com.mobile.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dralavel.server.PromoteServer;
import com.mobile.game.activity.MainActivity;
import com.mobile.game.foru.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host, Robolectric, as Android would start it: the manifest's application, then the
 * launcher activity, its main looper run past the delayed promote fetch (2 s) and stats report (3 s), with the
 * stand-in promote server serving stubs/promotions.json. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends the app's log output to stdout so it shows in the run.
        ShadowLog.stream = System.out;
        // Started before the activity so the delayed fetch reaches it; the finally block stops it
        // even when a step fails.
        HttpServer server = PromoteServer.start(new File("stubs/promotions.json"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launch intent comes from the manifest, so the activity starts as the launcher
            // would start it.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // 3 s covers both delayed posts, the fetch at 2 s and the report at 3 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            String item = null;
            // No paused executor here, so the fetch runs on a real thread; this polls up to 100 ×
            // 100 ms = 10 s, and item stays null if nothing was stored.
            for (int i = 0; i < 100 && item == null; i++) {
                Thread.sleep(100);
                item = app.getSharedPreferences("promoteconfig", 0).getString("promote_item", null);
            }
            // Runs whatever the finished fetch posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Application: " + app.getClass().getName());
            System.out.println("Main screen: " + main.getClass().getName());
            // Lists every child of btnPreview's parent; the cast expects each child to be a
            // Button.
            ViewGroup buttons = (ViewGroup) main.findViewById(R.id.btnPreview).getParent();
            for (int i = 0; i < buttons.getChildCount(); i++) {
                View child = buttons.getChildAt(i);
                System.out.println("  button: " + ((Button) child).getText());
            }
            System.out.println("Promote item fetched from the stand-in: " + item);
        } finally {
            server.stop(0);
        }
    }
}

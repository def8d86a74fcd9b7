package com.dralavel.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.ui.dialog.MessageDialog;
import com.dralavel.server.PromoteServer;
import com.mobile.game.activity.MainActivity;
import com.mobile.game.foru.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PromoteManagerTest {

    /**
     * Relative to the working directory the tests run in.
     */
    private static final File SAMPLE = new File("stubs/promotions.json");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTasks queue here and run only on runAll(), so each test decides when the fetch happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private HttpServer server;

    @Before
    public void runBackgroundTasksOnDemand() {
        // Must be in place before any activity starts, or the fetch would run on the default
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopServer() {
        // Tests that start no server leave this null.
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Opens the main screen and runs its looper past the promote fetch, with the tasks that this starts. */
    private MainActivity openMainAndFetch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The promote fetch is posted with a 2 s delay; idling 2 s lets it queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A finished task may post to the main looper, which may queue another task, so this loops
        // until nothing is left.
        while (background.hasQueuedTasks()) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    @Test
    public void theFetchedItemMarksMoreAsNewUntilTappedAndLaterStartsStayRead() throws Exception {
        // The sample's entry for this package has topapp 1 and two exit ads.
        server = PromoteServer.start(SAMPLE);
        openMainAndFetch();
        PromoteItem item = PromoteConfig.getPromoteItem(app);
        assertEquals(1, item.topapp);
        assertEquals(2, item.exitAds.size());

        // Each new MainActivity reads the stored item; the More button's right-hand drawable is
        // the "new" mark.
        Button more = (Button) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btnMore);
        assertNotNull(more.getCompoundDrawables()[2]);
        more.performClick();
        assertNull(more.getCompoundDrawables()[2]);
        // A later start still shows no mark, so the read state is stored, not held by one
        // activity.
        more = (Button) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btnMore);
        assertNull(more.getCompoundDrawables()[2]);
    }

    @Test
    public void aReplyOfZeroStoresNothingAndNoRequestFollowsWithinTwoHours() throws Exception {
        // A reply of {} has no entry for this package.
        File none = File.createTempFile("promotions", ".json");
        none.deleteOnExit();
        Files.write(none.toPath(), "{}".getBytes("UTF-8"));
        server = PromoteServer.start(none);
        openMainAndFetch();
        assertNull(PromoteConfig.getPromoteItem(app));
        // The request time is recorded even when nothing is stored; it holds back the next
        // request.
        assertTrue(PromoteConfig.getLastRequestTime(app) > 0);

        // Within two hours of that time, start() queues no fetch.
        PromoteManager.getInstance().start(app);
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void backListsTheUninstalledExitAdsAndATapOpensTheAdWithTheUtmTag() throws Exception {
        String sample = new String(Files.readAllBytes(SAMPLE.toPath()), "UTF-8");
        // Stores the sample's item directly; no server is needed.
        PromoteConfig.setPromoteItem(app, new JSONObject(sample).getJSONObject(app.getPackageName()).toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.dralavel.flashlight";
        // An installed app is left out of the exit list, so one of the sample's two ads remains.
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        main.onBackPressed();
        MessageDialog exit = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, exit.getItems().size());
        assertEquals("A compass that points true", exit.getItems().get(0).title);
        shadowOf((ListView) exit.findViewById(R.id.dialog_listview)).performItemClick(0);
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // The utm part sits URL-encoded inside the id (%26, %3D) and carries this app's package
        // name.
        assertEquals("market://details?id=com.dralavel.compass%26utm_content%3Dcom.mobile.game.foru", ad.getDataString());

        exit.findViewById(R.id.positive_dialog_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAnItemTheExitDialogShowsItsMessageAndCancelStays() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        MessageDialog exit = (MessageDialog) ShadowDialog.getLatestDialog();
        // With no stored item, the exit dialog shows its message instead of the list.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.scroll_dialog_message).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.dialog_listview).getVisibility());

        // Cancel only dismisses; the activity keeps running.
        exit.findViewById(R.id.negative_dialog_button).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void parseItemRejectsBadTextDefaultsTopappAndSkipsIncompleteExitAds() {
        // Empty, truncated and non-JSON text all give null rather than throwing.
        assertNull(PromoteItem.parseItem(""));
        assertNull(PromoteItem.parseItem("{\"topapp\":"));
        assertNull(PromoteItem.parseItem("promote"));
        // The second ad lacks des, pn and base64icon and is skipped; an empty base64icon still
        // counts, and a missing topapp gives 0.
        PromoteItem item = PromoteItem.parseItem("{\"exitads\":[{\"title\":\"t\",\"des\":\"d\",\"url\":\"u\",\"pn\":\"p\","
                + "\"base64icon\":\"\"},{\"title\":\"t\",\"url\":\"u\"}]}");
        assertEquals(0, item.topapp);
        assertEquals(1, item.exitAds.size());
        assertEquals("p", item.exitAds.get(0).pn);
    }
}

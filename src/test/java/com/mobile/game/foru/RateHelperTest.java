package com.mobile.game.foru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.game.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

    private static final String STORE_PAGE = "market://details?id=com.mobile.game.foru";

    @Test
    public void theFirstStartAsksForARatingOnce() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first start shows the rate dialog with its rating bar.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", ((TextView) rate.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ratingbar).getVisibility());
        rate.findViewById(R.id.negative_dialog_button).performClick();
        assertFalse(rate.isShowing());

        main.findViewById(R.id.btnPreview).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        // Result code 2 grants the scan; the next start must then create no dialog, so the latest
        // one is still the same object.
        shadowOf(main).receiveResult(preview.intent, 2, null);
        Robolectric.setupActivity(MainActivity.class);
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensTheStorePageAndTheExitDialogThenOffersNoRate() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The rate dialog's positive button opens the store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_dialog_button).performClick();
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        // Once rated, the exit dialog hides its neutral Rate button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.neutral_dialog_button).getVisibility());
    }

    @Test
    public void theExitDialogOffersRateUntilRatedAndNoStoreAppCrashesNothing() {
        // With checkActivities on, an intent that no activity resolves throws, as on a device
        // without a store app; tapping Rate must not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        Button rate = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.neutral_dialog_button);
        assertEquals("Rate", rate.getText().toString());
        rate.performClick();

        main.onBackPressed();
        // The tap counts as rated even though no store opened.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.neutral_dialog_button).getVisibility());
    }
}

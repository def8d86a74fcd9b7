package com.mobile.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.game.foru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheSixPreferencesAndTheBeepCountDialogKeepsOnlyOk() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The order matters: openCountDialog taps list position 5, which must be scancountpref.
        String[] keys = {"vibrationopen", "soundopen", "showdate", "transparentbg", "showinfo", "scancountpref"};
        assertEquals(keys.length, screen.getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], screen.getPreference(i).getKey());
        }
        SelectCountPreference count = (SelectCountPreference) screen.findPreference("scancountpref");
        // The default is 3 beeps.
        assertEquals("Release after 3 beeps", count.getSummary().toString());

        AlertDialog dialog = openCountDialog(settings, count);
        // The range is 2 to 10 and progress counts from the minimum: progress 4 gives 6.
        assertEquals("2", ((TextView) dialog.findViewById(R.id.min_value)).getText().toString());
        assertEquals("10", ((TextView) dialog.findViewById(R.id.max_value)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(4);
        assertEquals("6", ((TextView) dialog.findViewById(R.id.current_value)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(settings).getInt("scancountpref", 0));
        assertEquals("Release after 6 beeps", count.getSummary().toString());

        dialog = openCountDialog(settings, count);
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(0);
        // Cancel keeps the stored 6 even though the bar moved to progress 0, which is 2.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(settings).getInt("scancountpref", 0));
    }

    private static AlertDialog openCountDialog(SettingsActivity settings, SelectCountPreference count) {
        // Position 5 relies on the preference order asserted above.
        shadowOf(settings.getListView()).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) count.getDialog();
    }
}

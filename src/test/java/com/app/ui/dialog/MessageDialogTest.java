package com.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.game.foru.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs the test so the dialog inflates its real layout and views.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEUlEQVR4nGNgqPj/Hy8eGQoAyzidgUS+nVsAAAAASUVORK5CYII=";

    /**
     * setup() takes the activity through create, start and resume, so the dialogs built on it can
     * be shown.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds the `which` of every click, in order; one list serves every dialog in a test, so each
     * test expects it to start empty.
     */
    private final List<Integer> clicks = new ArrayList<Integer>();
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    /**
     * Used both on shown dialogs and on dialogs only created, so the checks below rely on create()
     * alone having set the content view.
     */
    private static int visibility(MessageDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void titleIconAndMessageShowAndWithNeitherTitleNorIconTheTitleBarHides() {
        // With title, icon and message, the rating bar stays gone; only the rate dialog shows it.
        MessageDialog dialog = new MessageDialog.Builder(activity).setIconResource(R.drawable.ic_launcher)
                .setTitle("Title").setMessage("Message").create();
        dialog.show();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.title_icon)).getDrawable());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, visibility(dialog, R.id.layout_dialog_title));
        assertEquals(View.GONE, visibility(dialog, R.id.ratingbar));

        // Neither a title nor an icon, so the whole title bar is gone.
        dialog = new MessageDialog.Builder(activity).setMessage("Message").create();
        assertEquals(View.GONE, visibility(dialog, R.id.layout_dialog_title));

        // An icon alone is enough to keep the title bar visible.
        dialog = new MessageDialog.Builder(activity).setIconResource(R.drawable.ic_launcher).create();
        assertEquals(View.VISIBLE, visibility(dialog, R.id.layout_dialog_title));
        assertNotNull(((ImageView) dialog.findViewById(R.id.title_icon)).getDrawable());
    }

    @Test
    public void buttonsWithoutTextHideAndTheDividersFollowTheVisibleCount() {
        // All three buttons have text, so both inner dividers show.
        MessageDialog three = new MessageDialog.Builder(activity).setNegativeButton("No", record)
                .setNeutralButton("Later", record).setPositiveButton("Yes", record).create();
        assertEquals(View.VISIBLE, visibility(three, R.id.dialog_buttons));
        assertEquals(View.VISIBLE, visibility(three, R.id.negative_button_divider));
        assertEquals(View.VISIBLE, visibility(three, R.id.positive_button_divider));
        // Each button reports its DialogInterface.BUTTON_* constant as `which`, so the list's
        // order is the click order.
        three.findViewById(R.id.negative_dialog_button).performClick();
        three.findViewById(R.id.neutral_dialog_button).performClick();
        three.findViewById(R.id.positive_dialog_button).performClick();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_POSITIVE), clicks);

        // A null text hides its button even though a listener is given; with the neutral gone,
        // only the negative button's divider stays.
        MessageDialog two = new MessageDialog.Builder(activity).setNegativeButton("No", record)
                .setNeutralButton(null, record).setPositiveButton("Yes", record).create();
        assertEquals(View.GONE, visibility(two, R.id.neutral_dialog_button));
        assertEquals(View.VISIBLE, visibility(two, R.id.negative_button_divider));
        assertEquals(View.GONE, visibility(two, R.id.positive_button_divider));

        // With a single button, the row's own divider stays and both inner dividers go.
        MessageDialog one = new MessageDialog.Builder(activity).setPositiveButton("Yes", record).create();
        assertEquals(View.GONE, visibility(one, R.id.negative_dialog_button));
        assertEquals(View.VISIBLE, visibility(one, R.id.dialog_button_divider));
        assertEquals(View.GONE, visibility(one, R.id.negative_button_divider));
        assertEquals(View.GONE, visibility(one, R.id.positive_button_divider));
    }

    @Test
    public void itemsListTheirLabelsAndIconsAndATapSelectsItAloneAndGivesItsPosition() {
        // Both items start checked, so the tap below shows that it clears the other one.
        List<MessageDialog.ListItem> items = new ArrayList<MessageDialog.ListItem>();
        for (String title : new String[] {"Flash Light", "Compass"}) {
            MessageDialog.ListItem item = new MessageDialog.ListItem();
            item.title = title;
            item.iconData = ICON;
            item.checked = true;
            items.add(item);
        }
        MessageDialog dialog = new MessageDialog.Builder(activity).setItems(items, record).create();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A null convertView makes the adapter inflate a new row, here for "Compass" at position
        // 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Compass", ((TextView) row.findViewById(R.id.label)).getText().toString());
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // The row builds its icon from iconData; the expected bitmap width is 8 pixels.
        assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // The tapped position, 1, reaches the listener as `which`.
        shadowOf(list).performItemClick(1);
        assertEquals(Arrays.asList(1), clicks);
        // a tap selects its item alone
        assertFalse(items.get(0).checked);
        assertTrue(items.get(1).checked);
    }
}

/*
 * Lets the user pick a whole number within a range on a seek bar in a dialog, and shows the saved
 * value in the preference summary. The range bounds and the default come from XML attributes when
 * the preference is inflated. Opening the dialog reads the saved value into currentValue, dragging
 * the bar updates it, and only closing with OK saves it.
 */
package com.mobile.game.activity;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mobile.game.foru.R;

public final class SelectCountPreference extends DialogPreference implements
        OnSeekBarChangeListener {
    private final int minValue;
    private final int maxValue;
    private final int defaultValue;

    private SeekBar seekBar;
    private TextView valueText;

    private int currentValue;

    public SelectCountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Bounds come from attributes in a custom namespace, falling back to 2 and 10; the default
        // comes from android:defaultValue, falling back to 3.
        minValue = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/com.fingerprint.lock.us.uk",
                "minValue", 2);
        maxValue = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/com.fingerprint.lock.us.uk",
                "maxValue", 10);
        defaultValue = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "defaultValue", 3);

        setNegativeButtonText("Cancel");
        setPositiveButtonText("OK");
    }

    @Override
    public final CharSequence getSummary() {
        // The summary text is used as a format string, so a summary of "%d items" with a saved 5
        // shows "5 items".
        String summary = super.getSummary().toString();
        int value = getPersistedInt(defaultValue);
        return String.format(summary, value);
    }

    @Override
    protected final View onCreateDialogView() {
        this.currentValue = getPersistedInt(defaultValue);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.select_count, null);

        // Set the min and max labels
        ((TextView) view.findViewById(R.id.min_value))
                .setText(Integer.toString(minValue));
        ((TextView) view.findViewById(R.id.max_value))
                .setText(Integer.toString(maxValue));

        // Setup SeekBar
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // A SeekBar always starts at 0, so the range is shifted by minValue: with 2 and 10 the bar
        // spans 0 to 8, and a saved 5 sits at progress 3.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(this.currentValue - minValue);
        // The listener is attached only after setProgress, and valueText is assigned later still,
        // so setting the first position cannot trigger onProgressChanged while valueText is unset.
        seekBar.setOnSeekBarChangeListener(this);

        // Display the current value
        valueText = (TextView) view.findViewById(R.id.current_value);
        valueText.setText(Integer.toString(this.currentValue));

        return view;
    }

    @Override
    protected final void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Did they click the "OK" button?
        if (positiveResult) {
            // Then persist (save) the currentValue
            if (shouldPersist()) {
                // Cancel skips this branch, so the dragged value is dropped and the next opening
                // rereads the saved one.
                persistInt(this.currentValue);
            }

            // Refreshes the preference so the summary shows the new value.
            notifyChanged();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Reverses the shift from onCreateDialogView: progress 3 with minValue 2 gives 5.
        this.currentValue = this.minValue + progress;
        this.valueText.setText(Integer.toString(this.currentValue));
    }

    /**
     * Required by the listener interface; touch start and stop need no handling.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Shows a themed dialog whose title bar, message, item list, rating bar and up to three buttons
 * are configured through the nested Builder. The constructor calls apply(), which sets the content
 * view, looks up the child views and then applies the Builder's settings in a fixed order. The
 * public setters apply() uses can also be called later to change a single part. Button visibility
 * changes go through updateButtonBar, which keeps the button bar and its dividers in step with the
 * number of visible buttons. List clicks update the checked flags of the shared ListItem objects
 * and then report to the Builder's listeners.
 */
package com.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ui.res.R;

import java.util.Comparator;
import java.util.List;

public class MessageDialog extends Dialog {

    /**
     * Theme styles to pass to the Builder; the two light ones select built-in style 1 and the rest
     * select style 2.
     */
    public static final int THEME_DIALOG = R.style.Theme_Dialog;
    public static final int THEME_DIALOG_LIGHT = R.style.Theme_Dialog_Light;
    public static final int THEME_DIALOG_ICS = R.style.Theme_Dialog_ICS;
    public static final int THEME_DIALOG_LIGHT_ICS = R.style.Theme_Dialog_Light_ICS;
    public static final int THEME_DIALOG_JB = R.style.Theme_Dialog_JB;

    /**
     * Orders items by title, ignoring case; both titles must be non-null or compareToIgnoreCase
     * throws a NullPointerException.
     */
    public static final Comparator<ListItem> NAME_COMPARATOR = new Comparator<ListItem>() {

        @Override
        public int compare(ListItem obj1, ListItem obj2) {
            return compareTitles(obj1, obj2);
        }


        public int compareTitles(ListItem obj1, ListItem obj2) {
            return obj1.title.compareToIgnoreCase(obj2.title);
        }
    };

    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView titleIcon;
    private View titleDivider;
    private View listDivider;
    private RelativeLayout messageLayout;
    private ScrollView messageScroll;
    private TextView messageText;
    private ListView listView;
    private RatingBar ratingBar;
    private LinearLayout buttonLayout;
    private View buttonDivider;
    private Button negativeButton;
    private Button neutralButton;
    private Button positiveButton;
    private View negativeButtonDivider;
    private View positiveButtonDivider;
    /**
     * When true, updateButtonBar hides all three button dividers whatever the button count.
     */
    private boolean hideDividers;

    /**
     * Kept so that later calls such as getRating and the list click handler can read the settings
     * the dialog was built from.
     */
    private Builder builder;
    /**
     * Null unless the Builder had items, which getItems relies on.
     */
    private ListItemAdapter adapter;

    public MessageDialog(Builder builder) {
        super(builder.context, builder.theme);
        // Must run before apply() sets the content view, because window features can only be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        apply(builder);
    }

    /**
     * The builder is stored first because every helper below reads this.builder. setContentView
     * replaces the whole layout, so bindViews must follow it before any view is touched.
     */
    public void apply(Builder builder) {
        this.builder = builder;
        setContentView(R.layout.dialog_main);
        bindViews();
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        applyListeners();
        applyTypefaces();
        applyBackground();
        applyTitle();
        applyMessage();
        applyButtons();
    }

    private void bindViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_dialog_title);
        titleText = (TextView) findViewById(R.id.title_text);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        titleIcon = (ImageView) findViewById(R.id.title_icon);
        titleDivider = findViewById(R.id.title_divider);
        listDivider = findViewById(R.id.listview_divider);
        messageLayout = (RelativeLayout) findViewById(R.id.layout_dialog_view);
        messageScroll = (ScrollView) findViewById(R.id.scroll_dialog_message);
        messageText = (TextView) findViewById(R.id.dialog_message);
        listView = (ListView) findViewById(R.id.dialog_listview);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        buttonDivider = findViewById(R.id.dialog_button_divider);
        buttonLayout = (LinearLayout) findViewById(R.id.dialog_buttons);
        negativeButton = (Button) findViewById(R.id.negative_dialog_button);
        neutralButton = (Button) findViewById(R.id.neutral_dialog_button);
        positiveButton = (Button) findViewById(R.id.positive_dialog_button);
        negativeButtonDivider = findViewById(R.id.negative_button_divider);
        positiveButtonDivider = findViewById(R.id.positive_button_divider);
    }

    private void applyBackground() {
        // Both can apply: when a drawable and a resource id are given, the resource is set second
        // and wins. -1 is the Builder's default for no resource.
        if (builder.backgroundDrawable != null) {
            setBackground(builder.backgroundDrawable);
        }
        if (builder.backgroundResId != -1) {
            setBackgroundResource(builder.backgroundResId);
        }
    }

    private void applyListeners() {
        if (builder.keyListener != null) {
            setOnKeyListener(builder.keyListener);
        }
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        // The show listener is attached only on API 8 (Froyo) and later; on older releases it is
        // ignored.
        if (builder.showListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            setOnShowListener(builder.showListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    private void applyTitle() {
        // A custom title view replaces the title bar's children. Otherwise an icon or title fills
        // the standard bar, and a missing icon is hidden. With neither, the bar is emptied and
        // hidden. hideSubtitle runs only when the subtitle is showing, so in other cases titleText
        // keeps its current layout parameters.
        if (builder.customTitleView != null) {
            setTitleView(builder.customTitleView);
        } else if (builder.icon != null || builder.title != null) {
            if (builder.icon != null) {
                setIconDrawable(builder.icon);
            } else {
                titleIcon.setVisibility(View.GONE);
            }
            if (builder.subtitle != null) {
                setSubtitle(builder.subtitle);
            } else if (subtitleText.getVisibility() == View.VISIBLE) {
                hideSubtitle();
            }
            // Also runs when only an icon was given, in which case the title text is set to null.
            setTitle(builder.title);
        } else {
            clearTitleView();
            hideTitleView();
        }
    }

    private void applyMessage() {
        // A custom view replaces the message area's children, and the message, list and rating
        // settings are then skipped entirely.
        if (builder.customView != null) {
            setCustomView(builder.customView);
        } else {
            if (builder.message != null) {
                setMessageVisibility(View.VISIBLE);
                messageText.setText(builder.message);
            } else {
                setMessageVisibility(View.GONE);
            }

            // The adapter reads items, choice mode, style, item text color and body typeface
            // directly from the Builder.
            if (builder.items != null) {
                adapter = new ListItemAdapter(builder);
                setListVisibility(View.VISIBLE);
                setAdapter(adapter);
                setItemClickListener(itemClickListener);
                // The divider between message and list is shown only when both are present.
                if (builder.message != null) {
                    listDivider.setVisibility(View.VISIBLE);
                }
            }

            if (builder.showRating) {
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
    }

    private void applyTypefaces() {
        if (builder.titleTypeface != null) {
            applyTypeface(builder.titleTypeface, titleText, subtitleText);
        }
        if (builder.bodyTypeface != null) {
            applyTypeface(builder.bodyTypeface, messageText, negativeButton, neutralButton, positiveButton);
        }
    }

    /**
     * Each view that is a TextView, buttons included, gets the typeface; views of other types are
     * skipped.
     */
    private void applyTypeface(Typeface typeface, View... views) {
        for (View v : views) {
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(typeface);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(typeface);
            } else if (v instanceof CheckBox) {
                ((CheckBox) v).setTypeface(typeface);
            }
        }
    }

    private void applyButtons() {
        // Button enabled state
        setButtonEnabled(DialogInterface.BUTTON_NEGATIVE, builder.negativeEnabled);
        setButtonEnabled(DialogInterface.BUTTON_NEUTRAL, builder.neutralEnabled);
        setButtonEnabled(DialogInterface.BUTTON_POSITIVE, builder.positiveEnabled);

        // Button text
        if (builder.negativeText != null) {
            // A null label hides the button. Each visibility change reruns updateButtonBar, so the
            // bar reflects all three buttons once the positive button is done.
            setNegativeButton(builder.negativeText, builder.negativeListener);
        } else {
            setNegativeButtonVisibility(View.GONE);
        }
        if (builder.neutralText != null) {
            setNeutralButton(builder.neutralText, builder.neutralListener);
        } else {
            setNeutralButtonVisibility(View.GONE);
        }
        if (builder.positiveText != null) {
            setPositiveButton(builder.positiveText, builder.positiveListener);
        } else {
            setPositiveButtonVisibility(View.GONE);
        }
    }

    public void clearTitleView() {
        titleLayout.removeAllViews();
    }

    public void hideTitleView() {
        titleLayout.setVisibility(View.GONE);
    }

    public void setTitleView(View view) {
        titleLayout.removeAllViews();
        titleLayout.addView(view);
    }

    public void setBackground(Drawable drawable) {
        // Sets the background on the window's root view, reached through the content frame, so it
        // covers the whole dialog and not only the inflated layout. View.setBackground exists from
        // Jelly Bean (API 16); earlier releases use setBackgroundDrawable.
        View content = findViewById(android.R.id.content);
        View root = content.getRootView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(drawable);
        } else {
            root.setBackgroundDrawable(drawable);
        }
    }

    public void setBackgroundResource(int resId) {
        View content = findViewById(android.R.id.content);
        View root = content.getRootView();
        root.setBackgroundResource(resId);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleText.setText(text);
        // Titles of 25 characters or more mark the view selected, which a TextView needs before a
        // marquee ellipsis, if the layout sets one, will scroll. Shorter titles leave the selected
        // state unchanged.
        if (text != null && text.length() >= 25) {
            titleText.setSelected(true);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setIconDrawable(Drawable icon) {
        titleIcon.setImageDrawable(icon);
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setVisibility(View.VISIBLE);

        // With a subtitle, the title moves to the top of the bar beside the icon. The left margin
        // is 6 dp in pixels, densityDpi / 160 * 6, truncated to int; e.g. 480 dpi gives 3 * 6 = 18
        // px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.title_icon);
        lp.leftMargin = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160f * 6f);
        titleText.setLayoutParams(lp);

        subtitleText.setText(subtitle);
        // subtitle must be non-null. At 45 characters or more the view is selected, as setTitle
        // does at 25.
        if (subtitle.length() >= 45) {
            subtitleText.setSelected(true);
        }
    }

    public void hideSubtitle() {
        subtitleText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without a subtitle the title is centered in the bar, still to the right of the icon and
        // with the same 6 dp left margin.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.title_icon);
        lp.leftMargin = (int) (getContext().getResources().getDisplayMetrics().densityDpi / 160f * 6f);
        titleText.setLayoutParams(lp);
    }

    public void setCustomView(View view) {
        messageLayout.removeAllViews();
        messageLayout.addView(view);
    }

    public void setMessageVisibility(int visibility) {
        messageScroll.setVisibility(visibility);
    }

    public int getRating() {
        // Returns 0 when the rating bar was not requested. Otherwise the star rating is truncated,
        // e.g. 3.5 becomes 3.
        return builder.showRating ? (int) ratingBar.getRating() : 0;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener handler) {
        listView.setOnItemClickListener(handler);
    }

    public void setListVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public List<ListItem> getItems() {
        // Null when the dialog has no list. Otherwise it is the Builder's list, so the caller sees
        // the checked states the click handler sets.
        return adapter == null ? null : adapter.getItems();
    }

    private void updateButtonBar() {
        // Only VISIBLE buttons are counted; INVISIBLE and GONE both count as hidden.
        Button[] buttons = new Button[]{negativeButton, neutralButton, positiveButton};

        // Get visible button count
        int count = 0;
        for (Button b : buttons) {
            if (b.getVisibility() == View.VISIBLE) {
                count++;
            }
        }

        // Show container when at least one button is visible
        if (count > 0 && buttonLayout.getVisibility() != View.VISIBLE) {
            // This method only shows the container; it does not hide it when the count falls to
            // zero.
            buttonLayout.setVisibility(View.VISIBLE);
        }

        // Update button dividers
        if (hideDividers) { // Hide button dividers
            buttonDivider.setVisibility(View.GONE);
            negativeButtonDivider.setVisibility(View.GONE);
            positiveButtonDivider.setVisibility(View.GONE);
        } else { // Update button dividers
            // The dividers depend on how many buttons show, not which ones. With two visible, e.g.
            // neutral and positive, buttonDivider and negativeButtonDivider show and
            // positiveButtonDivider is hidden.
            switch (count) {
                case 3:
                    buttonDivider.setVisibility(View.VISIBLE);
                    negativeButtonDivider.setVisibility(View.VISIBLE);
                    positiveButtonDivider.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    buttonDivider.setVisibility(View.VISIBLE);
                    negativeButtonDivider.setVisibility(View.VISIBLE);
                    positiveButtonDivider.setVisibility(View.GONE);
                    break;
                case 1:
                    buttonDivider.setVisibility(View.VISIBLE);
                    negativeButtonDivider.setVisibility(View.GONE);
                    positiveButtonDivider.setVisibility(View.GONE);
                    break;
                case 0:
                    buttonDivider.setVisibility(View.GONE);
                    negativeButtonDivider.setVisibility(View.GONE);
                    positiveButtonDivider.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void setButtonEnabled(int buttonId, boolean enabled) {
        // Ids other than the three DialogInterface button constants are ignored.
        if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
            negativeButton.setEnabled(enabled);
        } else if (buttonId == DialogInterface.BUTTON_NEUTRAL) {
            neutralButton.setEnabled(enabled);
        } else if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            positiveButton.setEnabled(enabled);
        }
    }

    public void setNegativeButtonVisibility(int visibility) {
        negativeButton.setVisibility(visibility);
        updateButtonBar();
    }

    public void setNegativeButton(String label, final OnClickListener handler) {
        // Visibility is set first so that updateButtonBar counts this button. The wrapper passes
        // this dialog and BUTTON_NEGATIVE to the handler. With a null handler a click does
        // nothing, and this code never dismisses the dialog by itself.
        setNegativeButtonVisibility(View.VISIBLE);
        negativeButton.setText(label);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    public void setNeutralButtonVisibility(int visibility) {
        neutralButton.setVisibility(visibility);
        updateButtonBar();
    }

    public void setNeutralButton(String label, final OnClickListener handler) {
        // Same pattern as the negative button, reporting BUTTON_NEUTRAL.
        setNeutralButtonVisibility(View.VISIBLE);
        neutralButton.setText(label);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
    }

    public void setPositiveButtonVisibility(int visibility) {
        positiveButton.setVisibility(visibility);
        updateButtonBar();
    }

    public void setPositiveButton(String label, final OnClickListener handler) {
        // Same pattern as the negative button, reporting BUTTON_POSITIVE.
        setPositiveButtonVisibility(View.VISIBLE);
        positiveButton.setText(label);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor's call to apply() attaches it to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            // Choice mode 3: single choice, 4: multiple choice
            if (builder.choiceMode == 3) {
                // Single choice clears every item, then checks the clicked one, so one item stays
                // checked. notifyDataSetChanged makes the adapter rebind the rows before the
                // listener is given the position.
                for (ListItem item : getItems()) {
                    item.checked = false;
                }
                ListItem item = MessageDialog.this.adapter.getItemAt(position);
                item.checked = true;
                MessageDialog.this.adapter.notifyDataSetChanged();
                if (builder.itemClickListener != null) {
                    builder.itemClickListener.onClick(MessageDialog.this, position);
                }
            } else {
                ListItem item = MessageDialog.this.adapter.getItemAt(position);
                // A null checked marks an item that cannot be checked, so it is left alone;
                // otherwise the flag flips, e.g. false becomes true.
                if (item.checked != null) {
                    item.checked = !item.checked;
                    MessageDialog.this.adapter.notifyDataSetChanged();
                }
                // Mode 4 reports the new checked state to the multi-choice listener; any other
                // mode reports a plain click to the item listener.
                if (builder.choiceMode == 4) {
                    if (builder.multiChoiceListener != null) {
                        builder.multiChoiceListener.onClick(MessageDialog.this, position, item.checked);
                    }
                } else if (builder.itemClickListener != null) {
                    builder.itemClickListener.onClick(MessageDialog.this, position);
                }
            }
        }
    };

    /**
     * gravity, titleColor and subtitleColor use -1 to mean use the default. -1 is also the int
     * value of opaque white (0xFFFFFFFF), so a color set to white is treated as the default.
     */
    public static class ListItem {
        public String title;
        public String subtitle;
        public String iconData;
        public Drawable icon;
        public Object tag;
        public int gravity = -1;
        public int titleColor = -1;
        public int subtitleColor = -1;
        /**
         * Null means the item cannot be checked; true or false is changed by clicks.
         */
        public Boolean checked;
    }

    public static class Builder {

        protected Context context;
        protected int theme;
        protected int style; // built-in styles
        protected String title;
        protected String message;
        protected String subtitle;
        /**
         * 3 is single choice, set by setItems, and 4 is multiple choice, as the click handler
         * reads it; 2 gives list rows a bordered background in the adapter.
         */
        protected int choiceMode;
        protected boolean showRating;
        protected Drawable icon;
        protected List<ListItem> items;

        /**
         * Listeners
         */
        protected OnKeyListener keyListener;
        protected OnCancelListener cancelListener;
        protected OnShowListener showListener;
        protected OnDismissListener dismissListener;
        protected OnClickListener itemClickListener;
        protected OnMultiChoiceClickListener multiChoiceListener;

        /**
         * Background
         */
        protected Drawable backgroundDrawable;
        protected int backgroundResId = -1;

        /**
         * Dialog state
         */
        protected boolean cancelable = true;
        /**
         * By default the dialog can be cancelled with the back key but not by a touch outside it.
         */
        protected boolean canceledOnTouchOutside = false;

        /**
         * Typeface
         */
        protected Typeface titleTypeface;
        protected Typeface bodyTypeface;

        /**
         * Custom views
         */
        protected View customTitleView;
        protected View customView;

        /**
         * ListView
         */
        protected int itemTextColor = Color.WHITE;

        /**
         * Button text
         */
        protected String negativeText;
        protected String neutralText;
        protected String positiveText;

        /**
         * Button click listeners
         */
        protected OnClickListener negativeListener;
        protected OnClickListener neutralListener;
        protected OnClickListener positiveListener;

        /**
         * Button enabled states
         */
        protected boolean negativeEnabled = true;
        protected boolean neutralEnabled = true;
        protected boolean positiveEnabled = true;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;

            // Light themes select style 1, which the adapter uses for the light border and
            // 0xFF040404 as the default text color; every other theme selects style 2.
            if (theme == THEME_DIALOG_LIGHT || theme == THEME_DIALOG_LIGHT_ICS) {
                style = 1;
            } else {
                style = 2;
            }
        }

        public Builder(Context context) {
            this(context, THEME_DIALOG);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setIconResource(int resId) {
            icon = context.getResources().getDrawable(resId);
            return this;
        }

        public Builder setTitle(String text) {
            title = text;
            return this;
        }

        public Builder setMessage(String text) {
            message = text;
            return this;
        }

        public Builder setMessageResource(int textId) {
            message = context.getString(textId);
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonResource(int textId, OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonResource(int textId, OnClickListener listener) {
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setShowRating(boolean showRating) {
            this.showRating = showRating;
            return this;
        }

        public Builder setItems(List<ListItem> items, OnClickListener listener) {
            // Always switches to single-choice mode. The list is kept by reference, so the dialog
            // checks and unchecks these same ListItem objects.
            choiceMode = 3; // single choice
            itemClickListener = listener;
            this.items = items;
            return this;
        }

        public MessageDialog create() {
            // Each call builds a new dialog from the Builder's current settings.
            return new MessageDialog(this);
        }
    }
}

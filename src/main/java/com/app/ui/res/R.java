package com.app.ui.res;

public final class R {

    public static final class IdRes {
        public static final int layout_dialog_title = com.mobile.game.foru.R.id.layout_dialog_title;
        public static final int title_text = com.mobile.game.foru.R.id.title_text;
        public static final int subtitle_text = com.mobile.game.foru.R.id.subtitle_text;
        public static final int title_icon = com.mobile.game.foru.R.id.title_icon;
        public static final int title_divider = com.mobile.game.foru.R.id.title_divider;
        public static final int listview_divider = com.mobile.game.foru.R.id.listview_divider;
        public static final int layout_dialog_view = com.mobile.game.foru.R.id.layout_dialog_view;
        public static final int scroll_dialog_message = com.mobile.game.foru.R.id.scroll_dialog_message;
        public static final int dialog_message = com.mobile.game.foru.R.id.dialog_message;
        public static final int dialog_listview = com.mobile.game.foru.R.id.dialog_listview;
        public static final int ratingbar = com.mobile.game.foru.R.id.ratingbar;
        public static final int dialog_button_divider = com.mobile.game.foru.R.id.dialog_button_divider;
        public static final int dialog_buttons = com.mobile.game.foru.R.id.dialog_buttons;
        public static final int negative_dialog_button = com.mobile.game.foru.R.id.negative_dialog_button;
        public static final int neutral_dialog_button = com.mobile.game.foru.R.id.neutral_dialog_button;
        public static final int positive_dialog_button = com.mobile.game.foru.R.id.positive_dialog_button;
        public static final int negative_button_divider = com.mobile.game.foru.R.id.negative_button_divider;
        public static final int positive_button_divider = com.mobile.game.foru.R.id.positive_button_divider;
        public static final int icon = com.mobile.game.foru.R.id.icon;
        public static final int label = com.mobile.game.foru.R.id.label;
        public static final int sublabel = com.mobile.game.foru.R.id.sublabel;
        public static final int right_arrow = com.mobile.game.foru.R.id.right_arrow;
        public static final int label_parent = com.mobile.game.foru.R.id.label_parent;
    }

    public static final class LayoutRes {
        public static final int dialog_main = com.mobile.game.foru.R.layout.dialog_main;
        public static final int dialog_list_item = com.mobile.game.foru.R.layout.dialog_list_item;
    }

    public static final class DrawableRes {
        public static final int gv_border_light = com.mobile.game.foru.R.drawable.gv_border_light;
        public static final int gv_border_black = com.mobile.game.foru.R.drawable.gv_border_black;
    }

    public static final class StyleRes {
        public static final int Theme_Dialog = com.mobile.game.foru.R.style.Theme_Dialog;
        public static final int Theme_Dialog_Light = com.mobile.game.foru.R.style.Theme_Dialog_Light;
        public static final int Theme_Dialog_ICS = com.mobile.game.foru.R.style.Theme_Dialog_ICS;
        public static final int Theme_Dialog_Light_ICS = com.mobile.game.foru.R.style.Theme_Dialog_Light_ICS;
        public static final int Theme_Dialog_JB = com.mobile.game.foru.R.style.Theme_Dialog_JB;
    }
}

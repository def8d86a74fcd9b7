package com.mobile.game.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mobile.game.foru.R;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}

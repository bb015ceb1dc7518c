/*
 * Shows the preference screen from R.xml.preferences and, while it is visible, listens for changes
 * to the stored preferences. Only a change to the latest reminder hour reschedules all alarms.
 * Other settings, such as weekend reminders, sound and vibrate, are just saved for the code that
 * reads them later.
 */
package com.seltenix.backpainexercises;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

/**
 * The settings screen; a new latest reminder hour reschedules every exercise's alarms.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so changes are handled only while this screen is
        // in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_latest_reminder_hour".equals(key)) {
            Toast.makeText(this, R.string.textMessageUpdatingAlarms, Toast.LENGTH_SHORT).show();
            // Built fresh because this activity does not extend BlundellActivity and has no exs.
            // The listener runs after the new hour is stored, so the reschedule uses it.
            new Exercises(this).resetAllAlarms();
        }
    }
}

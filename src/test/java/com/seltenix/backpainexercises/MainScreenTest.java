/*
 * Checks the main list and the settings screen against the bundled exercise data. It covers row
 * texts, the per-row toggle, first-run alarms, stored settings, and how the parser fills each
 * Exercise field. Each test builds a fresh MainActivity, so the rows reflect what is currently
 * saved.
 */
package com.seltenix.backpainexercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltenix.backpainexercises.util.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    private ListView list() {
        return (ListView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lstExercises);
    }

    private View row(ListView list, int position) {
        // Builds a row straight from the adapter, so the list does not need to be laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsOneRowPerExerciseAndFirstRunSchedulesAlarms() {
        ListView list = list();
        // One row per exercise in the data.
        assertEquals(8, list.getAdapter().getCount());
        View row = row(list, 1);
        assertEquals("knee roll", text(row, R.id.exercise_title));
        assertEquals("(loosens the lower back)", text(row, R.id.exercise_desc));
        assertEquals("9:30", text(row, R.id.alarm_clock_time));
        assertEquals("every 2 hours", text(row, R.id.exercise_repeat_count));
        assertTrue(((ToggleButton) row.findViewById(R.id.toggleExercise)).isChecked());
        // Row 4 is exercise 5, which is disabled in the data, so its toggle is off and its
        // thumbnail is dimmed to alpha 60.
        View off = row(list, 4);
        assertFalse(((ToggleButton) off.findViewById(R.id.toggleExercise)).isChecked());
        assertEquals(60, ((ImageView) off.findViewById(R.id.exercise_image_thumb)).getImageAlpha());
        // first run: 9:30 to 16:00 every two hours for Knee Roll; none for the disabled one
        assertEquals(4, alarmsFor(2).size());
        // A disabled exercise gets no alarms on the first run.
        assertEquals(0, alarmsFor(5).size());
    }

    @Test
    public void rowToggleSavesSettingAndSetsAlarmsAndAlpha() {
        View row = row(list(), 0);
        ToggleButton toggle = (ToggleButton) row.findViewById(R.id.toggleExercise);
        ImageView thumb = (ImageView) row.findViewById(R.id.exercise_image_thumb);
        // One click both saves the setting and clears the alarms, with no reload.
        toggle.performClick();
        assertFalse(prefs().getBoolean("exercise_BackExtensions_enabled", true));
        assertEquals(0, alarmsFor(1).size());
        assertEquals(60, thumb.getImageAlpha());
        toggle.performClick();
        assertTrue(prefs().getBoolean("exercise_BackExtensions_enabled", false));
        // Back Extensions repeats once a day, so turning it back on gives one alarm and restores
        // full alpha, 255.
        assertEquals(1, alarmsFor(1).size());
        assertEquals(255, thumb.getImageAlpha());
    }

    @Test
    public void settingsAreStoredUnderTheKeysTheAppReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, menuOpens(R.id.menu_action_settings, SettingsActivity.class)).setup().get();
        assertEquals(2, alarmsFor(4).size()); // 11:00 and 14:00, set on the first run
        ((ListPreference) settings.findPreference("pref_latest_reminder_hour")).setValue("20");
        // Reading the value back through MyApplication proves the list preference writes the key
        // the app reads.
        assertEquals(20, MyApplication.LAST_REMINDER_HOUR());
        // Lets the posted work run before the toast is checked. setup() resumed the activity, so
        // its listener is registered.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.textMessageUpdatingAlarms), ShadowToast.getTextOfLatestToast());
        assertEquals(4, alarmsFor(4).size()); // 11:00 to 20:00 every three hours
        ((CheckBoxPreference) settings.findPreference("pref_weekend_reminder")).setChecked(true);
        assertTrue(MyApplication.isWeekendReminder());
        ((CheckBoxPreference) settings.findPreference("pref_enable_sound")).setChecked(false);
        // The default for a missing key is true here, so false proves the value was written.
        assertFalse(prefs().getBoolean("pref_enable_sound", true));
        // Vibrate is left untouched and is still checked.
        assertTrue(((CheckBoxPreference) settings.findPreference("pref_enable_vibrate")).isChecked());
    }

    @Test
    public void parserReadsFieldsInOrderAndMinusOneAsEnabled() {
        Exercises exercises = new Exercises(context);
        // Exercise 3's fields in data order, including a tips text that stays the empty string.
        Exercise e = exercises.getByID(3);
        assertEquals("Knee To Chest Pull", e.name);
        assertEquals("Lie on your back with your knees bent.", e.startPosition);
        assertEquals("", e.tips);
        assertEquals("Repeat 3 times each leg", e.repeatText);
        assertEquals(3, e.repeatNumber);
        assertEquals("kneetochest_pull", e.image);
        assertEquals(10, e.startTimeHour);
        assertEquals(0, e.startTimeMinute);
        assertEquals(1, e.repeat);
        assertTrue(e.enabled);
        // Exercise 5 is read as disabled.
        assertFalse(exercises.getByID(5).enabled);
    }

    @Test
    public void repeatTextFollowsRepeatCode() {
        ListView list = list();
        // The adapter hands out the same Exercise objects it draws, so changing repeat here shows
        // in the next row built.
        Exercise e = (Exercise) list.getAdapter().getItem(0);
        String[] expected = {"once a day", "every hour", "every 2 hours", "every 3 hours"};
        for (int code = 1; code <= 4; code++) {
            e.repeat = code;
            // Codes 1 to 4 map to the text at index code - 1.
            assertEquals(expected[code - 1], text(row(list, 0), R.id.exercise_repeat_count));
        }
    }
}

/*
 * Base class for the Robolectric tests. Before each test it stores that billing is supported and
 * sets context for subclasses. Its helpers read the default preferences, mark the app as just
 * installed, pick a main-menu item, and collect the alarms scheduled for one exercise.
 */
package com.seltenix.backpainexercises;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.seltenix.backpainexercises.util.SettingsInterface;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up: each test starts where StartUpActivity leaves the app, billing supported. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void billingSupported() {
        context = RuntimeEnvironment.getApplication();
        // Written before every test so each screen sees billing as supported. A test that clears
        // preferences loses this flag.
        new SettingsInterface(context).setBoolValue("pref_billing_supported", true);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected void freshInstall() {
        // An install time of now puts the app at the start of its free trial.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
    }

    /** Picks an item from MainActivity's options menu, which must open the given activity. */
    protected Intent menuOpens(int itemId, Class<?> expected) {
        // setup() runs the list through create, start and resume, so on a first run this also
        // schedules the alarms.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(itemId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The alarms scheduled for one exercise, in trigger order. */
    protected List<ScheduledAlarm> alarmsFor(int exerciseId) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Each alarm's intent action is a number whose hundreds give the exercise ID. For
            // example, action 203 belongs to exercise 2, since 203 / 100 is 2.
            if (Integer.parseInt(intent.getAction()) / 100 == exerciseId) {
                found.add(alarm);
            }
        }
        found.sort(null);
        return found;
    }
}

package com.seltenix.backpainexercises;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric: opens the launcher activity, follows each activity it opens,
 * and prints the exercise rows that MainActivity shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = launcher.setClassName(launcher.getPackage(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            System.out.println("opened " + intent.getComponent().getShortClassName());
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        ListView list = (ListView) activity.findViewById(R.id.lstExercises);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.exercise_title) + " " + text(row, R.id.exercise_desc) + " | "
                    + text(row, R.id.alarm_clock_time) + " | " + text(row, R.id.exercise_repeat_count) + " | "
                    + (((ToggleButton) row.findViewById(R.id.toggleExercise)).isChecked() ? "on" : "off"));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

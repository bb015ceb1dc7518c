/*
 * Shows every exercise in a list and sends taps and menu picks to the detail, about, settings and
 * purchase screens. The rows come only from the Exercises object that the base class builds. That
 * object is replaced in onRestart, and the adapter is rebuilt in every onResume, so coming back
 * from another screen shows freshly loaded values. On the first run, onCreate schedules every
 * exercise's alarms once.
 */
package com.seltenix.backpainexercises;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltenix.backpainexercises.ui.base.BlundellActivity;
import com.seltenix.backpainexercises.util.MyApplication;

/**
 * The list of exercises; a tap opens one. On the first run every exercise's alarms are set.
 */
public class MainActivity extends BlundellActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the base onCreate builds exs, which the first-run check below uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((ListView) findViewById(R.id.lstExercises)).setOnItemClickListener(this);

        if (MyApplication.isFirstRun()) {
            exs.resetAllAlarms();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloaded so that changes made on the detail screen show.
        exs = new Exercises(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ListView) findViewById(R.id.lstExercises)).setAdapter(
                new ExerciseListAdapter(this, R.layout.view_exercise_row, exs.exerciseArray));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ExerciseDetailActivity.class);
        // The detail screen reads the exercise from the "ExerciseID" extra. The item's ID is sent,
        // not the row position, so the tapped row at position 5 sends ID 6.
        intent.putExtra("ExerciseID", ((Exercise) parent.getItemAtPosition(position)).ID);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Only users without a stored premium upgrade see the upgrade item.
        menu.findItem(R.id.menu_action_upgrade).setVisible(!MyApplication.isPremium());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.menu_action_upgrade:
                // Started for a result under Navigator.REQUEST_PURCHASE.
                navigate().toPurchaseActivityForResult();
                return true;
            case R.id.menu_action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        // Any other item, including the home button, falls to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

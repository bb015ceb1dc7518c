/*
 * Shows one exercise chosen by the ExerciseID extra and edits its reminder. The toggle calls
 * setEnabled, the count spinner calls setRepeat, and the time button opens a TimePickerFragment
 * whose chosen time is checked in onTimeSet before setStartTime. Each edit goes straight to the
 * Exercise, which stores it and reschedules its alarms. Empty text sections are hidden, and the
 * benefit section is always hidden. The up button returns to MainActivity. With no extras nothing
 * is set up and exercise stays null, which onTimeSet checks for.
 */
package com.seltenix.backpainexercises;

import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.seltenix.backpainexercises.ui.base.BlundellActivity;
import com.seltenix.backpainexercises.ui.utils.TimePickerFragment;
import com.seltenix.backpainexercises.util.MyApplication;

public class ExerciseDetailActivity extends BlundellActivity
        implements AdapterView.OnItemSelectedListener,TimePickerDialog.OnTimeSetListener {

    Exercise exercise;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_details);

        // Stays -1 only when there are no extras at all. Bundle.getInt returns 0 for an absent
        // key, so extras without ExerciseID select ID 0.
        int exerciseID = -1;

        // get variable passed in ...
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            exerciseID = extras.getInt("ExerciseID");
        }

        if (exerciseID >= 0 ){ // an exercise was passed to us

            exercise = exs.getByID(exerciseID);

            /** Setting this Activity's Title */
            setTitle(exercise.name);

        // The listener is attached before the adapter and the selection below, so the initial
        // selection is also reported to onItemSelected. That writes the same repeat value back and
        // reschedules.
        final Spinner spinnerDayCount = (Spinner) findViewById(R.id.exerciseDetail_CountSpinner);
        spinnerDayCount.setOnItemSelectedListener(this);

            final Button btnStartTimeSet = (Button) findViewById(R.id.exerciseDetail_StartTimeSet);
            // Minutes are zero-padded and hours are not, so 9 and 5 show as "9:05".
            btnStartTimeSet.setText(String.valueOf(exercise.startTimeHour) + ":" + String.format("%02d", exercise.startTimeMinute) );

            ToggleButton toggleExercise = (ToggleButton) findViewById(R.id.toggleExercise);
            toggleExercise.setChecked(exercise.enabled);
            toggleExercise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                    // Each toggle change is stored and rescheduled at once; there is no save step.
                    exercise.setEnabled(isChecked);
                }
            });


            final TextView textExerciseDetail_Benefit = (TextView)findViewById(R.id.textExerciseDetail_Benefit);
            final TextView textExerciseDetail_BenefitTitle = (TextView)findViewById(R.id.textExerciseDetail_BenefitTitle);

            final TextView textExerciseDetail_StartPositionTitle = (TextView)findViewById(R.id.textExerciseDetail_StartPositionitTitle);
            final TextView textExerciseDetail_StartPosition = (TextView)findViewById(R.id.textExerciseDetail_StartPosition);

            final TextView textExerciseDetail_ActionTitle = (TextView)findViewById(R.id.textExerciseDetail_ActionTitle);
            final TextView textExerciseDetail_Action = (TextView)findViewById(R.id.textExerciseDetail_Action);

            final TextView textExerciseDetail_TipsTitle = (TextView)findViewById(R.id.textExerciseDetail_TipsTitle);
            final TextView textExerciseDetail_Tips = (TextView)findViewById(R.id.textExerciseDetail_Tips);

            final TextView textExerciseDetail_RepeatTitle = (TextView)findViewById(R.id.textExerciseDetail_RepeatTitle);
            final TextView textExerciseDetail_Repeat = (TextView)findViewById(R.id.textExerciseDetail_Repeat);

            // The font is loaded from assets and applied only to the section titles.
            Typeface tf = Typeface.createFromAsset(getAssets(), "ostrich-regular.ttf");
            textExerciseDetail_BenefitTitle.setTypeface(tf);
            textExerciseDetail_StartPositionTitle.setTypeface(tf);
            textExerciseDetail_ActionTitle.setTypeface(tf);
            textExerciseDetail_TipsTitle.setTypeface(tf);
            textExerciseDetail_RepeatTitle.setTypeface(tf);

            textExerciseDetail_Benefit.setText(exercise.benefit);
            textExerciseDetail_StartPosition.setText(exercise.startPosition);
            textExerciseDetail_Action.setText(exercise.action);
            textExerciseDetail_Tips.setText(exercise.tips);
            textExerciseDetail_Repeat.setText(exercise.repeatText);

            // benefit section is always hidden
            textExerciseDetail_BenefitTitle.setVisibility(View.GONE);
            textExerciseDetail_Benefit.setVisibility(View.GONE);

            // An empty section hides both its text and its title.
            if (exercise.startPosition.equals("")) {
                textExerciseDetail_StartPositionTitle.setVisibility(View.GONE);
                textExerciseDetail_StartPosition.setVisibility(View.GONE);
            }
            if (exercise.action.equals("")) {
                textExerciseDetail_ActionTitle.setVisibility(View.GONE);
                textExerciseDetail_Action.setVisibility(View.GONE);
            }
            if (exercise.tips.equals("")) {
                textExerciseDetail_TipsTitle.setVisibility(View.GONE);
                textExerciseDetail_Tips.setVisibility(View.GONE);
            }
            if (exercise.repeatText.equals("")) {
                textExerciseDetail_RepeatTitle.setVisibility(View.GONE);
                textExerciseDetail_Repeat.setVisibility(View.GONE);
            }

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.day_count, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDayCount.setAdapter(adapter);
        // Repeat values start at 1 and spinner positions at 0, so repeat 3 selects position 2.
        // onItemSelected reverses this mapping.
        spinnerDayCount.setSelection(exercise.repeat - 1);

        ArrayAdapter.createFromResource(this, R.array.start_time, android.R.layout.simple_spinner_item);

            // Build to display an image ...

            try {
                // The image is resolved by the drawable name in exercise.image. Any failure leaves
                // the view without an image.
                ImageView imgView = (ImageView) findViewById(R.id.imageExerciseDetail_Image);
                String uri = "drawable/" + exercise.image;
                int imageResource = getResources().getIdentifier(uri, "drawable", getPackageName());
                Drawable image = getResources().getDrawable(imageResource);
                imgView.setImageDrawable(image);
            } catch (Exception ex) {
                //...add this here so if the images fail entirely, the app won't crash
            }
            // Runs only after the exercise has been set up.
            displayMarketingMessages();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View v, int index, long id) {
        // Only the count spinner is handled; selections from any other spinner are ignored.
        switch(spinner.getId()) {
            case R.id.exerciseDetail_CountSpinner :
                // Position 1 gives repeat 2, which Exercise.setAlarm schedules hourly.
                exercise.setRepeat(index + 1);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * The exercise ID, as a string, is the fragment's tag. The activity implements
     * OnTimeSetListener, and the chosen time is handled in onTimeSet.
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), String.valueOf(exercise.ID));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Do something with the time chosen by the user
        if (exercise != null) {

            // A rejected time leaves the stored start time and the button text unchanged.
            boolean canSetNewTime = true;

            // A time on the hour may be up to the last reminder hour. With minutes, the hour must be
            // below it, e.g. with 20: 20:00 passes, 20:15 and 21:00 are rejected.
            if (minute != 0 || hourOfDay > MyApplication.LAST_REMINDER_HOUR())
            {
                if (hourOfDay >= MyApplication.LAST_REMINDER_HOUR()){
                    // The limit hour is zero-padded in the message, so 8 shows as "08:00. " before
                    // the settings hint.
                    popBurntToast(getResources().getString(R.string.textMessageTimeBeyondLatestSetting) + " "
                                          + String.format("%02d", MyApplication.LAST_REMINDER_HOUR())
                                  + ":00. " +  getResources().getString(R.string.textPleaseCheckSettings));
                    canSetNewTime = false;
                }
            }

            if (canSetNewTime) {
                exercise.setStartTime(hourOfDay, minute);

                // The button is refreshed from the exercise fields, so it shows exactly what was
                // stored.
                final Button btnStartTimeSet = (Button) findViewById(R.id.exerciseDetail_StartTimeSet);
                btnStartTimeSet.setText(String.valueOf(exercise.startTimeHour) + ":" + String.format("%02d", exercise.startTimeMinute));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button starts MainActivity with CLEAR_TOP, so an existing MainActivity comes to
        // the front and the activities above it are cleared. This one is then finished. Other
        // items go to the base class.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent parentActivityIntent = new Intent(this, MainActivity.class);
                parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(parentActivityIntent);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * An empty message shows no toast. It runs once per creation, after the views are set up.
     */
    private void displayMarketingMessages(){

        String message = MyApplication.returnMarketingMessages();
        if (message.length() > 0) {
            popBurntToast(message);
        }
    }

}

/*
 * Builds the time dialog from the exercise's saved start time, reloading it from stored settings
 * each time the dialog is created.
 */
package com.seltenix.backpainexercises.ui.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.seltenix.backpainexercises.Exercise;
import com.seltenix.backpainexercises.Exercises;

/**
 * Time picker for an exercise's start time. The fragment's tag is the exercise ID; the chosen
 * time goes to the activity, which implements TimePickerDialog.OnTimeSetListener.
 */
public class TimePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The tag must be a numeric exercise ID, or parseInt throws. The exercise is read fresh,
        // so a time saved earlier shows the next time the dialog opens.
        Exercise exercise = new Exercises(getActivity()).getByID(Integer.parseInt(getTag()));
        // The hosting activity must implement OnTimeSetListener, or this cast throws.
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(),
                exercise.startTimeHour, exercise.startTimeMinute, DateFormat.is24HourFormat(getActivity()));
    }
}

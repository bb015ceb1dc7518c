/*
 * Base for the app's screens. It loads the exercise list into exs in onCreate and offers short and
 * long toasts and a Navigator bound to the current activity.
 */
package com.seltenix.backpainexercises.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.seltenix.backpainexercises.Exercises;

/**
 * Base of the app's screens: the exercises from res/raw/exercises, toasts and navigation.
 */
public abstract class BlundellActivity extends Activity {

    protected Exercises exs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before they touch exs, which is null until this
        // line.
        exs = new Exercises(this);
    }

    protected void popToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void popBurntToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected Navigator navigate() {
        // Returns a new Navigator on every call; it holds only this activity.
        return new Navigator(this);
    }
}

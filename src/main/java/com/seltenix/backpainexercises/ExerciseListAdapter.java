/*
 * Builds one list row per Exercise: the lowercased name and benefit, the start time, a repeat
 * description chosen from repeat, the enabled toggle, and a thumbnail dimmed when disabled. Each
 * call inflates a fresh row and does not reuse convertView. The toggle's listener writes through
 * exercise.setEnabled, which stores the value and reschedules. It then changes the thumbnail's
 * alpha, finding the thumbnail from the toggle's grandparent view.
 */
package com.seltenix.backpainexercises;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltenix.backpainexercises.util.MyApplication;

import java.util.ArrayList;

public class ExerciseListAdapter extends ArrayAdapter<Exercise>
{
    private static final String THUMB_SUFFIX = "";
    private LayoutInflater inflater;
    private int resource;
    /**
     * Kept for resource lookups when resolving the thumbnail drawable by name.
     */
    private Context contextSaved;

    public ExerciseListAdapter(Context context, int textViewResourceId, ArrayList<Exercise> objects)
    {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        this.resource = textViewResourceId;
        contextSaved = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rowView;
        // Inflated without a parent and without convertView, so every call builds a new row with
        // no listener left over from another item.
        rowView = (RelativeLayout)inflater.inflate(resource, null);

        // Final so the toggle listener below can capture it.
        final Exercise exercise = getItem(position);

        TextView txtExerciseTitle = (TextView)rowView.findViewById(R.id.exercise_title);
        TextView txtExerciseDesc = (TextView)rowView.findViewById(R.id.exercise_desc);
        TextView txtExerciseRepeatCount = (TextView)rowView.findViewById(R.id.exercise_repeat_count);
        ToggleButton toggleExercise = (ToggleButton) rowView.findViewById(R.id.toggleExercise);
        TextView txtExerciseClockTime = (TextView)rowView.findViewById(R.id.alarm_clock_time);


        txtExerciseTitle.setText(exercise.name.toLowerCase());
        txtExerciseDesc.setText("(" + exercise.benefit.toLowerCase() + ")");
        txtExerciseClockTime.setText(String.valueOf(exercise.startTimeHour) + ":" + String.format("%02d", exercise.startTimeMinute) );
        toggleExercise.setChecked(exercise.enabled);

        // Matches the steps in Exercise.setAlarm: 2 is hourly, 3 every 2 hours, 4 every 3 hours,
        // and any other value once a day.
        switch (exercise.repeat){
            // this needs updating for culture !!!!!!
            case 2 : txtExerciseRepeatCount.setText(MyApplication.getAppContext().getString(R.string.exercise_list_repeat_prefix_every_hour));
                break;
            case 3 : txtExerciseRepeatCount.setText(MyApplication.getAppContext().getString(R.string.exercise_list_repeat_prefix_every) + " 2 " + MyApplication.getAppContext().getString(R.string.word_for_hours));
                break;
            case 4 : txtExerciseRepeatCount.setText(MyApplication.getAppContext().getString(R.string.exercise_list_repeat_prefix_every) + " 3 " + MyApplication.getAppContext().getString(R.string.word_for_hours));
                break;
            default:
                txtExerciseRepeatCount.setText(MyApplication.getAppContext().getString(R.string.exercise_list_repeat_prefix_aday));
                break;
        }

        try {
            ImageView imgView = (ImageView) rowView.findViewById(R.id.exercise_image_thumb);
            String uri = "drawable/" + exercise.image + THUMB_SUFFIX;
            int imageResource = contextSaved.getResources().getIdentifier(uri, "drawable", contextSaved.getPackageName());
            Drawable image = contextSaved.getResources().getDrawable(imageResource);
            imgView.setImageDrawable(image);
            if (exercise.enabled) {
                // Alpha ranges from 0 to 255: 255 is fully opaque, and 60 dims the thumbnail of a
                // disabled exercise.
                imgView.setImageAlpha(255);
            } else {
                imgView.setImageAlpha(60);
            }
        }
        catch (Exception ex)
        {
            //...add this here so if the images fail entirely, the app won't crash
        }

        // Attached after setChecked, so setting the initial state does not call setEnabled.
        toggleExercise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                exercise.setEnabled(isChecked);
                try {
                    // setEnabled has already run by this point, so if this lookup or cast fails,
                    // only the alpha change is skipped.
                    View pView = (View) buttonView.getParent().getParent();
                    ImageView imgView = (ImageView) pView.findViewById(R.id.exercise_image_thumb);
                    if (isChecked) {
                        imgView.setImageAlpha(255);
                    } else {
                        imgView.setImageAlpha(60);
                    }
                }
                catch (Exception ex){
                    //...add this here so if the images fail entirely, the app won't crash
                }
            }
        });
        return rowView;
    }

}

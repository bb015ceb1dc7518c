/*
 * Drives the exercise detail screen in Robolectric: opening it from the list, saving the repeat
 * choice and start time, rescheduling alarms, and the rotating marketing toasts. Saved values are
 * read back under the keys the app writes, such as exercise_KneeToChestPull_starthour. Alarm times
 * are compared as sorted text. Helpers open the screen for an ID the same way the list does, and
 * they run the main looper wherever spinner, dialog or toast work is posted.
 */
package com.seltenix.backpainexercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltenix.backpainexercises.util.SettingsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExerciseDetailTest extends AppTest {

    private ExerciseDetailActivity open(int exerciseId) {
        // The same extra the list sets in onItemClick.
        Intent intent = new Intent(context, ExerciseDetailActivity.class).putExtra("ExerciseID", exerciseId);
        return Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
    }

    private int visibility(ExerciseDetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    private List<String> alarmTimes(int exerciseId) {
        List<String> times = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (ScheduledAlarm alarm : alarmsFor(exerciseId)) {
            calendar.setTimeInMillis(alarm.triggerAtTime);
            // Hours and minutes are not padded, so 9:00 reads "9:0".
            times.add(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        }
        // This is text order, not time order: "15:0" sorts before "9:0", which is why the expected
        // lists end with the morning time.
        times.sort(null);
        return times;
    }

    @Test
    public void tappedRowOpensDetailWithEmptySectionsHiddenAndUpReturns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lstExercises);
        // Position 5 is the sixth row, which carries exercise ID 6.
        list.performItemClick(null, 5, 5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(6, intent.getIntExtra("ExerciseID", 0));

        ExerciseDetailActivity detail = Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
        assertEquals("Seated Back Stretch", detail.getTitle().toString());
        assertEquals("Sit on a firm chair with your feet flat on the floor.",
                ((TextView) detail.findViewById(R.id.textExerciseDetail_StartPosition)).getText().toString());
        // Sections whose text is empty in the data are set to GONE, so here only the action
        // section shows.
        assertEquals(View.VISIBLE, visibility(detail, R.id.textExerciseDetail_ActionTitle));
        assertEquals(View.GONE, visibility(detail, R.id.textExerciseDetail_BenefitTitle));
        assertEquals(View.GONE, visibility(detail, R.id.textExerciseDetail_TipsTitle));
        assertEquals(View.GONE, visibility(detail, R.id.textExerciseDetail_Tips));
        assertEquals(View.GONE, visibility(detail, R.id.textExerciseDetail_RepeatTitle));
        assertEquals(View.GONE, visibility(detail, R.id.textExerciseDetail_Repeat));
        assertNotNull(((ImageView) detail.findViewById(R.id.imageExerciseDetail_Image)).getDrawable());
        assertTrue(((ToggleButton) detail.findViewById(R.id.toggleExercise)).isChecked());

        // The action bar offers Up; pressing it must start the list and finish the detail screen.
        assertTrue((detail.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void repeatChoiceIsSavedRescheduledAndListed() {
        // Spinner position 2 stores repeat code 3, one above the position, which means "every 2
        // hours".
        ExerciseDetailActivity detail = open(1);
        ((Spinner) detail.findViewById(R.id.exerciseDetail_CountSpinner)).setSelection(2);
        // Lets the posted selection callback run before the stored value is read.
        ShadowLooper.idleMainLooper();
        assertEquals(3, prefs().getInt("exercise_BackExtensions_repeat", 0));
        // Starting at 9:00 and stepping two hours up to the default last hour of 16:00 gives 9,
        // 11, 13 and 15; 17 would pass the limit.
        assertEquals(List.of("11:0", "13:0", "15:0", "9:0"), alarmTimes(1));

        // A freshly built list reads the saved repeat, so the row text changes as well.
        ListView list = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lstExercises);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("every 2 hours", ((TextView) row.findViewById(R.id.exercise_repeat_count)).getText().toString());
    }

    /** Picks a time in the dialog and returns the time it opened at. */
    private String pickTime(ExerciseDetailActivity detail, int hour, int minute) {
        // The click shows the time picker; idling lets the dialog appear before it is fetched.
        detail.findViewById(R.id.exerciseDetail_StartTimeSet).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Read before updateTime, so this is the time the dialog opened at, which is the stored
        // start time.
        String opened = shadowOf(dialog).getHourOfDay() + ":" + shadowOf(dialog).getMinute();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the time-set handling finish before anything is checked.
        ShadowLooper.idleMainLooper();
        return opened;
    }

    @Test
    public void startTimeIsSavedAndRescheduledButRefusedAfterLastHour() {
        ExerciseDetailActivity detail = open(3);
        // Exercise 3 starts at 10:00. The new 10:30 is saved, and since the exercise repeats once
        // a day it gets one alarm.
        assertEquals("10:0", pickTime(detail, 10, 30));
        assertEquals(10, prefs().getInt("exercise_KneeToChestPull_starthour", 0));
        assertEquals(30, prefs().getInt("exercise_KneeToChestPull_startminute", 0));
        assertEquals("10:30", ((Button) detail.findViewById(R.id.exerciseDetail_StartTimeSet)).getText().toString());
        assertEquals(List.of("10:30"), alarmTimes(3));

        // The dialog reopens at the saved 10:30. 16:15 is after the 16:00 limit, so the toast
        // names the limit and nothing is saved.
        assertEquals("10:30", pickTime(detail, 16, 15));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.textMessageTimeBeyondLatestSetting) + " 16:00."));
        assertEquals(10, prefs().getInt("exercise_KneeToChestPull_starthour", 0));
        assertEquals("10:30", ((Button) detail.findViewById(R.id.exerciseDetail_StartTimeSet)).getText().toString());

        // 18:00 is also past the limit, so both the stored hour and the alarms stay at 10:30.
        pickTime(detail, 18, 0);
        assertEquals(10, prefs().getInt("exercise_KneeToChestPull_starthour", 0));
        assertEquals(List.of("10:30"), alarmTimes(3));
    }

    @Test
    public void setAlarmSchedulesEachStepToLastHourAndCancelsOldOnes() {
        // The last hour of 20 is written before the calls below, which read it when they schedule.
        prefs().edit().putString("pref_latest_reminder_hour", "20").commit();
        Exercise kneeRoll = new Exercises(context).getByID(2);
        kneeRoll.setRepeat(3);
        // Knee Roll starts at 9:30, and code 3 steps two hours. That gives 9:30 through 19:30;
        // 21:30 is after 20.
        assertEquals(List.of("11:30", "13:30", "15:30", "17:30", "19:30", "9:30"), alarmTimes(2));
        // Lowering the repeat cancels the five later alarms instead of leaving them in place.
        kneeRoll.setRepeat(1);
        assertEquals(List.of("9:30"), alarmTimes(2));
        // Disabling the exercise removes even the daily alarm.
        kneeRoll.setEnabled(false);
        assertEquals(List.of(), alarmTimes(2));
    }

    private String toastOnOpening() {
        // Cleared so a toast from an earlier opening cannot be mistaken for this one.
        ShadowToast.reset();
        open(4);
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private void twelveHoursPass() {
        // Sets the last-shown time 13 hours back, past the twelve-hour gap.
        prefs().edit().putLong("LastMessageShownMills", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
    }

    @Test
    public void marketingMessagesShowInTurnAtMostEveryTwelveHours() {
        assertEquals(context.getString(R.string.Message1), toastOnOpening());
        // Within twelve hours of Message1, no toast shows.
        assertNull(toastOnOpening());
        twelveHoursPass();
        assertEquals(context.getString(R.string.Message2), toastOnOpening());
        twelveHoursPass();
        assertEquals(context.getString(R.string.Message3), toastOnOpening());
        twelveHoursPass();
        // After Message3, opening shows nothing even when twelve hours have passed.
        assertNull(toastOnOpening());
    }

    @Test
    public void premiumSkipsTheUpgradeMessage() {
        // Premium users skip Message1: its turn shows nothing, and the next turn still brings
        // Message2.
        new SettingsInterface(context).setPremiumUpgrade(true);
        assertNull(toastOnOpening());
        twelveHoursPass();
        assertEquals(context.getString(R.string.Message2), toastOnOpening());
    }
}

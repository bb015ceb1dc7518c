/*
 * Fires the reminder alarm for Back Extensions and checks which notification is posted under the
 * trial, weekend, last-hour and expired-trial rules. It then follows notifications and checks the
 * about screen's trial text. remind schedules the alarm first and writes the reminder settings
 * afterwards; those settings still decide the outcome because they are read when the alarm fires.
 * Install time decides the trial state: freshInstall starts a trial, and a test that skips it sees
 * the trial as over.
 */
package com.seltenix.backpainexercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltenix.backpainexercises.util.SettingsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class RemindersAndAboutTest extends AppTest {

    /** Schedules Back Extensions as the app does and fires its alarm; returns what was posted. */
    private Notification remind(boolean weekendReminders, String latestHour) {
        new Exercises(context).getByID(1).setAlarm();
        prefs().edit().putBoolean("pref_weekend_reminder", weekendReminders)
                .putString("pref_latest_reminder_hour", latestHour).commit();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Cleared so a notification from an earlier call cannot count for this one.
        manager.cancelAll();
        try {
            // Sends the first alarm's PendingIntent, as the alarm manager would.
            alarmsFor(1).get(0).operation.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent means the alarm was not usable, so the test fails.
            throw new AssertionError(e);
        }
        // Runs the broadcast delivery so the notification is posted before it is read.
        ShadowLooper.idleMainLooper();
        // Null when nothing was posted under ID 1.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void alarmPostsTheExerciseNotificationDuringTrial() {
        freshInstall();
        // A last hour of "24" places any time of day before the limit.
        Notification notification = remind(true, "24");
        assertEquals(context.getString(R.string.text_notification_title), shadowOf(notification).getContentTitle());
        assertEquals("Back Extensions", shadowOf(notification).getContentText());
        // The tap target carries the exercise ID under its own extra key.
        assertEquals(1, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("ExerciseID_ForNotification", 0));
    }

    @Test
    public void noReminderOnWeekendsUnlessEnabledNorAfterLastHour() {
        freshInstall();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        // The outcome depends on today's date: with weekend reminders off, a notification shows
        // only on a weekday.
        assertEquals(!weekend, remind(false, "24") != null);
        // A last hour of -1 is before any time, so nothing is posted.
        assertNull(remind(true, "-1"));
    }

    @Test
    public void expiredTrialGetsTheUpgradeNoticeOnceADay() {
        Notification notice = remind(true, "24");
        // Without freshInstall the trial is over, so the alarm posts an upgrade notice instead of
        // the exercise.
        assertEquals(context.getString(R.string.text_expired_notification_text), shadowOf(notice).getContentText());
        // -1 marks the notice as the upgrade case for NotificationReceiverActivity.
        assertEquals(-1, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("ExerciseID_ForNotification", 0));
        // A second alarm the same day posts nothing.
        assertNull(remind(true, "24"));
    }

    private ActivityController<NotificationReceiverActivity> follow(int exerciseId) {
        Intent intent = new Intent(context, NotificationReceiverActivity.class).putExtra("ExerciseID_ForNotification", exerciseId);
        return Robolectric.buildActivity(NotificationReceiverActivity.class, intent).setup();
    }

    @Test
    public void notificationOpensDetailOrPurchaseOrWarns() {
        // A real ID opens the detail screen and passes the ID on under "ExerciseID".
        Intent detail = shadowOf(follow(2).get()).getNextStartedActivity();
        assertEquals(ExerciseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("ExerciseID", 0));
        // -1 opens the purchase screen for a result.
        Intent purchase = shadowOf(follow(-1).get()).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseUpgradeActivity.class.getName(), purchase.getComponent().getClassName());
        // 0, the value read when the ID is missing, only shows an error toast.
        follow(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Error: no exercise ID detected. Please report to developer", ShadowToast.getTextOfLatestToast());
    }

    private String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTrialOpensPurchaseAndRefreshesOnResume() {
        freshInstall();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class, menuOpens(R.id.menu_action_about, AboutActivity.class)).setup();
        AboutActivity about = controller.get();
        assertEquals("Version 1.0", text(about, R.id.txtAppVersion));
        // A fresh install shows five days left and hides the premium message.
        assertEquals("Free trial: 5 days left. Tap here to upgrade.", text(about, R.id.txtTrialMessage));
        assertEquals(View.GONE, about.findViewById(R.id.txtPremiumVersionMessage).getVisibility());
        about.findViewById(R.id.trialMessage_Layout).performClick();
        assertEquals(PurchaseUpgradeActivity.class.getName(),
                shadowOf(about).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Stored while the screen is open; the pause and resume make it read the state again.
        new SettingsInterface(context).setPremiumUpgrade(true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, about.findViewById(R.id.txtPremiumVersionMessage).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.trialMessage_Layout).getVisibility());
    }

    @Test
    public void trialTextCountsDaysLeftThenExpires() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 49 * 3600 * 1000L;
        assertEquals("Free trial: 3 days left. Tap here to upgrade.",
                text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.txtTrialMessage));
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = 0;
        assertEquals(context.getString(R.string.textTrialExpiredMessage),
                text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.txtTrialMessage));
    }
}

/*
 * Models one exercise: its display texts and image name, plus reminder settings (enabled, start
 * time, repeat mode) stored per exercise through SettingsInterface under keys built from the name.
 * The constructor takes defaults and replaces each one that has a stored value. Every setter
 * writes the preference, updates the field, then calls setAlarm. setAlarm passes false to MyAlarm
 * for instances 1 to 24, then passes true for each reminder time from the start up to the last
 * reminder hour. ShowNotification posts the reminder, or a trial-expired notice for non-premium
 * users whose trial has ended.
 */
package com.seltenix.backpainexercises;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltenix.backpainexercises.util.MyAlarm;
import com.seltenix.backpainexercises.util.MyApplication;
import com.seltenix.backpainexercises.util.SettingsInterface;

public class Exercise {

    public Exercise(Context context, int parID, String parName, String parBenefit, String parStartPosition, String parAction, String parTips, String parRepeatText, int parRepeatNumber, String parImage, String parSource, int parStartTimeHour, int parStartTimeMinute, int parRepeat, boolean parEnabled) {
        ID = parID;
        name = parName;
        benefit = parBenefit;
        startPosition = parStartPosition;
        action = parAction;
        tips = parTips;
        repeatText = parRepeatText;
        repeatNumber = parRepeatNumber;
        image = parImage;
        source = parSource;

        startTimeHour = parStartTimeHour;
        startTimeMinute = parStartTimeMinute;
        repeat = parRepeat;
        enabled = parEnabled;

        // This must be set before the preference reads below, and those reads use parameterName,
        // which needs name already assigned.
        settingsInterface = new SettingsInterface(context);

        // stored preferences override the defaults passed in
        enabled = settingsInterface.getBoolValue(parameterName() + PREF_ENABLED_SUFFIX, enabled);
        startTimeHour = settingsInterface.getIntValue(parameterName() + PREF_STARTHOUR_SUFFIX, startTimeHour);
        startTimeMinute = settingsInterface.getIntValue(parameterName() + PREF_STARTMINUTE_SUFFIX, startTimeMinute);
        repeat = settingsInterface.getIntValue(parameterName() + PREF_REPEAT_SUFFIX, repeat);
    }
    /**
     * Field initializers run before the constructor body, so this true is always replaced by the
     * constructor's value.
     */
    public boolean enabled = true;
    public int ID;
    public String name;
    public String benefit;
    public String startPosition;
    public String action;
    public String tips;
    public String repeatText;
    public int repeatNumber;
    public String image;
    public String source;
    public int startTimeHour;
    public int startTimeMinute;
    public int repeat;

    // Preferences
    SettingsInterface settingsInterface;
    /**
     * Being instance initializers, these key parts are already set when the constructor builds
     * preference keys.
     */
    private String PREF_NAME_PREFIX = "exercise_";
    private String PREF_ENABLED_SUFFIX = "_enabled";
    private String PREF_STARTHOUR_SUFFIX = "_starthour";
    private String PREF_STARTMINUTE_SUFFIX = "_startminute";
    private String PREF_REPEAT_SUFFIX = "_repeat";

    /**
     * Spaces are removed from the name, so "Knee Hug" gives "exercise_KneeHug" and an enabled key
     * of "exercise_KneeHug_enabled". Names that differ only by spaces share keys.
     */
    private String parameterName(){
        return PREF_NAME_PREFIX + name.replace(" ", "");
    }

    /**
     * The preference is written first, then the field, and setAlarm runs last because it reads the
     * updated field.
     */
    public void setEnabled(boolean parEnabled) {
        settingsInterface.setBoolValue(parameterName() + PREF_ENABLED_SUFFIX, parEnabled);
        enabled = parEnabled;
        setAlarm();
    }

    public void setStartTime(int parStartTimeHour, int parStartTimeMinute) {
        settingsInterface.setIntValue(parameterName() + PREF_STARTHOUR_SUFFIX, parStartTimeHour);
        settingsInterface.setIntValue(parameterName() + PREF_STARTMINUTE_SUFFIX, parStartTimeMinute);
        startTimeHour = parStartTimeHour;
        startTimeMinute = parStartTimeMinute;
        setAlarm();
    }

    public void setRepeat(int parRepeatCount) {
        settingsInterface.setIntValue(parameterName() + PREF_REPEAT_SUFFIX, parRepeatCount);
        repeat = parRepeatCount;
        setAlarm();
    }

    protected void onDestroy(){
        settingsInterface = null;
    }


    /**
     * With an active trial or premium, it shows the exercise name with icons named after image.
     * Otherwise it shows the expired text with launcher icons and passes -1 as the ID extra. The
     * notification is posted under ID, so a new one replaces the previous notification for the
     * same exercise.
     */
    public void ShowNotification(Context context)
    {
        int exerciseID_ForNotification = ID;
        String uri_small = "drawable/ic_stat_notify_" + image;
        String uri_large = "drawable/ic_notify_large_" + image;

        String notificationTitle = MyApplication.getAppContext().getResources().getString(R.string.text_notification_title);
        String notificationText = name;

        // trial expired and not premium
        if (!MyApplication.isPremium() && MyApplication.freeTrialDaysLeft() <= 0) {
            notificationTitle = MyApplication.getAppContext().getResources().getString(R.string.text_expired_notification_title) + " " + MyApplication.getAppContext().getResources().getString(R.string.app_name);
            notificationText = MyApplication.getAppContext().getResources().getString(R.string.text_expired_notification_text);
            uri_small = "drawable/ic_launcher_notify";
            uri_large = "drawable/ic_launcher";
            exerciseID_ForNotification = -1;
        }

        Intent intent = new Intent(context, NotificationReceiverActivity.class);
        intent.putExtra("ExerciseID_ForNotification", exerciseID_ForNotification);
        // The request code is the exercise ID, or -1 when expired, so each exercise gets its own
        // PendingIntent while all expired notices share one.
        PendingIntent pIntent = PendingIntent.getActivity(context, exerciseID_ForNotification, intent, 0);

        // Icons are resolved by name at runtime: image "stretch" looks up drawable
        // ic_notify_large_stretch and ic_stat_notify_stretch.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(uri_large, "drawable", context.getPackageName()));
        int imageResource = context.getResources().getIdentifier(uri_small, "drawable", context.getPackageName());

        Notification noti = new Notification.Builder(context)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText).setSmallIcon(imageResource)
                .setLargeIcon(bm)
                .setContentIntent(pIntent).build();

        // Sound and vibration are added as default bits after build, following the app's reminder
        // settings.
        if (MyApplication.REMINDER_SOUND()) {
            noti.defaults |= Notification.DEFAULT_SOUND;
        }
        if (MyApplication.REMINDER_VIBRATE()) {
            noti.defaults |= Notification.DEFAULT_VIBRATE;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // hide the notification after its selected
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(ID, noti);
    }

    /**
     * When disabled, the loop below still runs but nothing is scheduled afterwards. When the start
     * time is later than the last reminder hour, the for loop makes no alarms.
     */
    public void setAlarm() {

        // cancel all existing alarm instances for this exercise
        for(int i = 1; i <= 24 ;i++) {
            new MyAlarm(MyApplication.getAppContext(), 0, 0, ID, i, false);
        }

        if (enabled) {

            // The default of one day in minutes means only the start time falls within the day, so
            // repeat 1 or any unknown value gives one reminder.
            int increment = 60*24;

            switch (repeat){ // repeat setting -> minutes between reminders
                case 2 : increment = 60 ;
                    break;
                case 3 : increment = 60*2;
                    break;
                case 4 : increment = 60*3;
                    break;
            }

            // Times are handled as minutes since midnight. Example: repeat 3, start 9:30 and last
            // hour 20 give startTime 570, endTime 1200 and step 120. That yields instances 1 to 6
            // at 9:30, 11:30, 13:30, 15:30, 17:30 and 19:30.
            int startTime = (startTimeHour * 60) + startTimeMinute;
            int endTime = MyApplication.LAST_REMINDER_HOUR()*60;

            int instance = 1;
            for ( int i = startTime; i <= endTime ; i += increment){
                // Integer division gives the hour, and the remainder passed next is the minute, so
                // 690 becomes 11:30.
                int calculatedHour = i / 60;
                new MyAlarm(MyApplication.getAppContext(), calculatedHour, i - (calculatedHour * 60), ID, instance, true);
                instance++;
            }
        }

    }
}

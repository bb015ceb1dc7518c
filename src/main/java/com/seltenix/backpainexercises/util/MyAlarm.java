/*
 * Schedules or cancels a daily repeating wake-up alarm for one exercise reminder, and handles the
 * broadcast when that alarm fires. The constructor with arguments is used for its side effect
 * alone. It works out the next time the given hour and minute occur, builds a PendingIntent keyed
 * by a per-exercise code, and registers it with AlarmManager or cancels it. The system creates the
 * receiver through the empty constructor. onReceive then reads the exercise ID back from the
 * bundle and uses the weekend, end-hour and trial checks in MyApplication to decide whether to
 * show the exercise notification and a toast.
 */
package com.seltenix.backpainexercises.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.seltenix.backpainexercises.Exercise;
import com.seltenix.backpainexercises.Exercises;

import java.util.Calendar;

public class MyAlarm extends BroadcastReceiver
{	
	//String for extra bundle
	private final String REMINDER_BUNDLE="MyReminderBundle";
	
    //setAlarm
	//@exerciseID the ID of the exercise this alarm applies to
	//@exercInst for exercises that have multiple instances an offset from the exerciseID is supplied 
	//to allow each instance to creaet a unique alarm.
	//@Flag Set(true) or Cancel (false)
	public MyAlarm(Context thisContext, int alarmHours, int alarmMins, int exerciseID,int exercInst, boolean setAlarm)
	{
		// The code combines ID and instance, so exercise 3 with instance 2 gives 302. Codes stay
		// distinct only while exercInst is between 0 and 99. The same code is used as both request
		// code and action, so set and cancel calls for the same pair address the same alarm.
		int alarmCode=100*exerciseID+exercInst;
		
		Bundle reminderBundle=new Bundle();
		reminderBundle.putInt("ID", exerciseID);
				
		
		Calendar timeCurrent = Calendar.getInstance();
		timeCurrent.setTimeInMillis(System.currentTimeMillis());
		
		Calendar timeProposed = Calendar.getInstance();
		// Today's date at the requested hour and minute, with seconds set to zero.
		timeProposed.set(timeCurrent.get(Calendar.YEAR), timeCurrent.get(Calendar.MONTH), timeCurrent.get(Calendar.DATE), alarmHours, alarmMins,0);
		
		//If we've missed the hour, set the alarm for the next day
		if (timeCurrent.getTimeInMillis()>=timeProposed.getTimeInMillis())
		{
			// Example: at 14:30, asking for 09:00 finds today's 09:00 already past, so the date
			// moves on a day and the first firing is tomorrow at 09:00. An exact match also moves
			// to tomorrow.
			timeCurrent.add(Calendar.HOUR, 24);
			timeProposed.set(timeCurrent.get(Calendar.YEAR), timeCurrent.get(Calendar.MONTH), timeCurrent.get(Calendar.DATE), alarmHours, alarmMins,0);
		}	
			
		AlarmManager alarmMgr = (AlarmManager)thisContext.getSystemService(Context.ALARM_SERVICE);
		
	    Intent intent = new Intent(thisContext, MyAlarm.class);
	    
	    intent.putExtra(REMINDER_BUNDLE,  reminderBundle);
	    // PendingIntent matching compares the action but not the extras, so a distinct action
	    // keeps each code's alarm separate.
	    intent.setAction( String.valueOf(alarmCode) );
	    
	    // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras. Setting the
	    // same code again therefore replaces the earlier alarm, and cancel only reaches an alarm
	    // created with the same exercise ID and instance.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(thisContext, alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    if (setAlarm)
	    	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, timeProposed.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	    else
	    	alarmMgr.cancel(pendingIntent);
	}
	
	//Required constructor
	
	public MyAlarm()
	{
		
	}
	
	
	@Override
	public void onReceive(Context context,Intent intent) 
	{
		// The bundle key must match the one used when scheduling. A missing ID reads as 0, which
		// is treated as no exercise.
		Bundle receivedBundle=intent.getBundleExtra(REMINDER_BUNDLE);
		int exerciseID=receivedBundle.getInt("ID",0);
		if (exerciseID>0)
		{
			Exercises thisExercises = new Exercises(MyApplication.getAppContext());
			Exercise thisExercise=thisExercises.getByID(exerciseID);
			if (thisExercise!=null)
			{
				// The weekend test runs first. Because of the else-if, the end-hour test only runs
				// when the weekend rule has not already blocked the reminder.
				boolean isReminderRequired = true;
				//No reminders on the weekend unless weekend reminders are enabled
				if (!MyApplication.isWeekendReminder() & MyApplication.isWeekend())
				{
					isReminderRequired = false;
				}
				//Do not remind after the allowed end time
				else if (!MyApplication.isTimeNowWithinAllowedRange())         
				{					
					isReminderRequired = false;
				}
				if (isReminderRequired)
				{	
					
					// Expired means not premium and zero or fewer trial days left. For example, an
					// install 6 days ago gives 5 - 6 = -1, which counts as expired. The
					// non-short-circuit & always evaluates both calls.
					boolean isExpired = !MyApplication.isPremium() & (MyApplication.freeTrialDaysLeft()
							<=0);
					
					// hasUpgradeReminderBeenShownToday both tests the day and records it. After
					// the trial ends, only the first allowed firing on a given calendar day shows
					// anything.
					if (isExpired)
					{
						//Show upgrade message once a day if required						
						if (!MyApplication.hasUpgradeReminderBeenShownToday() )
						{
								thisExercise.ShowNotification(MyApplication.getAppContext());
								Toast.makeText(context, "Time for an exercise", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{	
						// Premium users and users still in their trial get a notification on every
						// allowed firing.
						thisExercise.ShowNotification(MyApplication.getAppContext());
						Toast.makeText(context, "Time for an exercise", Toast.LENGTH_SHORT).show();
					}
				}
			}		
		}

	}
	
}

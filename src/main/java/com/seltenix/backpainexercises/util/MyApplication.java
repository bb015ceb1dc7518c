/*
 * Keeps the application context in a static field and offers static helpers that the reminder code
 * queries for settings and timing. onCreate must have run before any helper is called, since every
 * helper reaches preferences or the package manager through getAppContext(). Several helpers also
 * write state as they report it. isFirstRun, hasUpgradeReminderBeenShownToday and
 * returnMarketingMessages persist what they return, and the vibrate and sound checks update
 * in-memory timestamps. Calling them twice can therefore give different answers.
 */
package com.seltenix.backpainexercises.util;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.seltenix.backpainexercises.R;

import java.util.Calendar;

public class MyApplication extends Application
{
	private static Context context;
	public static final long MILLIS_FOR_24_HOURS = 86400000l;
	private static final int FREE_TRIAL_DURATION=5;
	/**
	 * Minimum gap of 10 s between two vibrations, or two sounds, that are reported as allowed.
	 */
	private static final long alarmDelayMillis=10000L;

	/**
	 * These timestamps live in memory only, so throttling starts fresh each time the process
	 * starts.
	 */
	private static long lastVibrationMillis=0L;
	private static long lastSoundMillis=0L;
	
	
    @Override
    public void onCreate() {
        super.onCreate();
        
        context = getApplicationContext();
    }

    public static Context getAppContext() {
    	
        return MyApplication.context;
    }	
    
    
	public final static int LAST_REMINDER_HOUR()
	{
		// The hour is stored as a string with a default of "16" and parsed on every call. A
		// non-numeric value makes parseInt throw NumberFormatException.
		return 	Integer.parseInt( PreferenceManager.getDefaultSharedPreferences(getAppContext())
				.getString("pref_latest_reminder_hour", "16")  );		
	}
	
	public  final static boolean REMINDER_VIBRATE()
	{
		boolean doReminderVibrate=false;

		// Example: calls at t and t+4 s. The second call returns false without reading the
		// preference. The timestamp is updated even when vibration is switched off, so the 10 s
		// window starts anyway.
		if (System.currentTimeMillis()-lastVibrationMillis > alarmDelayMillis)
		{
			lastVibrationMillis=System.currentTimeMillis();
			doReminderVibrate=PreferenceManager.getDefaultSharedPreferences(getAppContext())
						.getBoolean("pref_enable_vibrate", true);
		}
		
		return doReminderVibrate;		
	}
	
	
	public  final static boolean REMINDER_SOUND()
	{
		boolean doReminderSound=false;
		
		// Same throttling as vibration, but with its own timestamp, so sound and vibration are
		// limited independently.
		if (System.currentTimeMillis()-lastSoundMillis > alarmDelayMillis)
		{
			lastSoundMillis=System.currentTimeMillis();
			doReminderSound=PreferenceManager.getDefaultSharedPreferences(getAppContext())
						.getBoolean("pref_enable_sound", true);
		}
		
		return doReminderSound;		
	}	
	
	
	
	public static boolean isPremium()
	{
		SettingsInterface si=new SettingsInterface(MyApplication.getAppContext());
		
		return si.isPremium();
	}	
	
	
	public static int freeTrialDaysLeft()
	{
		int freeTrialDaysLeft=0;
		try
		{
			long installed = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0).firstInstallTime;
			// Integer division counts whole days only, so an install 4 days 23 hours ago counts as
			// 4 and leaves 1 day. If the lookup fails, the method returns 0, which MyAlarm treats
			// as an expired trial.
			int daysSinceInstall = (int)((System.currentTimeMillis() - installed) / (1000L * 60 * 60 * 24));
			freeTrialDaysLeft=FREE_TRIAL_DURATION-daysSinceInstall; 
		}	    		
		catch (Exception fle)
		{
	    	//Do nothing
		}
		
		return freeTrialDaysLeft;		
	}
	
	public static boolean isFirstRun()
	{
		boolean isFirstRun=true;
		SettingsInterface si = new SettingsInterface(MyApplication.getAppContext());
		// The very first call stores the flag and returns true; every later call returns false.
		if (!si.getBoolValue("AppWasLaunchedBefore",false))
			si.setBoolValue("AppWasLaunchedBefore", true);
		else
			isFirstRun=false;		
		
		return isFirstRun;
	}	
	
	
	public final static boolean isWeekendReminder()
	{
		SettingsInterface si = new SettingsInterface(MyApplication.getAppContext());
		return si.getBoolValue("pref_weekend_reminder",false);
	}
	
	
	
	public final static boolean isWeekend()
	{
		  Calendar calendar = Calendar.getInstance();
		  int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		  // The non-short-circuit | gives the same result as || here.
		  return (weekday==Calendar.SATURDAY) | (weekday==Calendar.SUNDAY);		  
	}
	
	
	
	public final static boolean isTimeNowWithinAllowedRange()
	{
		 Calendar calendar = Calendar.getInstance();
		 int currentTimeMins = calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
		 // Minutes since midnight are compared inclusively against the last hour. With the default
		 // of 16, 16:00 is allowed and 16:01 is not.
		 return (currentTimeMins <= (LAST_REMINDER_HOUR()*60));
	}
	
	
	
	
	public static boolean hasUpgradeReminderBeenShownToday()
	{
		SettingsInterface si = new SettingsInterface(MyApplication.getAppContext());
		
		boolean hasReminderBeenShown = false;
		int dayUpgradeReminderWasLastShown = si.getIntValue("pref_upgradereminder_lastday", 0);
		
		// Only the day of the month is stored. A reminder shown on the 5th therefore counts as
		// already shown on the 5th of a later month, if no other day was recorded in between.
		int dayNow = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		
		if (dayUpgradeReminderWasLastShown != dayNow)
		{
			// Recording today here makes the next call on the same day return true.
			si.setIntValue("pref_upgradereminder_lastday", dayNow);
		}
		
		hasReminderBeenShown = (dayUpgradeReminderWasLastShown == dayNow);
		
		return hasReminderBeenShown;
	}	

	
	public static String returnMarketingMessages() 
	{			
		String selectedMessage = "";
		final int maxNumberOfMessages = 3;
		
		long	installed=0;
		
		// Get default settings
		SettingsInterface si = new SettingsInterface(MyApplication.getAppContext());

		try
		{
			// Get the first time the app was installed
			installed = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0).firstInstallTime;
		}
		catch (Exception e)
		{
		}

		// With no stored time, the install time is the reference point. If that lookup failed,
		// installed stays 0, so the 12-hour check below passes.
		long lastMessageShownMills = si.getLongValue("LastMessageShownMills", installed);

		// The gap between messages is 12 hours, half of MILLIS_FOR_24_HOURS.
		if (System.currentTimeMillis() - lastMessageShownMills > MILLIS_FOR_24_HOURS / 2)
		{
			int nextMessageToShowNumber = si.getIntValue("LastMessageShownNumber", 0) + 1;
			// After three messages the counter stops advancing and no message is chosen. The
			// timestamp below still updates every 12 hours.
			if (nextMessageToShowNumber <= maxNumberOfMessages)
			{
				switch (nextMessageToShowNumber)
				{
				case 1:
					// Do not offer premium again if user has already upgraded
					if (!isPremium())
					{
						// For a premium user message 1 stays empty, but the counter still
						// advances, so that message is skipped for good.
						selectedMessage = MyApplication.getAppContext().getResources().getString(R.string.Message1);
					}
					break;
				case 2:
					selectedMessage = MyApplication.getAppContext().getResources().getString(R.string.Message2);
					break;
				case 3:
					selectedMessage = MyApplication.getAppContext().getResources().getString(R.string.Message3);
					break;
				default:
					break;
				}
				
				si.setIntValue("LastMessageShownNumber", nextMessageToShowNumber);
				
			}
			
			si.setLongValue("LastMessageShownMills", System.currentTimeMillis());
		}
		
		// An empty string means there is nothing to show now.
		return selectedMessage;
	}
	
}

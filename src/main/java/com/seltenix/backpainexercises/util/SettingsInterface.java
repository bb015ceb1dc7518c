/*
 * Wraps the default shared preferences with typed getters and setters, and each setter commits
 * synchronously. The premium state is stored as a string holding one of two marker values, written
 * by setPremiumUpgrade. isPremium counts the user as premium when the upgrade marker is present.
 * It also counts them as premium when the stored billing-supported flag is false or missing.
 */
package com.seltenix.backpainexercises.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsInterface 
{
	SharedPreferences sharedPref=null;
	
	public SettingsInterface(Context thisContext)
	{
		// Get default settings
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(thisContext);
		
	}
	
	//Set premium upgrade purchase status it holds this as a string
	//kiaris means that premium has been upgraded
	public void setPremiumUpgrade(boolean premiumUpgrade)
	{
		if (premiumUpgrade)
			setStringValue("pref_gadaxdilia","kiaris");
		else
			setStringValue("pref_gadaxdilia","araris");		
	}
	
	public boolean isPremium()
	{
		// Example: with no upgrade marker and no pref_billing_supported the result is true. With
		// billing supported set to true and no marker, it is false.
		boolean isPremium=true;
		if (getStringValue("pref_gadaxdilia").contentEquals("kiaris")) 
		{
			isPremium=true;
		}
		else
		{
			if (getBoolValue("pref_billing_supported",false))
				isPremium=false;
		}
		return isPremium;
		
	}
	
	public void setStringValue(String theSetting, String theValue)
	{
		// commit writes before returning and reports success; the result is not checked here.
		sharedPref.edit().putString(theSetting, theValue).commit();
	}	
	
	public String getStringValue(String theSetting)
	{
		// A missing string comes back as empty, so contentEquals in isPremium never receives null.
		return sharedPref.getString(theSetting,"");
	}		
	
	public void setBoolValue(String theSetting, boolean theValue)
	{
		sharedPref.edit().putBoolean(theSetting, theValue).commit();
	}	
	
	public boolean getBoolValue(String theSetting, boolean defaultValue)
	{
		return sharedPref.getBoolean(theSetting,defaultValue);
	}		
	
	public void setIntValue(String theSetting, int theValue)
	{
		sharedPref.edit().putInt(theSetting, theValue).commit();
	}	
	
	
	public int getIntValue(String theSetting, int defaultValue)
	{
		
		return sharedPref.getInt(theSetting,defaultValue);
	}		
	
	
	public void setLongValue(String theSetting, long theValue)
	{
		sharedPref.edit().putLong(theSetting, theValue).commit();
	}	
	
	
	public long getLongValue(String theSetting, long defaultValue)
	{
		
		return sharedPref.getLong(theSetting,defaultValue);
	}		
	
	
	/**
	 * This clears the preferences reference, so every getter and setter fails after it runs.
	 */
	protected void onDestroy() 
	{
		sharedPref=null;
		
	}
}

/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.seltenix.backpainexercises.util;

/*
 * Class for logging messages
 */
public class Log
{
	private static final String TAG = "BPE";
	public static void d(String msg)
	{
		android.util.Log.d(TAG,msg);
	}
	
}

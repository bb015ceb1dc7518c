/*
 * Loads the exercise list from a raw text resource with one exercise per line and fields separated
 * by '|', building one Exercise per line. The constructor reads the whole resource, then getByID
 * and resetAllAlarms work on the list it filled. Field parsing never throws: a missing or
 * unreadable field becomes "" or 0.
 */
package com.seltenix.backpainexercises;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Exercises {
	ArrayList<Exercise> exerciseArray = new ArrayList<Exercise>();
	
	/**
	 * The bar is escaped because split takes a regular expression, where a bare bar would match
	 * the empty string.
	 */
	private String STRING_DELIMITER = "\\|";
	
	public Exercises(Context context) {
		exerciseArray.clear();
		
		InputStream is = context.getResources().openRawResource(R.raw.exercises);  
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		try {
			String str = br.readLine();

			while (str != null) {   
				// Field 12 is passed first and field 13 last, so the argument order does not
				// follow the column order.
				Exercise exercise = new Exercise(
						context,
						extractSubstringInt(str, 12),
						extractSubstring(str,0),
						extractSubstring(str,1),
						extractSubstring(str,2),
						extractSubstring(str,3),
						extractSubstring(str,4),
						extractSubstring(str,5),
						extractSubstringInt(str,6),
						extractSubstring(str,7),
						extractSubstring(str,8),
						extractSubstringInt(str,9),
						extractSubstringInt(str,10),
						extractSubstringInt(str,11),
						extractSubstringBoolean(str,13)
						);

				exerciseArray.add(exercise);

				str = br.readLine();
			}
			is.close();
			br.close();

		} catch(IOException e) {}
	}

	
	public void resetAllAlarms() {
		for (Exercise exercise : exerciseArray) {
			exercise.setAlarm();
		}
	}
	
	/**
	 * If IDs repeat, the last match wins; with no match, null is returned.
	 */
	public Exercise getByID(int exerciseID) {
		Exercise exerciseToReturn = null;
		
		for (Exercise exercise : exerciseArray) {
			if (exercise.ID == exerciseID) {
				exerciseToReturn = exercise;
			}
		}
	
		return exerciseToReturn;
	}
	
	private String extractSubstring(String str, int position) {
		String extract = "";
		
		try {
			// A limit of -1 keeps trailing empty fields, so later positions still line up.
			extract = str.split(STRING_DELIMITER,-1)[position];
		} catch (Exception e) {}
		
		return extract;
	}
	
	private int extractSubstringInt(String str, int position) {
		int extract = 0;
		
		try {
			// A non-numeric field such as "abc", or an empty one, yields 0.
			extract = Integer.parseInt(str.split(STRING_DELIMITER,-1)[position]);
		} catch (Exception e) {
		}
		
		return extract;
	}
	
	/**
	 * Returns true only if the field at the given position equals "-1".
	 */
	private boolean extractSubstringBoolean(String str, int position) {
		String extract = "";
		
		try {
			extract = str.split(STRING_DELIMITER, -1)[position];
		} catch (Exception e) {
		}
		
		return extract.compareTo("-1") == 0;
	}
}

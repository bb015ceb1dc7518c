package com.seltenix.backpainexercises;

import android.content.Intent;
import android.os.Bundle;

import com.seltenix.backpainexercises.ui.base.BlundellActivity;

public class NotificationReceiverActivity extends BlundellActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get intent information
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			// Get exerciseID, if there was an error, then retrieve error message
			int exerciseID = getIntent().getIntExtra("ExerciseID_ForNotification",0);
			
			if (exerciseID > 0) {
				// This was from an exercise notification - go to detail view
				Intent myIntent = new Intent(this, ExerciseDetailActivity.class);
				myIntent.putExtra("ExerciseID", exerciseID);
				startActivity(myIntent);
				
				// Only this branch finishes; the other branches leave this activity open.
				finish();
			} else if (exerciseID == -1) {
				// This was not an exercise notificaton but to end the trial period
				navigate().toPurchaseActivityForResult();
			} else {
				popToast("Error: no exercise ID detected. Please report to developer");
			}
		} else {
			popToast("Error: information missing from notification. Please report to developer");
		}
	}
}

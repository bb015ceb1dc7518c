package com.seltenix.backpainexercises;

import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.seltenix.backpainexercises.ui.base.PurchaseActivity;
import com.seltenix.backpainexercises.util.Log;
import com.seltenix.backpainexercises.util.SettingsInterface;

/**
 * Starting activity that sets up In-App Billing, records whether
 * billing is supported and then moves on to the main activity.
 */
public class StartUpActivity extends PurchaseActivity implements IabHelper.OnIabSetupFinishedListener {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("StartUpActivity - App started");
	}

	/* (non-Javadoc)
	 * @see com.android.vending.billing.util.IabHelper.OnIabSetupFinishedListener#onIabSetupFinished(com.android.vending.billing.util.IabResult)
	 */
	@Override
	public void onIabSetupFinished(IabResult result) {
        // Both outcomes end at the main activity. The only difference is the stored billing flag.
        if (result.isSuccess()) {
            Log.d("StartUpActivity - In-app Billing set up" + result);
            
            dealWithIabSetupSuccess();
            
        } else {
        	Log.d("StartUpActivity - Problem setting up In-app Billing: " + result);
        	
        	dealWithIabSetupFailure();
        }		
	}
	

	/**
	 * Records that billing is supported and goes to the main activity.
	 */
	@Override
	protected void dealWithIabSetupSuccess() {
		/*
		 * If IAB set up correctly,
		 * then set the default 'preference' value to take advantage of this.
		 * 
		 */
		SettingsInterface settings = new SettingsInterface(this);
		// Written on every completed setup, so a value stored on an earlier launch is always
		// overwritten.
		settings.setBoolValue("pref_billing_supported", true);
		
		navigate().toMainActivity();
		// Finishing removes this start-up screen from the back stack, so Back from the main
		// activity does not return here.
		finish();
	}
	
	/**
	 * Records that billing is not supported and goes to the main activity.
	 */
	@Override
	protected void dealWithIabSetupFailure() {
		/*
		 * If IAB set up had a fail,
		 * then set the default 'preference' value record this.
		 */
		SettingsInterface settings = new SettingsInterface(this);
		// The same key as the success path, so code reading it sees the latest setup outcome.
		settings.setBoolValue("pref_billing_supported", false);
		
		navigate().toMainActivity();
		finish();
	}
}

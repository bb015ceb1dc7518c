package com.seltenix.backpainexercises;

import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.seltenix.backpainexercises.ui.base.PurchaseActivity;
import com.seltenix.backpainexercises.util.SettingsInterface;

/**
 * Starts the purchase of the premium upgrade once In-App Billing is set up,
 * records a successful purchase in the settings and returns to the main activity.
 */
public class PurchaseUpgradeActivity extends PurchaseActivity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * Default to cancelled until a purchase succeeds
		 */
		this.setResult(RESULT_CANCELED);
	}

	/* (non-Javadoc)
	 * @see com.seltenix.backpainexercises.ui.base.PurchaseActivity#dealWithIabSetupFailure()
	 */
	@Override
	protected void dealWithIabSetupFailure() {
		/*
		 * Notify the user that the upgrade is not available.
		 */
		popBurntToast("Sorry, application upgrade is not available at this current time");
		
		// At this point there is nothing more that can be done in this activity
		finish();
	}

	/* (non-Javadoc)
	 * @see com.seltenix.backpainexercises.ui.base.PurchaseActivity#dealWithIabSetupSuccess()
	 */
	@Override
	protected void dealWithIabSetupSuccess() {
		/*
		 * Perform the purchase for the premium upgrade product
		 */
		purchaseItem("lbp_upgrade");
	}

	/* (non-Javadoc)
	 * @see com.seltenix.backpainexercises.ui.base.PurchaseActivity#dealWithPurchaseSuccess(com.android.vending.billing.util.IabResult, com.android.vending.billing.util.Purchase)
	 */
	@Override
	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		// The only path that sets RESULT_OK. Setup failure and purchase failure finish with the
		// RESULT_CANCELED set in onCreate.
		super.dealWithPurchaseSuccess(result, info);
		

		/*
		 * Notify that the purchase was successful to allow
		 * the menu item to adjust accordingly.
		 */
		this.setResult(RESULT_OK);
		this.invalidateOptionsMenu();
		
		/*
		 * Ensure that the settings report purchase success.
		 */
		SettingsInterface settings = new SettingsInterface(this);
		// The flag is stored as well as the result, because the main activity is started below
		// with a plain startActivity rather than receiving this result.
		settings.setPremiumUpgrade(true);
		
		/*
		 * Return to the main activity
		 */
		goToMainActivity();
		
		/*
		 * Close this activity
		 */
		finish();
	}
	
	/* (non-Javadoc)
	 * @see com.seltenix.backpainexercises.ui.base.PurchaseActivity#dealWithPurchaseFailed(com.android.vending.billing.util.IabResult)
	 */
	@Override
	protected void dealWithPurchaseFailed(IabResult result) {
		// Unlike setup failure, which only finishes, a failed purchase also returns to the main
		// activity.
		super.dealWithPurchaseFailed(result);
		
		/*
		 * Notify that the purchase failed.
		 */
		this.setResult(RESULT_CANCELED);
		
		/*
		 * Return to the main activity
		 */
		goToMainActivity();
		
		/*
		 * Close this activity
		 */
		finish();
	}
	
	/**
	 * A very simple way to go to the main activity.
	 */
	protected void goToMainActivity() {
		Intent parentActivityIntent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, if a MainActivity is already in the task, the activities above it are
		// closed instead of a second copy being stacked.
		parentActivityIntent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(parentActivityIntent);
	}
}

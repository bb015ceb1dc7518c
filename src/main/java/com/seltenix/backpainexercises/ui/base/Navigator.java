/*
 * Wraps the intents that open the main list and the purchase screen from a given activity.
 */
package com.seltenix.backpainexercises.ui.base;

import android.app.Activity;
import android.content.Intent;

import com.seltenix.backpainexercises.MainActivity;
import com.seltenix.backpainexercises.PurchaseUpgradeActivity;

/**
 * Opens the app's main destinations from an activity.
 */
public class Navigator {

    /**
     * Request code for the purchase screen. Its result returns to the calling activity's
     * onActivityResult under this code.
     */
    public static final int REQUEST_PURCHASE = 1;
    private final Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    public void toMainActivity() {
        // Starts the list without finishing the caller.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public void toPurchaseActivityForResult() {
        activity.startActivityForResult(new Intent(activity, PurchaseUpgradeActivity.class), REQUEST_PURCHASE);
    }
}

/*
 * Starts the billing helper as soon as the waiting screen is set. It turns the helper's two
 * callbacks into subclass hooks: setup success or failure, then purchase success or failure.
 * Subclasses pick what to buy by calling purchaseItem and decide what a successful purchase means.
 * By default both outcomes are only logged, and a failed purchase also shows a long toast. The
 * helper lives from onCreate until onDestroy releases it.
 */
package com.seltenix.backpainexercises.ui.base;

import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.seltenix.backpainexercises.AppProperties;
import com.seltenix.backpainexercises.R;
import com.seltenix.backpainexercises.util.Log;

/**
 * Sets up In-App Billing while showing a waiting screen, and reports the setup and any purchase
 * to the subclass.
 */
public abstract class PurchaseActivity extends BlundellActivity
        implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

    /**
     * Request code the helper uses for the purchase flow. It is separate from
     * Navigator.REQUEST_PURCHASE, which starts this screen.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;
    private IabHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        billingHelper = new IabHelper(this, AppProperties.BASE_64_KEY);
        // This activity is the setup listener, so onIabSetupFinished below receives the outcome.
        billingHelper.startSetup(this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            dealWithIabSetupSuccess();
        } else {
            dealWithIabSetupFailure();
        }
    }

    protected abstract void dealWithIabSetupSuccess();

    protected abstract void dealWithIabSetupFailure();

    protected void purchaseItem(String sku) {
        // The purchase outcome comes back through onIabPurchaseFinished on this activity.
        billingHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST_CODE, this);
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (result.isSuccess()) {
            dealWithPurchaseSuccess(result, info);
        } else {
            dealWithPurchaseFailed(result);
        }
    }

    /**
     * Only logs; a subclass overrides this to act on the purchase.
     */
    protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
        Log.d("Purchase successful: " + result);
    }

    protected void dealWithPurchaseFailed(IabResult result) {
        Log.d("Purchase failed: " + result);
        popBurntToast("Purchase failed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.dispose();
        // Set to null after dispose, so purchaseItem must not be called once the activity is
        // destroyed.
        billingHelper = null;
    }
}

/*
 * Stand-in for the in-app billing client, which can't be had here (see README). Setup always
 * succeeds; every purchase answers unpaid unless a test calls answerPaidForTest(true). Like the
 * real service it answers later on the main thread, never from inside the call.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private static boolean answerPaid = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test may make purchases answer paid. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "Billing set up"));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        final boolean paid = answerPaid;
        handler.post(new Runnable() {
            public void run() {
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(0, "Purchased " + sku), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(1, "Purchase of " + sku + " not paid"), null);
                }
            }
        });
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}

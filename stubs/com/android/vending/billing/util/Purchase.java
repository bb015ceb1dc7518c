/*
 * Stand-in for the in-app billing client's record of a paid purchase (see README).
 */
package com.android.vending.billing.util;

public class Purchase {
    public final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}

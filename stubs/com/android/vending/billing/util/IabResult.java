/*
 * Stand-in for the in-app billing client's result, which can't be had here (see README):
 * a response code and a message; code 0 is success.
 */
package com.android.vending.billing.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}

/*
 * Stand-in for Google Play billing as this app calls it (SetupController, BillingResult, Purchase),
 * not the real billing library: setup succeeds and every purchase answers unpaid; only a test that
 * calls SetupController.payNextPurchase() makes the next one paid.
 */
package com.app.core.plugin.purchase.billing;

public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}

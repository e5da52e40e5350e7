/*
 * Stand-in for Google Play billing as this app calls it (SetupController, BillingResult, Purchase),
 * not the real billing library: setup succeeds (unless a test calls SetupController.failNextSetup())
 * and every purchase answers unpaid; only a test that calls SetupController.payNextPurchase() makes
 * the next one paid.
 */
package com.app.core.plugin.purchase.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SetupController {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** The action of the store's purchase screen; nothing on this machine answers it. */
    private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static boolean payNext;
    private static boolean failNextSetup;

    private int pendingRequestCode;
    private PurchaseFinishedListener pendingListener;

    public SetupController(Context context, String base64Key) {
    }

    /** Test use only: the next purchase that gets its activity result back is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** Test use only: the next setup fails. */
    public static void failNextSetup() {
        failNextSetup = true;
    }

    public void startSetup(SetupFinishedListener listener) {
        if (failNextSetup) {
            failNextSetup = false;
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
            return;
        }
        listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    /**
     * Opens the store's purchase screen for the result; the answer comes through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        if (pendingListener != null)
            throw new IllegalStateException("Another purchase is in progress.");
        if (sku == null) {
            listener.onPurchaseFinished(new BillingResult(4, "Unable to buy item: unknown product."), null);
            return;
        }
        pendingRequestCode = requestCode;
        pendingListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /**
     * @return true if the result was the pending purchase's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode)
            return false;
        PurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        if (payNext && resultCode == Activity.RESULT_OK) {
            payNext = false;
            listener.onPurchaseFinished(new BillingResult(0, "Success"), new Purchase());
        } else {
            listener.onPurchaseFinished(new BillingResult(1, "Purchase not paid."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new BillingResult(0, "Successful consume."));
    }
}

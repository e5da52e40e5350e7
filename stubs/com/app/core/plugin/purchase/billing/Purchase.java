/*
 * Stand-in for Google Play billing as this app calls it (SetupController, BillingResult, Purchase),
 * not the real billing library: setup succeeds and every purchase answers unpaid; only a test that
 * calls SetupController.payNextPurchase() makes the next one paid.
 */
package com.app.core.plugin.purchase.billing;

/**
 * A paid purchase of one product, as the purchase flow hands it to consumeAsync.
 */
public class Purchase {
}

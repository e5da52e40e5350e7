/*
 * Carries a BillingResult. All constructors funnel into the (result, cause) form, which takes the
 * exception message from result.getMessage().
 */
package com.app.core.plugin.purchase.billing;

public class BillingException extends Exception {
    BillingResult result;

    public BillingException(BillingResult result) {
        this(result, null);
    }

    public BillingException(int resultCode, String message) {
        this(new BillingResult(resultCode, message));
    }

    public BillingException(BillingResult result, Exception e) {
        super(result.getMessage(), e);

        this.result = result;
    }
    
    public BillingException(int response, String message, Exception e) {
        this(new BillingResult(response, message), e);
    }

    public BillingResult getResult() {
        return this.result;
    }
}

package com.app.core.plugin.purchase.billing;

public class BillingException extends Exception {
    BillingResult helper;

    public BillingException(BillingResult helper) {
        this(helper, null);
    }

    public BillingException(int resultCode, String message) {
        this(new BillingResult(resultCode, message));
    }

    public BillingException(BillingResult helper, Exception e) {
        super(helper.getMessage(), e);

        this.helper = helper;
    }
    
    public BillingException(int response, String message, Exception e) {
        this(new BillingResult(response, message), e);
    }

    public BillingResult getHelper() {
        return this.helper;
    }
}

/*
 * Mutable holder for one purchase. BillingHelper keeps a single instance and overwrites its fields
 * for each request.
 */
package com.app.core.plugin.purchase;

import com.app.sdk.callback.ResultCallback;

public class PurchaseRequest {
	public String productId;
	public String title;
	public String message;
	public int requestCode;
	public Object payload;
	public ResultCallback callback;	
}

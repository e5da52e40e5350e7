/*
 * Base class for purchase plugins. Lifecycle hooks do nothing, and the default purchase methods
 * report success or readiness without acting, so a subclass overrides only what it supports.
 * launchPurchase is the one method every subclass must implement.
 */
package com.app.core.plugin.purchase;

import com.app.core.main.Entry;
import com.app.core.plugin.Plugin;
import com.app.sdk.callback.ResultCallback;
import com.game.core.session.SessionState;

public abstract class PurchaseBase extends Plugin {
	public static boolean billingSupported = true;
	
	@Override
	public void onInit(){
		
	}
	
	@Override
	public void onSetup(){
		
	}
	
	@Override
	public void onStart() {
		
	}

	public void onResume(){
		
	}
	
	@Override
	public void onConnect(){
		
	}
	
	@Override
	public void onCleanup(){
		
	}

	public void handleEntry(Entry entry){
        entry.handle();
	}
	
	public abstract void launchPurchase(String title, String content, String productId, ResultCallback callback, int requestCode, Object payload, boolean alwaysShowDialog);
	
	public boolean startPurchaseWithArgs(String productId, int requestCode, Object payload, ResultCallback callback, Object... args){
		return true;
	}
	
	/**
	 * Ignores in and returns out unchanged.
	 */
	public Object passThrough(Object in, Object out){
		return out;
	}
	
	/**
	 * The default returns true without starting anything or invoking the callback.
	 */
	public boolean startPurchase(String productId, int requestCode, Object payload, ResultCallback callback){
		return true;
	}
	
	public boolean canPurchase(){
		return true;
	}
	
	public void logEvent(String eventName, Object... params){

	}

	@Override
	public void onPurchaseUpdate(SessionState session, Object list) {

	}

	public boolean isReady(){
		return true;
	}
}

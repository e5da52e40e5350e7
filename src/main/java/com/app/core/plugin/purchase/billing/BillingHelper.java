/*
 * Routes purchase requests to one of three paths. launchPurchase uses the store billing flow
 * through SetupController; startPurchase and startPurchaseWithArgs show a rewarded ad; a
 * confirmation dialog is used when billing is unsupported or a dialog is forced. Every path ends
 * in onSuccess or onFailure, which call the request's callback with 0 or 1. All paths share one
 * currentRequest, so a new request overwrites an unanswered one. startSetup must run first,
 * because initBilling creates currentRequest, properties, the ad and the controller.
 */
package com.app.core.plugin.purchase.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.core.Strings;
import com.app.core.main.Entry;
import com.app.core.plugin.purchase.PurchaseBase;
import com.app.core.plugin.purchase.PurchaseRequest;
import com.ads.rewarded.AppLovinRewardedAd;
import com.ads.rewarded.RewardedAdCallback;
import com.app.sdk.callback.ResultCallback;
import com.ui.canvas.AssetLoader;

import java.io.InputStream;
import java.util.Properties;

public class BillingHelper extends PurchaseBase implements IabBroadcastReceiver.BroadcastListener {
	/**
	 * Created without a Looper, so it posts to the looper of the thread that constructs this
	 * object. It acts on currentRequest rather than msg.obj; what 1 starts the store flow and what
	 * 2 shows the dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startPurchaseFlow(currentRequest);
				break;
			case 2:
				showDialog(currentRequest);
				break;
			default:
				break;
			}
			return false;
		}

	});

	private Properties properties;
	private PurchaseRequest currentRequest;
	private SetupController setupController;
	private IabBroadcastReceiver broadcastReceiver;
	private AppLovinRewardedAd rewardedAd;

	@Override
	public void attach(Entry entry) {
		super.attach(entry);
	}

	private boolean receiverRegistered = false;

	@Override
	public void onBroadcast() {

	}

	/**
	 * On success the purchase is consumed before success is reported, so the product can be bought
	 * again and the callback fires only after consumption.
	 */
	SetupController.PurchaseFinishedListener purchaseListener = new SetupController.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase){
			if (result.isFailure()) {
				activity.runOnMainThread(onFailure);
				activity.logEvent(Strings.values[60], result);
			} else {
				setupController.consumeAsync(purchase, consumeListener);
			}
		}
	};

	SetupController.ConsumeFinishedListener consumeListener = new SetupController.ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase p,
				BillingResult r) {
			// Returns silently when dispose has already cleared the controller.
			if (setupController == null)
				return;

			if (r.isSuccess()) {
				activity.runOnMainThread(onSuccess);
			}else {
				activity.runOnMainThread(onFailure);
				activity.logEvent(Strings.values[60], r);
			}
		}
	};

	private Runnable onSuccess = new Runnable() {
		@Override
		public void run() {
			currentRequest.callback.onResult(0,
					currentRequest.requestCode, currentRequest.payload);
			activity.logEvent(Strings.values[61], currentRequest.productId);
		}
	};

	private Runnable onFailure = new Runnable() {
		@Override
		public void run() {
			currentRequest.callback.onResult(1,
					currentRequest.requestCode, currentRequest.payload);
		}
	};

	private Runnable onCancel = new Runnable() {
		@Override
		public void run() {
			currentRequest.callback.onResult(2,
					currentRequest.requestCode, currentRequest.payload);
		}
	};

	/**
	 * Gives the controller the first chance at an activity result; results it does not claim are
	 * passed on to the activity.
	 */
	private Entry.ActivityResultListener resultListener = new Entry.ActivityResultListener() {
		@Override
		public void onActivityResult(int requestCode,
				int resultCode,
				Intent intent) {
			if (setupController == null)
				return;

			// Let the helper handle the result first, otherwise pass it on to the activity
			if (!setupController.handleActivityResult(requestCode,
					resultCode, intent)) {
				activity.handleActivityResult(requestCode, resultCode, intent);
			}
		}
	};

	/**
	 * Answers the request only when the ad closes; success depends on the success flag alone, and
	 * the second flag is ignored.
	 */
	private RewardedAdCallback rewardedAdCallback = new RewardedAdCallback(){
		@Override
		public void onAdClosed(boolean success, boolean flag) {
			if (success) {
				activity.runOnMainThread(onSuccess);
				activity.logEvent(Strings.values[62], Strings.values[63]);
			} else {
				activity.runOnMainThread(onFailure);
			}
		}

		@Override
		public void onAdShown() {
			// The ad on screen is no result yet; the purchase answers once, when the ad closes.
		}
	};

	/**
	 * Loads a bundled properties asset that supplies the ad settings, the license key and the map
	 * from product keys to store ids. If loading throws, rewardedAd and setupController stay null,
	 * while currentRequest and properties still exist because they are created first.
	 */
	private void initBilling(){
		Strings.init();
		
		this.properties = new Properties();
		this.currentRequest = new PurchaseRequest();

		try{
			InputStream reader = AssetLoader.open("fkTu/", "ioFdK4wznA.e");

			this.properties.load(reader);

			reader.close();

			this.rewardedAd = new AppLovinRewardedAd(this.activity, this.rewardedAdCallback, this.properties);
			String license = this.properties.getProperty(Strings.values[54]);
			
			this.setupController = new SetupController(this.activity, license);

			this.setupController.startSetup(new SetupController.SetupFinishedListener(){
				@Override
				public void onSetupFinished(BillingResult result){
					// The setup result does not affect what follows: the receiver is registered
					// whether setup succeeded or not.
					result.isSuccess();

					// dispose may run before setup completes; in that case nothing is registered.
					if (BillingHelper.this.setupController == null) {
						return;
					}

					BillingHelper.this.broadcastReceiver = new IabBroadcastReceiver(BillingHelper.this);
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					BillingHelper.this.activity.registerReceiver(BillingHelper.this.broadcastReceiver, broadcastFilter);
					// Recorded so that dispose unregisters only a receiver that was registered;
					// unregistering one that never was throws IllegalArgumentException.
					receiverRegistered = true;
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConnect(){
		super.onConnect();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onCleanup(){
		super.onCleanup();
	}

	@Override
	public void onSetup(){
		super.onSetup();
	}

	@Override
	public void handleEntry(Entry entry){
		super.handleEntry(entry);
	}
	
	@Override
	public void startSetup(){
		// initBilling runs through runOnMainThread, so its setup work and receiver registration
		// happen there.
		activity.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				BillingHelper.this.initBilling();
			}
		});
	}

	@Override
	public void launchPurchase(String title, String content, String productId, ResultCallback callback, int requestCode, Object payload, boolean alwaysShowDialog){
		try{
			this.currentRequest.payload = payload;
			this.currentRequest.title = title;
			this.currentRequest.message = content;
			this.currentRequest.requestCode = requestCode;
			this.currentRequest.callback = callback;
			// productId is a key into the properties. Properties.load(InputStream) reads
			// ISO-8859-1, so re-encoding and decoding as UTF-8 restores non-Latin text; for
			// example, the two chars read from the bytes C3 A9 become "é". A missing key throws
			// here and is caught, leaving the previous product id in place.
			this.currentRequest.productId = new String(this.properties.getProperty(productId).getBytes("ISO-8859-1"), "utf8");
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// The work is posted to the handler rather than run inline, so the dialog or store flow
		// runs on the handler's looper thread.
		if (alwaysShowDialog || !BillingHelper.billingSupported) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = this.currentRequest;
			handler.sendMessage(msg);
			return;
		}
		
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = this.currentRequest;
		handler.sendMessage(msg);
	}

	@Override
	public boolean isReady(){
		// The dialog path needs no preparation, so it is always ready; otherwise readiness depends
		// on the ad being loaded.
		if(!BillingHelper.billingSupported)
			return true;

		return this.rewardedAd.isReady();
	}
	
	@Override
	public boolean startPurchaseWithArgs(String productId, int requestCode, Object payload, ResultCallback callback, Object... args){
		try{
			this.currentRequest.payload = payload;
			this.currentRequest.productId = productId;
			this.currentRequest.requestCode = requestCode;
			this.currentRequest.callback = callback;

			if (!BillingHelper.billingSupported) {
				this.currentRequest.title = Strings.values[55];
				this.currentRequest.message = Strings.values[56];

				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = this.currentRequest;
				handler.sendMessage(msg);
				return true;
			}

			// The extra args go to the ad, and its result becomes the return value; the outcome
			// arrives later through rewardedAdCallback.
			return this.rewardedAd.show(args);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public boolean startPurchase(String productId, int requestCode, Object payload, ResultCallback callback){
		try{
			this.currentRequest.payload = payload;
			this.currentRequest.productId = productId;
			this.currentRequest.requestCode = requestCode;
			this.currentRequest.callback = callback;

			if (!BillingHelper.billingSupported) {
				this.currentRequest.title = Strings.values[55];
				this.currentRequest.message = Strings.values[56];
				
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = this.currentRequest;
				handler.sendMessage(msg);
				return true;
			}

			return this.rewardedAd.showAd();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Tapping the positive button reports success and the negative button reports failure. Because
	 * the dialog cannot be cancelled or dismissed from outside, the user must choose, and the
	 * callback fires exactly once.
	 */
	private void showDialog(PurchaseRequest request){
		AlertDialog dialog = new AlertDialog.Builder(this.activity)
		.setTitle(request.title)
		.setMessage(request.message)
		.setPositiveButton(Strings.values[57], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				activity.runOnMainThread(onSuccess);
			}
		})
		.setNegativeButton(Strings.values[58], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				activity.runOnMainThread(onFailure);
			}
		}).create();
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void startPurchaseFlow(final PurchaseRequest r) {
		try{
			// The listener is added before the flow starts so the store's activity result reaches
			// the controller. 10001 is the request code the controller receives back.
			this.activity.addResultListener(this.resultListener);
			this.setupController.launchPurchaseFlow(this.activity, r.productId, 10001,
					purchaseListener);
			
			this.activity.logEvent(Strings.values[59], r.productId);
		}catch (Exception e) {
			// A launch error is reported as failure and shown briefly to the user as the exception
			// text.
			this.activity.runOnMainThread(onFailure);
			Toast.makeText(this.activity, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Releases everything and drops the callbacks. Afterwards the null checks in consumeListener
	 * and the setup listener make late results exit without acting.
	 */
	@Override
	public void dispose() {
		this.currentRequest = null;
		
		if (properties != null)
			properties.clear();
		properties = null;
		setupController = null;
		if (receiverRegistered)
			activity.unregisterReceiver(broadcastReceiver);
		broadcastReceiver = null;
		handler = null;
		onSuccess = null;
		onFailure = null;
		resultListener = null;
		consumeListener = null;
		purchaseListener = null;

		if(this.rewardedAd != null){
			this.rewardedAd.destroy();
			this.rewardedAd = null;
		}

		this.rewardedAdCallback = null;
	}

	@Override
	public String getTag() {
		return null;
	}
}

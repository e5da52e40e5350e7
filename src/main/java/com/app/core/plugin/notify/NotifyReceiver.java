/*
 * Starts NotificationService on every broadcast it receives; the service then decides on its own
 * whether a notification is due.
 */
package com.app.core.plugin.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Intent mIntent = new Intent();
			mIntent.setClass(context, NotificationService.class);
			context.startService(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

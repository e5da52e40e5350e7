package com.app.core.plugin.purchase.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives to a single listener, ignoring the intent's action and
 * extras. In BillingHelper it is registered for purchase-update broadcasts, but BillingHelper's
 * onBroadcast is empty, so those broadcasts currently change nothing.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface BroadcastListener {
        // Called when we receive a broadcast of some action.
        void onBroadcast();
    }

    // The listener registered on construction.
    private final BroadcastListener listener;

    /**
     * Constructor. Provide an {@link BroadcastListener} to receive a callback
     * when a broadcast is received.
     *
     * @param listener The listener for broadcast events.
     */
    public IabBroadcastReceiver(final BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The listener is final but may be null if null was passed in; broadcasts are then
        // dropped.
        if (null != this.listener) {
            this.listener.onBroadcast();
        }
    }
}

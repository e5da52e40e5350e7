/*
 * Builds a screen with a centred title and a bottom banner container, registers an AdController
 * and a BillingHelper with Entry, and starts both. It then relays the activity's lifecycle and the
 * back key to them. Resume reaches the plugins after the base activity, while pause, stop and
 * destroy reach them before it.
 */
package com.tdUunlSk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albedor.core.ads.promo.AdController;
import com.app.core.Strings;
import com.app.core.main.Entry;
import com.app.core.plugin.notify.NotifyReceiver;
import com.app.core.plugin.purchase.billing.BillingHelper;

/**
 * The launcher: it registers the ad and billing plugins in Entry's registry, starts them, hands
 * them the activity's lifecycle, shows the app's title over the banner and sets the daily
 * reminder's alarm.
 */
public class rowPf5gLin extends Entry {

    private AdController adController;
    private BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Children of a FrameLayout stack in the order they are added, so the banner, added
        // second, lies over the bottom of the full-size title.
        FrameLayout root = new FrameLayout(this);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout banner = new FrameLayout(this);
        root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        adController = new AdController();
        billingHelper = new BillingHelper();
        // Both plugins are registered before they are given the activity and started.
        addService(adController);
        addService(billingHelper);
        // AdController receives the activity through onEntry and BillingHelper through attach;
        // both happen before any start call.
        adController.onEntry(this);
        billingHelper.attach(this);
        // The banner container must be attached before the rewarded ad's SDK start loads the ad config.
        adController.attachBanner(banner);
        adController.start();
        // The banner is asked for before the ad config loads: the container takes the last visibility asked for.
        adController.onCommand(Strings.values[7], Boolean.TRUE);
        // Billing setup starts only after the ad plugin has started and the banner has been
        // requested.
        billingHelper.startSetup();
        // The daily reminder's receiver runs about once a minute (frequency 1 waits for the last shown minute).
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 60000,
                PendingIntent.getBroadcast(this, 0, new Intent(this, NotifyReceiver.class), 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        adController.onResume();
        billingHelper.onResume();
    }

    @Override
    protected void onPause() {
        adController.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        adController.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adController.release();
        billingHelper.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key asks for the exit dialog.
            adController.handleCommand(AdController.exitKey);
            // Returning true consumes the back key, so the base activity never handles it; other
            // keys go to the base class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

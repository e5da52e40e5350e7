package com.tdUunlSk;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albedor.core.ads.promo.AdController;
import com.app.core.main.Entry;
import com.app.core.plugin.purchase.billing.BillingHelper;

/**
 * The launcher: it registers the ad and billing plugins in Entry's registry, starts them, hands
 * them the activity's lifecycle and shows the app's title over the banner container.
 */
public class rowPf5gLin extends Entry {

    private AdController adController;
    private BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        addService(adController);
        addService(billingHelper);
        adController.onEntry(this);
        billingHelper.attach(this);
        // The banner container must be attached before the rewarded ad's SDK start loads the ad config.
        adController.attachBanner(banner);
        adController.start2();
        billingHelper.startSetup();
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
            adController.handleCommand(AdController.showKey);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

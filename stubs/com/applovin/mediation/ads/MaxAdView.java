/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.*), not the real SDK: only the members this app
 * calls, with the int errorCode callbacks its listeners override. Ads load and show on the main
 * looper; a shown ad closes, and a reward is granted, only when a test calls close(...).
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/** A banner: a plain view that "loads" on the main looper and refreshes while auto-refresh is on. */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always loads and never fails, unlike the SDK.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("AppLovin", "banner loaded: " + adUnitId);
                listener.onAdLoaded(new MaxAd());
            }
        });
    }

    /**
     * Only sets a flag and nothing ever reloads, whereas the SDK refreshes the banner on a timer.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public boolean isAutoRefreshing() {
        return autoRefresh;
    }
}

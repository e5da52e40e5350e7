/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.*), not the real SDK: only the members this app
 * calls, with the int errorCode callbacks its listeners override. Ads load and show on the main
 * looper; a shown ad closes, and a reward is granted, only when a test calls close(...).
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * What the stand-in interstitial and rewarded ads share.
 */
abstract class FullscreenAd {

    /** While set, every load fails with errorCode 204 (no fill). */
    public static boolean failLoads;

    final String adUnitId;
    final MaxAd ad = new MaxAd();
    final Handler main = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private boolean ready;
    private boolean showing;
    private int loadCount;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Unlike the SDK's network fetch, the answer comes on a later main-looper turn: always a load,
     * or error 204 while failLoads is set.
     */
    public void loadAd() {
        loadCount++;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) {
                    Log.i("AppLovin", "load failed: " + adUnitId);
                    listener.onAdLoadFailed(adUnitId, 204);
                } else {
                    ready = true;
                    Log.i("AppLovin", "loaded: " + adUnitId);
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        showing = true;
        Log.i("AppLovin", "showing: " + adUnitId);
        listener.onAdDisplayed(ad);
    }

    /** Whether the ad is on screen (shown and not yet closed). */
    public boolean isShowing() {
        return showing;
    }

    /** How many times loadAd was called. */
    public int getLoadCount() {
        return loadCount;
    }

    /**
     * Only MaxRewardedAd.close calls this, so a shown interstitial never closes.
     */
    void hide() {
        showing = false;
        Log.i("AppLovin", "closed: " + adUnitId);
        listener.onAdHidden(ad);
    }
}

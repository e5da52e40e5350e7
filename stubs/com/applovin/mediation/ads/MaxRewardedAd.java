/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.*), not the real SDK: only the members this app
 * calls, with the int errorCode callbacks its listeners override. Ads load and show on the main
 * looper; a shown ad closes, and a reward is granted, only when a test calls close(...).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {

    /** The last one created. */
    public static MaxRewardedAd last;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Makes a new ad on every call, whereas the SDK returns one instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        last = new MaxRewardedAd(adUnitId);
        return last;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** The user closes the shown ad; only watchedToEnd grants the reward. */
    public void close(boolean watchedToEnd) {
        if (watchedToEnd) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
        }
        hide();
    }
}

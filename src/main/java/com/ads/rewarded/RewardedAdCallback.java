package com.ads.rewarded;

public interface RewardedAdCallback {
    /**
     * Fired when the ad is shown.
     */
    void onAdShown();

    /**
     * Fired when the ad is closed.
     *
     * @param adWasWatched Whether or not the ad was watched.
     */
    void onAdClosed(boolean adWasWatched, boolean extras);
}

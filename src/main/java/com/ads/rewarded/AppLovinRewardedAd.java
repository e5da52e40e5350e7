/*
 * Wraps an AppLovin MAX rewarded ad. The constructor starts SDK initialization; when it completes,
 * the ad is created and loaded for an ad unit read from the properties, and an AdController
 * service is fetched and told to load its config. The class is the ad's listener, so SDK callbacks
 * drive reloading: a successful load resets the retry count, a failed load retries after a
 * doubling delay, and a hidden ad or a display failure starts a fresh load. The reward flag is
 * cleared by showAd, set by onUserRewarded and reported to the callback by onAdHidden.
 */
package com.ads.rewarded;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.game.core.lifecycle.AdLifecycle;
import com.app.core.Strings;
import com.albedor.core.ads.promo.AdController;
import com.app.core.main.Entry;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class AppLovinRewardedAd implements MaxRewardedAdListener, AdLifecycle {

    private MaxRewardedAd rewardedAd;
    private Entry services;
    private RewardedAdCallback callback;
    private boolean rewardGranted;
    private int retryAttempt;

    //
    // Ad controller.
    //
    private AdController adController;

    /**
     * Loading starts only after the asynchronous SDK initialization finishes, so isReady returns
     * false until then.
     */
    public AppLovinRewardedAd(Entry services, RewardedAdCallback callback, final Properties properties) {
        this.services = services;
        this.callback = callback;

        AppLovinSdk.getInstance(services).setMediationProvider("max");
        AppLovinSdk.initializeSdk(services, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                loadRewardedAd(properties);

                // Once a controller has been found, later initialization callbacks do not look it
                // up or reload its config again.
                if (adController == null) {
                    adController = (AdController) services.getService(AdController.class);

                    if (adController != null)
                        adController.loadAdConfig();
                }
            }
        });
    }

    private void loadRewardedAd(Properties properties) {
        String adUnitId = properties.getProperty(Strings.values[88]);

        // When the ad unit matches this entry, rewardedAd stays null, so isReady stays false and
        // showAd returns false.
        if (adUnitId.equals(Strings.values[5]))
            return;

        rewardedAd = MaxRewardedAd.getInstance(adUnitId, services);
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
    }

    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * The extra arguments are ignored.
     */
    public boolean show(Object... extra) {
        return showAd();
    }

    @Override
    public void destroy() {

    }

    public boolean showAd() {
        // Cleared before each show so that a reward from an earlier ad is not reported when the
        // next one closes.
        rewardGranted = false;

        if (isReady()) {
            rewardedAd.showAd();
            return true;
        }

        return false;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        // Rewarded ad failed to load
        // Retry with an exponentially increasing delay

        retryAttempt++;
        // The delay doubles with each consecutive failure: the first gives 2^1 = 2 s (2000 ms),
        // the third gives 8 s, until a load succeeds and onAdLoaded resets the count.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));

        // A Handler built with no arguments posts to the looper of the thread that receives this
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
        // Rewarded ad failed to display; load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        if (callback != null)
            callback.onAdShown();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {}

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();

        // The first argument is true only if onUserRewarded fired after the last showAd, and the
        // second argument is always false here.
        if (callback != null)
            callback.onAdClosed(rewardGranted, false);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // Rewarded ad was displayed and user should receive the reward
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
    }
}

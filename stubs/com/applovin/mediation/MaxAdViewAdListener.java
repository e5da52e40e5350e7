/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.*), not the real SDK: only the members this app
 * calls, with the int errorCode callbacks its listeners override. Ads load and show on the main
 * looper; a shown ad closes, and a reward is granted, only when a test calls close(...).
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}

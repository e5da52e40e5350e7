/*
 * Drives AppLovin MAX interstitial and banner ads together with a GamePromo cross-promotion
 * session for the host Entry. start calls fetchConfig, which loads the command keys and starts a
 * background config request; a successful body becomes activeSession. loadAdConfig reads ad unit
 * ids from a bundled properties asset, builds the interstitial and banner, and may build
 * fallbackSession. handleCommand sends each command to the promo session or queues it on a
 * Handler, which runs tryShowInterstitial on the thread that constructed the controller. onCommand
 * toggles banner visibility, and release drops the container, config, callback and both sessions.
 */
package com.albedor.core.ads.promo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.ui.canvas.AssetLoader;
import com.sdk.common.net.ConfigFetcher;
import com.game.core.session.SessionState;
import com.app.core.Strings;
import com.sdk.platform.ads.base.AdHandlerBase;
import com.app.core.main.Entry;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class AdController extends AdHandlerBase {

    /**
     * All three keys are static, so every instance shares them and the last fetchConfig call sets
     * them.
     */
    public static String exitKey;
    public static String promoKey;
    private static String skipKey;
    private ViewGroup bannerContainer;
    private MaxAdView bannerView;
    /**
     * Counts consecutive interstitial load failures. onAdLoadFailed uses it to set the retry
     * delay, and onAdLoaded resets it.
     */
    private int failCount = 0;
    /**
     * getActiveSession prefers this session, built from the fetched config, over fallbackSession,
     * which comes from the bundled properties.
     */
    private GamePromo activeSession;
    private Properties config;
    private MaxInterstitialAd interstitialAd;
    private boolean bannerVisible = false;
    /**
     * Reference time for the 5-second window in scheduleShow. While it is 0, every request passes.
     */
    private long lastShowTime = 0;
    private GamePromo fallbackSession;
    /**
     * Only code 1 counts as success; it replaces activeSession with a session built from the body.
     * Any other code keeps the current session.
     */
    private ConfigFetcher.FetchCallback fetchCallback = new ConfigFetcher.FetchCallback() {
        @Override
        public void onResult(int code, String body) {
            if (code == 1) {
                activeSession = new GamePromo(AdController.this, activity, body);
            }
        }
    };

    /**
     * Message 0 carries the command tag in obj and tries an interstitial; message 1 opens the
     * active session's dialog. Returning false passes the message on to Handler.handleMessage,
     * which does nothing for a plain Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tryShowInterstitial(msg.obj.toString());
                    break;
                case 1:
                    GamePromo session = getActiveSession();
                    if (session != null) {
                        session.showDialog();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * onCommand posts this to the UI thread so the banner views are touched only there.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateBannerVisibility();
        }
    };
    private MaxAdListener interstitialListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            failCount = 0;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            // Retry with exponentially growing delays.
            failCount++;
            // Gives delays of 2 s, 4 s and 8 s for failCount 1, 2 and 3, doubling for each further
            // failure until a load succeeds.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, failCount));
            // new Handler() binds to the looper of the thread running this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            // Interstitial ad failed to display; load the next ad.
            interstitialAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            // Interstitial ad hidden. Preload the next ad.
            interstitialAd.loadAd();
        }
    };
    /**
     * Every callback is empty, so banner load and display failures have no effect in this class.
     */
    private MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {

        @Override
        public void onAdLoaded(MaxAd maxAd) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {
        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {

        }
    };

    @Override
    public void onEntry(Entry entry) {
        super.onEntry(entry);
    }

    private void fetchConfig() {
        // The keys are read only after Strings.init. Until fetchConfig runs they are null, so
        // handleCommand sends every command to scheduleShow.
        Strings.init();
        promoKey = Strings.values[1];
        exitKey = Strings.values[2];
        skipKey = Strings.values[3];
        // Setting the time to now makes scheduleShow drop requests until the background thread
        // clears lastShowTime to 0 as its first step.
        lastShowTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                lastShowTime = 0;
                String url = "https://www.adconfig.example/api/ad.php";
                Map<String, String> params = new HashMap<String, String>();
                // The request sends one parameter, the host app id under key values[0], from a new
                // thread so the network call stays off the caller's thread.
                params.put(Strings.values[0], activity.getAppId());
                ConfigFetcher.request(url, params, fetchCallback, false);
            }
        }).start();
    }

    public void loadAdConfig() {
        // Expects attachBanner to have set bannerContainer first, and any exception stops the
        // remaining steps. A property equal to values[5] disables that ad type.
        config = new Properties();
        try {
            InputStream input = AssetLoader.open("fkTu/", "Hclmig1QHLpC.d");
            config.load(input);
            input.close();

            // values[86] names the interstitial unit, values[87] the banner unit and values[4] the
            // fallback promo config.
            String value = config.getProperty(Strings.values[86]);
            if (!value.equals(Strings.values[5])) {
                // ready to load the interstitial
                interstitialAd = new MaxInterstitialAd(value, activity);
                interstitialAd.setListener(interstitialListener);
                interstitialAd.loadAd();
            }

            value = config.getProperty(Strings.values[87]);
            if (!value.equals(Strings.values[5])) {
                // preload banner
                bannerView = new MaxAdView(value, activity);
                bannerView.setListener(bannerListener);
                boolean isTablet = AppLovinSdkUtils.isTablet(activity);
                // Banner height is 90 dp on tablets and 50 dp otherwise, converted to pixels; at
                // density 2.0 a phone banner is 100 px tall.
                int heightPx = AppLovinSdkUtils.dpToPx(activity, isTablet ? 90 : 50);
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
                bannerView.setBackgroundColor(Color.BLACK);
                bannerContainer.addView(bannerView);
                // The container is shown only if onCommand has already asked for a visible banner.
                // Otherwise it stays GONE until updateBannerVisibility shows it.
                bannerContainer.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);
                bannerView.loadAd();
            } else {
                bannerContainer.setVisibility(View.GONE);
            }

            value = config.getProperty(Strings.values[4]);
            // Unlike the two ad units, a missing fallback entry is allowed and leaves
            // fallbackSession null.
            if (value != null && !value.equals(Strings.values[5])) {
                fallbackSession = new GamePromo(this, activity, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleCommand(String command) {
        // Null commands are ignored. exitKey goes through the handler, while promoKey calls the
        // session directly on the calling thread.
        if (command != null) {
            if (command.equals(exitKey)) {
                handler.sendEmptyMessage(1);
            } else if (command.equals(promoKey)) {
                GamePromo session = getActiveSession();
                if (session != null) {
                    session.showPromo();
                }
            } else {
                // Any other command becomes a tag for an interstitial attempt.
                scheduleShow(command);
            }
        }
    }

    private void scheduleShow(String tag) {
        // drop requests made within 5 seconds of lastShowTime
        if (System.currentTimeMillis() - lastShowTime > 5000) {
            // obtainMessage reuses a pooled Message; what 0 routes it to tryShowInterstitial with
            // the tag in obj.
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = tag;
            handler.sendMessage(message);
        }
    }

    private void tryShowInterstitial(String tag) {
        // Nothing is shown until the interstitial exists and a session reports isAvailable. With
        // neither session present, the request is dropped.
        if (tag != null && interstitialAd != null) {
            GamePromo session = getActiveSession();
            if (session != null && session.isAvailable()) {
                if (tag.equals(skipKey)) {
                    // no interstitial for the skip key
                    return;
                }
                // If the interstitial has not finished loading, the session's next game is shown
                // in its place.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    session.showNextGame();
                }
            }
        }
    }

    public GamePromo getActiveSession() {
        // Returns activeSession once a fetch has succeeded, otherwise fallbackSession, which may
        // be null.
        return activeSession != null ? activeSession : fallbackSession;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void start() {
        fetchConfig();

    }

    @Override
    public void attachBanner(ViewGroup parent) {
        // The parent argument is used only while no container is stored; later calls act on the
        // stored container. They re-add the banner only when the container is empty, and keep it
        // hidden when no banner was created.
        if (bannerContainer == null) {
            bannerContainer = parent;
            bannerContainer.setVisibility(View.GONE);
        } else if (bannerView != null) {
            if (bannerContainer.getChildCount() == 0) {
                bannerContainer.addView(bannerView);
                bannerContainer.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void release() {
        // With the container cleared, the next attachBanner stores its parent afresh.
        bannerContainer = null;
        if (config != null) {
            config.clear();
        }
        config = null;
        fetchCallback = null;
        // Both sessions are destroyed and nulled, so right after release getActiveSession returns
        // null and every show path in this class does nothing.
        if (fallbackSession != null) {
            fallbackSession.destroy();
            fallbackSession = null;
        }
        if (activeSession != null) {
            activeSession.destroy();
            activeSession = null;
        }
    }

    @Override
    public String getType() {
        return Strings.values[6];
    }

    @Override
    public Object onCommand(Object command, Object... params) {
        // values[7] is the banner-visibility command, and params[0] must be a non-null Boolean or
        // the unboxing cast throws. Other commands are ignored, and every call returns null.
        if (Strings.values[7].equals(command)) {
            bannerVisible = (Boolean) params[0];
            // The flag is written on the caller's thread; the view change is posted to the UI
            // thread.
            activity.runOnUiThread(refreshTask);
        }
        return null;
    }

    private void updateBannerVisibility() {
        // The banner view and its auto-refresh change here, and showing it also shows the
        // container, which was hidden if the banner was attached hidden. Before the banner exists,
        // only the flag is recorded.
        if (bannerView != null) {
            if (bannerVisible) {
                bannerContainer.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);
                bannerView.startAutoRefresh();
            } else {
                // Hiding touches only the banner view and leaves the container visible;
                // auto-refresh is stopped while the banner is hidden.
                bannerView.setVisibility(View.GONE);
                bannerView.stopAutoRefresh();
            }
        }
    }

    @Override
    public void onSessionEvent(SessionState event, Object arg2) {

    }

    @Override
    public void onReady() {
    }
}

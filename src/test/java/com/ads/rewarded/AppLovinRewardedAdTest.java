package com.ads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.albedor.core.ads.promo.AdController;
import com.app.core.main.Entry;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppLovinRewardedAdTest {
    private final List<String> events = new ArrayList<String>();
    private final RewardedAdCallback callback = new RewardedAdCallback() {
        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdClosed(boolean adWasWatched, boolean extras) {
            events.add("closed " + adWasWatched);
        }
    };
    private Entry entry;

    @Before
    public void setUp() {
        MaxRewardedAd.last = null;
        entry = Robolectric.buildActivity(Entry.class).setup().get();
    }

    @After
    public void tearDown() {
        MaxRewardedAd.failLoads = false;
    }

    private AppLovinRewardedAd create(String unit) {
        Properties props = new Properties();
        props.setProperty("rewarded_unit", unit);
        AppLovinRewardedAd ad = new AppLovinRewardedAd(entry, callback, props);
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void showsAndRewardsOnlyWhenWatchedToTheEnd() {
        AppLovinRewardedAd ad = create("unit-r");
        assertTrue(ad.isReady());
        assertTrue(ad.showAd());
        MaxRewardedAd.last.close(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.show());
        MaxRewardedAd.last.close(true);
        assertEquals("[shown, closed false, shown, closed true]", events.toString());
    }

    @Test
    public void failedLoadRetriesAfterTwoThenFourSeconds() {
        MaxRewardedAd.failLoads = true;
        AppLovinRewardedAd ad = create("unit-r");
        assertEquals(1, MaxRewardedAd.last.getLoadCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, MaxRewardedAd.last.getLoadCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, MaxRewardedAd.last.getLoadCount());
        MaxRewardedAd.failLoads = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ad.isReady());
    }

    @Test
    public void disabledUnitIsNeverReady() {
        AppLovinRewardedAd ad = create("disabled");
        assertNull(MaxRewardedAd.last);
        assertFalse(ad.showAd());
    }

    @Test
    public void sdkStartLoadsTheAdConfigOfTheRegisteredAdController() {
        AdController ads = new AdController();
        FrameLayout banner = new FrameLayout(entry);
        entry.addService(ads);
        ads.onEntry(entry);
        ads.attachBanner(banner);
        create("unit-r");
        assertEquals(1, banner.getChildCount());
        assertNotNull(ads.getActiveSession());
    }
}

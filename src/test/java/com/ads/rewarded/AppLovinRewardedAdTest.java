/*
 * Robolectric tests for AppLovinRewardedAd that use MaxRewardedAd's static last and failLoads
 * fields to read the latest ad and to force load failures. Each test builds an Entry activity,
 * creates the ad from a rewarded_unit property and drains the main looper. It then checks the
 * looper-timed retry schedule after failed loads, or that a disabled unit never loads.
 */
package com.ads.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.core.main.Entry;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppLovinRewardedAdTest {
    private Entry entry;

    @Before
    public void setUp() {
        // last is static, so it is cleared here; otherwise disabledUnitIsNeverReady could see an
        // ad left over from an earlier test.
        MaxRewardedAd.last = null;
        entry = Robolectric.buildActivity(Entry.class).setup().get();
    }

    @After
    public void tearDown() {
        // failLoads is also static and is reset so forced failures cannot reach the next test.
        MaxRewardedAd.failLoads = false;
    }

    private AppLovinRewardedAd create(String unit) {
        Properties props = new Properties();
        props.setProperty("rewarded_unit", unit);
        AppLovinRewardedAd ad = new AppLovinRewardedAd(entry, null, props);
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void failedLoadRetriesAfterTwoThenFourSeconds() {
        MaxRewardedAd.failLoads = true;
        AppLovinRewardedAd ad = create("unit-r");
        assertEquals(1, MaxRewardedAd.last.getLoadCount());
        // Timeline: load 1 at 0 s fails and the retry at 2 s fails. The next retry waits 4 s,
        // until 6 s, so at 5 s the count is still 2. failLoads is cleared before 6 s, so that
        // retry succeeds and the ad is ready.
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
        // The disabled unit is expected to create no MaxRewardedAd at all, and showAd returns
        // false.
        AppLovinRewardedAd ad = create("disabled");
        assertNull(MaxRewardedAd.last);
        assertFalse(ad.showAd());
    }
}

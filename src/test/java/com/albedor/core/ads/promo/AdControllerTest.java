/*
 * Robolectric tests for AdController wired to an Entry activity and a FrameLayout banner
 * container, using the MaxAdView and MaxInterstitialAd classes. Each test starts the controller
 * and loads its ad config, then drives it with banner commands or game commands. It checks banner
 * visibility and auto refresh, which commands show an interstitial, the fallback to PromoActivity
 * when no interstitial is ready, and a config fetch from a local HTTP server. Image files are
 * cached under the activity's files path in a promo folder, named by ConfigFetcher.fileNameFor.
 */
package com.albedor.core.ads.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.app.core.main.Entry;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sdk.common.net.ConfigFetcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * Shared with GamePromoTest, whose config lists this url as the first game's image. A file
     * cached for it is therefore the first promoted game's image.
     */
    static final String IMAGE_URL = "https://img.adconfig.example/promo/star.png";

    private Entry entry;
    private AdController ads;
    private FrameLayout banner;

    @Before
    public void setUp() {
        entry = Robolectric.buildActivity(Entry.class).setup().get();
        banner = new FrameLayout(entry);
        ads = new AdController();
        // The controller is registered as a service, given the activity and then handed the banner
        // container, in that order, before any test calls start.
        entry.addService(ads);
        ads.onEntry(entry);
        ads.attachBanner(banner);
    }

    @After
    public void tearDown() {
        MaxInterstitialAd.failLoads = false;
    }

    private void start() throws InterruptedException {
        // After start and loadAdConfig the looper is drained so main-thread work posted by either
        // call has run.
        ads.start();
        ads.loadAdConfig();
        shadowOf(Looper.getMainLooper()).idle();
        // the fetch thread clears the start guard (lastShowTime) first thing
        Thread.sleep(200);
    }

    /** Puts the placeholder image where GamePromo caches the given url. */
    static File cacheImage(Entry entry, String url) throws Exception {
        // The file name comes from ConfigFetcher.fileNameFor, so it matches the name the promo
        // code is expected to look up for the same url.
        File file = new File(entry.getFilesPath() + "/promo", ConfigFetcher.fileNameFor(url));
        file.getParentFile().mkdirs();
        try (InputStream in = AdControllerTest.class.getResourceAsStream("/promo/promo.png")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    @Test
    public void bannerShowsAndHidesOnCommand() throws Exception {
        start();
        // start is expected to have put a MaxAdView in the container as its first child; the cast
        // fails otherwise.
        MaxAdView view = (MaxAdView) banner.getChildAt(0);
        // Hiding must both set GONE and stop auto refresh, and showing must undo both. The looper
        // is drained after each command so the posted UI work has run before the checks.
        ads.onCommand("banner", Boolean.FALSE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isAutoRefreshing());
        ads.onCommand("banner", Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isAutoRefreshing());
    }

    @Test
    public void bannerAttachedHiddenShowsWithItsContainerOnLaterCommand() throws Exception {
        start();
        // Right after start the container itself is GONE, and only the later banner command is
        // expected to make it VISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
        ads.onCommand("banner", Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void gameCommandShowsReadyInterstitialButNotForSkipKey() throws Exception {
        start();
        // The skip key must leave the loaded interstitial unshown, while level_end must show it;
        // both checks read MaxInterstitialAd.last.
        ads.handleCommand("skip");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MaxInterstitialAd.last.isShowing());
        ads.handleCommand("level_end");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MaxInterstitialAd.last.isShowing());
    }

    @Test
    public void gameCommandShowsNextPromotedGameWhenNoInterstitialIsReady() throws Exception {
        // With every interstitial load failing, level_end falls back to the promo. The image is
        // cached before start so the promo can pass that file's absolute path to PromoActivity as
        // the image extra, along with a link.
        MaxInterstitialAd.failLoads = true;
        File image = cacheImage(entry, IMAGE_URL);
        start();
        ads.handleCommand("level_end");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), started.getStringExtra("image"));
        assertTrue(started.getStringExtra("link").endsWith("starrunner"));
    }

    @Test
    public void fetchConfigReplacesPromoAndCachesImagesFromLocalServer() throws Exception {
        // Port 0 binds an ephemeral port, which is then written into the base property so the
        // controller's requests reach this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda, which runs on the server's thread, hand the
        // request's query string back to the test.
        final String[] query = new String[1];
        server.createContext("/api/ad.php", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"titles\":\"Moon\",\"images\":\"https://img.adconfig.example/promo/moon.png\","
                    + "\"links\":\"https://store.example/moon\",\"ids\":\"com.example.moon\",\"extras\":\"x\","
                    + "\"others\":\"x\",\"flags\":\"available\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Serves the same png for any path under /promo/. The test expects the moon image to be
        // downloaded from here even though its url names another host.
        server.createContext("/promo/", exchange -> {
            byte[] body = AdControllerTest.class.getResourceAsStream("/promo/promo.png").readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            exchange.close();
        });
        server.start();
        String old = System.getProperty(ConfigFetcher.BASE_PROPERTY);
        System.setProperty(ConfigFetcher.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ads.loadAdConfig();
            // Captured before start so the assertions can tell that the fetched config replaced
            // the session loadAdConfig set up.
            GamePromo fallback = ads.getActiveSession();
            ads.start();
            File image = new File(entry.getFilesPath() + "/promo",
                    ConfigFetcher.fileNameFor("https://img.adconfig.example/promo/moon.png"));
            // Polls up to 100 times at 50 ms, about 5 seconds, because the fetch and download run
            // off the test thread. If the file never appears, the asserts below fail.
            for (int i = 0; i < 100 && !image.exists(); i++) {
                Thread.sleep(50);
            }
            assertNotNull(ads.getActiveSession());
            assertNotSame(fallback, ads.getActiveSession());
            // The config request is expected to carry exactly one query parameter, app_id, set to
            // the app's package name.
            assertEquals("app_id=" + entry.getPackageName(), query[0]);
            assertTrue(image.exists());
        } finally {
            if (old != null) {
                System.setProperty(ConfigFetcher.BASE_PROPERTY, old);
            }
            server.stop(0);
        }
    }
}

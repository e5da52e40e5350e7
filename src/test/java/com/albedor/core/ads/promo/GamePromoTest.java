/*
 * Robolectric tests for GamePromo built straight from a JSON config of parallel pipe-separated
 * lists, checked against installed packages and cached images. They cover the exit dialog in its
 * plain, text and image forms, with its button labels, colours and the links its buttons and image
 * open. They also cover skipping a promo when a list is missing, retrying failed image downloads,
 * choosing the next uninstalled game, and hiding everything when this app is flagged unavailable.
 */
package com.albedor.core.ads.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.core.main.Entry;
import com.applovin.mediation.ads.MaxAdView;
import com.sdk.common.net.ConfigFetcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GamePromoTest {
    /**
     * Seven lists joined by | describe two games, Star then Cave. String.format fills Cave's flag,
     * and tests build variants by replacing ids, keys or urls in the formatted text.
     */
    private static final String JSON = "{\"titles\":\"Star|Cave\",\"images\":\"" + AdControllerTest.IMAGE_URL
            + "|https://img.adconfig.example/promo/cave.png\",\"links\":\"https://store.example/star|https://store.example/cave\","
            + "\"ids\":\"com.example.star|com.example.cave\",\"extras\":\"x|x\",\"others\":\"x|x\",\"flags\":\"available|%s\"}";

    private Entry entry;
    private AdController ads;

    @Before
    public void setUp() {
        entry = Robolectric.buildActivity(Entry.class).setup().get();
        ads = new AdController();
        // Only onEntry is called here; a banner is attached just by the test that needs one.
        ads.onEntry(entry);
    }

    /**
     * An installed package counts as a game already on the device, which the promo skips when
     * choosing what to offer.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(entry.getPackageManager()).installPackage(info);
    }

    /**
     * The looper is drained so everything showDialog posts has run before the latest dialog is
     * read.
     */
    private AlertDialog exitDialog(GamePromo promo) {
        promo.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Returns the activity the button started, or null if it started none.
     */
    private Intent click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(entry).getNextStartedActivity();
    }

    /**
     * A depth-first search for the first ImageView with a click listener, so the promo image is
     * found without knowing the dialog's layout; it returns null if there is none.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = findImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void exitDialogWithoutPromotableGameOffersMoreGamesAndCancel() {
        // With both games installed there is nothing to promote, so the plain exit dialog appears
        // and its neutral button opens the more-games page.
        install("com.example.star");
        install("com.example.cave");
        AlertDialog dialog = exitDialog(new GamePromo(ads, entry, String.format(JSON, "available")));
        assertEquals("Exit the game?", shadowOf(dialog).getTitle().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("http://moregames.example", click(dialog, DialogInterface.BUTTON_NEUTRAL).getDataString());
    }

    @Test
    public void exitDialogWithUncachedImageNamesTheGameAndOpensItsLink() {
        // With nothing installed and no image cached, the dialog names the first game, Star, in
        // its message and opens Star's link.
        AlertDialog dialog = exitDialog(new GamePromo(ads, entry, String.format(JSON, "available")));
        assertEquals("Try our game Star", shadowOf(dialog).getMessage().toString());
        assertEquals("Get it on Google Play", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // no store app: the link opens in the browser
        assertEquals("https://store.example/star", click(dialog, DialogInterface.BUTTON_NEUTRAL).getDataString());
    }

    @Test
    public void exitDialogWithCachedImageShowsItAndTapOpensStoreApp() throws Exception {
        // Caching Star's image makes the dialog show it, and installing the store package makes a
        // tap open the store app with this app's package appended as referrer.
        AdControllerTest.cacheImage(entry, AdControllerTest.IMAGE_URL);
        install("com.android.vending");
        AlertDialog dialog = exitDialog(new GamePromo(ads, entry, String.format(JSON, "available")));
        // The neutral button is expected to be drawn in red when the image form of the dialog is
        // used.
        assertEquals(Color.RED, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getCurrentTextColor());
        findImage(dialog.getWindow().getDecorView()).performClick();
        Intent store = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("https://store.example/star&referrer=" + entry.getPackageName(), store.getDataString());
    }

    @Test
    public void configMissingAListShowsThePlainExitDialog() {
        // Renaming the ids key leaves that list missing, and the promo is then expected to fall
        // back to the plain exit dialog.
        AlertDialog dialog = exitDialog(new GamePromo(ads, entry, String.format(JSON, "available").replace("\"ids\"", "\"idz\"")));
        assertEquals("Exit the game?", shadowOf(dialog).getTitle().toString());
    }

    /** Makes a promo and waits for its image downloads. */
    private void cacheImages(String json) throws InterruptedException {
        // Threads alive now are snapshotted, and every thread started by the constructor is joined
        // for up to 5 seconds each. Any unrelated thread started meanwhile is joined as well.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        new GamePromo(ads, entry, json);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(5000);
            }
        }
    }

    @Test
    public void imageWhoseDownloadFailedIsFetchedByTheNextPromo() throws Exception {
        // This url is cached by no other test, so the first promo's download fails and leaves no
        // file. The second promo, made once the base property points at a server with the png, is
        // expected to fetch it.
        String json = String.format(JSON, "available").replace(AdControllerTest.IMAGE_URL, "https://img.adconfig.example/promo/retry.png");
        cacheImages(json); // nothing listens at 127.0.0.1:1
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/promo/retry.png", exchange -> {
            byte[] body = GamePromoTest.class.getResourceAsStream("/promo/promo.png").readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String old = System.getProperty(ConfigFetcher.BASE_PROPERTY);
        System.setProperty(ConfigFetcher.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            cacheImages(json);
            assertTrue(new File(entry.getFilesPath() + "/promo", ConfigFetcher.fileNameFor("https://img.adconfig.example/promo/retry.png")).exists());
        } finally {
            if (old != null) {
                System.setProperty(ConfigFetcher.BASE_PROPERTY, old);
            }
            server.stop(0);
        }
    }

    @Test
    public void showPromoOpensNextUninstalledGameElseMoreGames() {
        install("com.example.star");
        GamePromo promo = new GamePromo(ads, entry, String.format(JSON, "available"));
        // Star is installed, so the first call opens Cave's link. Once Cave is installed too, no
        // game is left and the more-games page opens.
        promo.showPromo();
        assertEquals("https://store.example/cave", shadowOf(entry).getNextStartedActivity().getDataString());
        install("com.example.cave");
        promo.showPromo();
        assertEquals("http://moregames.example", shadowOf(entry).getNextStartedActivity().getDataString());
    }

    @Test
    public void gameFlaggedUnavailableHidesBannerAndPromotesNothing() throws Exception {
        // The banner is attached and shown first so the later hide can be observed.
        FrameLayout banner = new FrameLayout(entry);
        ads.attachBanner(banner);
        ads.loadAdConfig();
        ads.onCommand("banner", Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();
        // Cave's flag becomes no and its id becomes this app's game id, so this app itself is
        // flagged unavailable. The promo then reports unavailable, hides the banner and refuses to
        // show a next game.
        String json = String.format(JSON, "no").replace("com.example.cave", entry.getGameId());
        GamePromo promo = new GamePromo(ads, entry, json);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(promo.isAvailable());
        assertEquals(View.GONE, ((MaxAdView) banner.getChildAt(0)).getVisibility());
        assertFalse(promo.showNextGame());
    }
}

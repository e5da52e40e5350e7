/*
 * Robolectric tests for PromoActivity started with an image file path and a link as extras. A wide
 * image locks it to landscape. Tapping the image opens the link in the store app when that package
 * is installed, and otherwise through an implicit VIEW intent. The close button finishes it.
 */
package com.albedor.core.ads.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.appres.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    private PromoActivity open() throws Exception {
        // REPLACE_EXISTING lets the copy succeed when the file is already present in the app's
        // files directory.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "promo.png");
        try (InputStream in = getClass().getResourceAsStream("/promo/promo.png")) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoActivity.class)
                .putExtra("image", image.getAbsolutePath()).putExtra("link", "https://store.example/star");
        return Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
    }

    @Test
    public void showsWideImageInLandscapeOpensBrowserWithoutStoreAndCloses() throws Exception {
        PromoActivity page = open();
        // The packaged promo.png is expected to be wider than tall, which is what leads to
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        page.findViewById(ResourceIds.promo_image).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // A null component means an implicit intent, left for any VIEW handler, since no store app
        // is installed in this test.
        assertNull(browser.getComponent());
        assertEquals("https://store.example/star", browser.getDataString());
        page.findViewById(ResourceIds.close_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tapOpensStoreAppWhenInstalled() throws Exception {
        // The store package is installed before the activity is built and clicked.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        PromoActivity page = open();
        page.findViewById(ResourceIds.promo_image).performClick();
        assertEquals("com.android.vending", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }
}

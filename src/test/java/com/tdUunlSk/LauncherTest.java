package com.tdUunlSk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albedor.core.ads.promo.AdController;
import com.app.core.plugin.purchase.billing.BillingHelper;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app from its launcher under Robolectric and prints what it shows
 * (mvn test -Dtest=LauncherTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() {
        // ShadowLog.stream is static, so it is reset after each test; otherwise later tests would
        // keep printing Android logs.
        ShadowLog.stream = null;
    }

    private rowPf5gLin start() {
        ShadowLog.stream = System.out;
        rowPf5gLin app = Robolectric.buildActivity(rowPf5gLin.class).setup().get();
        // Drains the runnables posted to the main looper before the caller inspects the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    private static void print(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName())
                .append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                .append(view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "").append('\n');
        // The instanceof check sits in the loop condition, so leaf views are printed without
        // recursing, and each level is indented two more spaces.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }

    @Test
    public void appStartsShowingTitleAndBannerWithPluginsRegistered() {
        rowPf5gLin app = start();
        StringBuilder shows = new StringBuilder();
        print(app.findViewById(android.R.id.content), "", shows);
        System.out.println("The app shows:\n" + shows);
        assertNotNull(app.getService(BillingHelper.class));
        AdController ads = (AdController) app.getService(AdController.class);
        assertNotNull(ads.getActiveSession());
        // The content view's first child is the app's root: child 0 is the title text, and child 1
        // is a container whose first child must be the banner.
        ViewGroup root = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Game", ((TextView) root.getChildAt(0)).getText().toString());
        View banner = ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertTrue(banner instanceof MaxAdView);
        // isShown also requires every ancestor to be visible, so a hidden container fails this
        // check too.
        assertTrue(banner.isShown());
    }

    @Test
    public void backKeyShowsExitDialogWhoseOkExits() {
        rowPf5gLin app = start();
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Drained so that anything the key handler posted has run before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Back key shows: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        assertEquals("Try our game Star Runner", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons deliver their click through a handler message, so the looper must be
        // drained before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isFinishing());
    }
}

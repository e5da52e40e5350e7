/*
 * Robolectric tests for BillingHelper, looked up as a service of a rowPf5gLin activity. The
 * callback records each answer as code/requestCode/payload, where the tests expect 0 for success
 * and 1 for failure. Store purchases are checked through the activity-for-result flow, with
 * SetupController used to make the next purchase paid or the next setup fail. A dialog mode is
 * checked in place of the store, and rewards through MaxRewardedAd. Logged events are found by
 * their Strings.values entry under tag Entry.
 */
package com.app.core.plugin.purchase.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.core.Strings;
import com.app.core.plugin.purchase.PurchaseBase;
import com.app.sdk.callback.ResultCallback;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.tdUunlSk.rowPf5gLin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    /**
     * The action whose receivers are counted: one after setup and none after destroy.
     */
    private static final Intent UPDATES = new Intent("com.android.vending.billing.PURCHASES_UPDATED");

    private ActivityController<rowPf5gLin> controller;
    private rowPf5gLin activity;
    private BillingHelper billing;
    /**
     * Answers collect in order, so the list's toString, such as [1/5/p], reads as one failed
     * answer for request 5 with payload p.
     */
    private final List<String> answers = new ArrayList<String>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int code, int requestCode, Object payload) {
            answers.add(code + "/" + requestCode + "/" + payload);
        }
    };

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(rowPf5gLin.class).setup();
        activity = controller.get();
        // The looper is drained after lookup so the helper's setup has finished before any test
        // runs.
        billing = (BillingHelper) activity.getService(BillingHelper.class);
        idle();
    }

    @After
    public void tearDown() {
        // billingSupported is static, so it is restored and a test that clears it cannot affect
        // the next one.
        PurchaseBase.billingSupported = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult buy(String key) {
        // Uses request code 5, payload p and the dialog flag false. It returns the activity
        // started for result, or null if none was started.
        billing.launchPurchase("Coins", "100 coins", key, callback, 5, "p", false);
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult started, int resultCode) {
        // The result is fed back for the started intent, and the looper is drained so the callback
        // has run.
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent());
        idle();
    }

    /**
     * True when any log under tag Entry begins with the event text followed by a colon.
     */
    private boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Entry")) {
            if (item.msg.startsWith(event + ":")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void setupRegistersThePurchaseUpdateReceiver() {
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(UPDATES).size());
        assertTrue(PurchaseBase.billingSupported);
    }

    @Test
    public void purchaseStartsTheFlowWithTheMappedProductAndAnswersUnpaid() {
        // coins_small is expected to map to product coins.small, launched with request code 10001,
        // and to log event 59.
        ShadowActivity.IntentForResult started = buy("coins_small");
        assertEquals(10001, started.requestCode);
        assertEquals("coins.small", started.intent.getStringExtra("sku"));
        assertTrue(logged(Strings.values[59]));

        // RESULT_OK by itself does not count as payment: with nothing paid, the answer is 1 and
        // event 60 is logged.
        answer(started, Activity.RESULT_OK);
        assertEquals("[1/5/p]", answers.toString());
        assertTrue(logged(Strings.values[60]));
    }

    @Test
    public void paidPurchaseIsConsumedAndAnswersSuccess() {
        ShadowActivity.IntentForResult started = buy("coins_large");
        // payNextPurchase makes the next flow complete as paid, so the purchase is consumed,
        // answers 0 and logs event 61.
        SetupController.payNextPurchase();
        answer(started, Activity.RESULT_OK);
        assertEquals("[0/5/p]", answers.toString());
        assertTrue(logged(Strings.values[61]));
    }

    @Test
    public void dialogButtonsAnswerSuccessOrFailure() {
        // With the dialog flag true no store flow starts. The positive button answers 0 and the
        // negative 1, each with request 6 and a null payload.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            billing.launchPurchase("Coins", "100 coins", "coins_small", callback, 6, null, true);
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("100 coins", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            idle();
        }
        assertEquals("[0/6/null, 1/6/null]", answers.toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void rewardForAdAnswersByWhatTheViewerDid() {
        assertTrue(billing.isReady());
        assertTrue(billing.startPurchase("hint", 7, "a", callback));
        MaxRewardedAd.last.close(false);
        idle();
        // No looper drain follows the second close, so that answer is expected to arrive
        // synchronously from close.
        assertTrue(billing.startPurchaseWithArgs("hint", 8, "b", callback, "extra"));
        MaxRewardedAd.last.close(true);
        // Each purchase answers once, when its ad closes: 1 (closed early) or 0 (watched to the end).
        assertEquals("[1/7/a, 0/8/b]", answers.toString());
        assertTrue(logged(Strings.values[62]));
    }

    @Test
    public void withoutBillingTheRewardShowsTheConfirmDialog() {
        // With billing unsupported, the reward first asks for confirmation with message 56.
        // Declining answers 1 and the ad is never shown.
        PurchaseBase.billingSupported = false;
        assertTrue(billing.isReady());
        assertTrue(billing.startPurchase("hint", 7, "a", callback));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Strings.values[56], shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[1/7/a]", answers.toString());
        assertFalse(MaxRewardedAd.last.isShowing());
    }

    @Test
    public void failedSetupLeavesEveryPurchaseUnpaid() {
        // The failure applies to the activity built next, whose helper is expected to answer both
        // the store purchase and the reward with 1 and to show no dialog.
        SetupController.failNextSetup();
        activity = Robolectric.buildActivity(rowPf5gLin.class).setup().get();
        billing = (BillingHelper) activity.getService(BillingHelper.class);
        idle();
        answer(buy("coins_small"), Activity.RESULT_OK);
        assertTrue(billing.startPurchase("hint", 7, "a", callback));
        MaxRewardedAd.last.close(false);
        assertEquals("[1/5/p, 1/7/a]", answers.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void destroyingTheLauncherUnregistersTheReceiver() {
        // Pausing, stopping and destroying the activity is expected to remove the receiver.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(UPDATES).isEmpty());
    }

    @Test
    public void unknownProductKeyAnswersFailureWithoutOpeningTheStore() {
        // An unknown key starts no activity, answers 1 and logs event 60.
        assertNull(buy("no_such_product"));
        assertEquals("[1/5/p]", answers.toString());
        assertTrue(logged(Strings.values[60]));
    }

    @Test
    public void exceptionStartingTheFlowAnswersFailureAndShowsIt() {
        // The first purchase stays open. Starting the second is expected to throw
        // IllegalStateException, which answers that second purchase with 1 and shows the exception
        // name in a toast.
        buy("coins_small");
        // The first purchase is still open, so the stand-in refuses a second one.
        buy("coins_large");
        assertEquals("[1/5/p]", answers.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("IllegalStateException"));
    }

    @Test
    public void activityResultNotForBillingGoesToTheHost() {
        ShadowActivity.IntentForResult purchase = buy("coins_small");
        Intent other = new Intent("other.screen");
        // Request 3 belongs to the host and not to billing, so its result records no answer. The
        // purchase's own cancelled result then answers 1.
        activity.startActivityForResult(other, 3);
        answer(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_OK);
        assertTrue(answers.isEmpty());

        answer(purchase, Activity.RESULT_CANCELED);
        assertEquals("[1/5/p]", answers.toString());
    }
}

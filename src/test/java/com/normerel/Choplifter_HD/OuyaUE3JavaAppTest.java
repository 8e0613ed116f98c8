/*
 * Runs OuyaUE3JavaApp under Robolectric against the stub store and checks how it keeps the
 * FULLGAME game-data flag, how it answers the engine's ownership, prompt and purchase callbacks,
 * and how it follows account changes. The stub posts its answers to the main looper, so a test
 * calls idle() before it checks anything that depends on them. The facade is one shared singleton,
 * and every init clears its receipts and its approval. Tests therefore add those only after
 * create(), which has already run init: putGameData right after create() would otherwise fail on
 * missing preferences.
 */
package com.normerel.Choplifter_HD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import tv.ouya.console.api.OuyaFacade;

@RunWith(RobolectricTestRunner.class)
public class OuyaUE3JavaAppTest {

    /**
     * Product id that the app treats as the full game; a receipt for it turns the FULLGAME
     * game-data value to "1".
     */
    private static final String FULLGAME = "com_normerel_ChoplifterHD_FULLGAME";
    private final OuyaFacade facade = OuyaFacade.getInstance();

    /**
     * Runs everything posted to the main looper, which is where the stub store delivers its
     * answers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no active network, Comm.isNetworkAvailable returns false.
     */
    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launchLoadsKeyAndWritesZeroWithoutFullGameReceipt() {
        ActivityController<OuyaUE3JavaApp> launch = Robolectric.buildActivity(OuyaUE3JavaApp.class).create();
        // A receipt for any other product leaves the full game unowned, so the app writes "0".
        facade.addReceipt("some_other_product");
        launch.start();
        idle();

        assertTrue(facade.isInitialized());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("INFO: OuyaUE3JavaApp onCreatetrue")));
        assertEquals("0", facade.getGameData("FULLGAME"));
    }

    @Test
    public void fullGameReceiptMakesTheGameOwned() {
        ActivityController<OuyaUE3JavaApp> launch = Robolectric.buildActivity(OuyaUE3JavaApp.class).create();
        facade.addReceipt(FULLGAME);
        OuyaUE3JavaApp app = launch.start().get();
        idle();

        assertEquals("1", facade.getGameData("FULLGAME"));
        assertTrue(app.JavaCallback_ownsFullGame());
    }

    @Test
    public void offlineStartKeepsStoredOneAndWritesZeroOtherwise() {
        goOffline();
        ActivityController<OuyaUE3JavaApp> launch = Robolectric.buildActivity(OuyaUE3JavaApp.class).create();
        // While offline, ownership at start comes from the stored "1" alone, so no looper run is
        // needed before the check.
        facade.putGameData("FULLGAME", "1");
        assertTrue(launch.start().get().JavaCallback_ownsFullGame());

        // Any stored value other than "1", here "yes", counts as unowned and is overwritten with
        // "0" at the next start.
        facade.putGameData("FULLGAME", "yes");
        OuyaUE3JavaApp app = Robolectric.buildActivity(OuyaUE3JavaApp.class).setup().get();
        assertEquals("0", facade.getGameData("FULLGAME"));
        assertFalse(app.JavaCallback_ownsFullGame());
    }

    @Test
    public void purchasePromptNoClosesAndYesBuysFullGame() {
        OuyaUE3JavaApp app = Robolectric.buildActivity(OuyaUE3JavaApp.class).setup().get();
        // Approval is given after setup(), because the stub's init during create() clears it.
        facade.approvePurchases();

        app.JavaCallback_purchasePrompt();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.End_Of_Demo), shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // No dismisses the dialog and buys nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(app.JavaCallback_ownsFullGame());

        app.JavaCallback_purchasePrompt();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Yes starts a purchase, and the approved stub store grants it once idle() delivers the
        // answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.JavaCallback_ownsFullGame());
    }

    @Test
    public void approvedPurchaseIsOkAndRefreshesOwnership() {
        OuyaUE3JavaApp app = Robolectric.buildActivity(OuyaUE3JavaApp.class).setup().get();
        facade.approvePurchases();

        app.JavaCallback_purchase(FULLGAME);
        // The status stays -1 until the stub's posted answer runs, because the purchase call does
        // not wait for it.
        assertEquals(-1, app.JavaCallback_getPurchaseStatus());
        idle();

        // The success answer sets RESULT_OK and updates ownership in the same step.
        assertEquals(Consts.ResponseCode.RESULT_OK.ordinal(), app.JavaCallback_getPurchaseStatus());
        assertTrue(app.JavaCallback_ownsFullGame());
    }

    @Test
    public void refusedPurchaseStatusIsErrorAfterPending() {
        OuyaUE3JavaApp app = Robolectric.buildActivity(OuyaUE3JavaApp.class).setup().get();

        // Without approvePurchases, the stub store answers with a failure.
        app.JavaCallback_purchase(FULLGAME);
        assertEquals(-1, app.JavaCallback_getPurchaseStatus());
        idle();

        // That failure is reported as RESULT_ERROR, not as a cancel or as unavailable.
        assertEquals(Consts.ResponseCode.RESULT_ERROR.ordinal(), app.JavaCallback_getPurchaseStatus());
        assertFalse(app.JavaCallback_ownsFullGame());
    }

    @Test
    public void purchaseAnsweredWithoutStoreWhenOfflineOrAlreadyOwned() {
        ActivityController<OuyaUE3JavaApp> launch = Robolectric.buildActivity(OuyaUE3JavaApp.class).create();
        facade.addReceipt("some_other_product");
        OuyaUE3JavaApp app = launch.start().get();
        idle();

        // Had the unpaid store been asked, it would have answered RESULT_ERROR.
        app.JavaCallback_purchase("some_other_product");
        assertEquals(Consts.ResponseCode.RESULT_OK.ordinal(), app.JavaCallback_getPurchaseStatus());
        idle();
        // The status is still RESULT_OK after idle(), so no request was posted that could change
        // it.
        assertEquals(Consts.ResponseCode.RESULT_OK.ordinal(), app.JavaCallback_getPurchaseStatus());

        goOffline();
        // While offline, the app answers RESULT_SERVICE_UNAVAILABLE at once, with no idle()
        // needed.
        app.JavaCallback_purchase(FULLGAME);
        assertEquals(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal(), app.JavaCallback_getPurchaseStatus());
    }

    @Test
    public void accountChangeRequestsReceiptsOnlyWhileStarted() {
        ActivityController<OuyaUE3JavaApp> launch = Robolectric.buildActivity(OuyaUE3JavaApp.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        Intent accountsChanged = new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED");
        // The receipt is added after setup(). The stub builds each receipts answer at the moment
        // it is asked, so only requests made from now on include this receipt.
        facade.addReceipt(FULLGAME);

        // While the activity is started, the broadcast makes the app ask for receipts again, and
        // that answer holds the full-game receipt, so the flag becomes "1".
        context.sendBroadcast(accountsChanged);
        idle();
        assertEquals("1", facade.getGameData("FULLGAME"));

        // After stop, the same broadcast leads to no request, so the "0" put here stays.
        launch.pause().stop();
        facade.putGameData("FULLGAME", "0");
        context.sendBroadcast(accountsChanged);
        idle();
        assertEquals("0", facade.getGameData("FULLGAME"));

        launch.destroy();
        assertFalse(facade.isInitialized());
    }
}

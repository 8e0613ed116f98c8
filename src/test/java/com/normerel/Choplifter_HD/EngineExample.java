/*
 * Drives OuyaUE3JavaApp through launch, the controller and ownership queries, a purchase prompt
 * answered Yes, and teardown. It runs the main looper after each step, so the answers that the
 * stub store posts arrive before the next query reads them.
 */
package com.normerel.Choplifter_HD;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.selrarix.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// Starts the game as the console does, with Robolectric as the Android host, and plays the native
// engine's part: it asks what the engine asks and prints the answers. It is not a test: it asserts
// nothing and is not in the default test run. Start it with: mvn -q test -Dtest=EngineExample
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    @Test
    public void playEngine() {
        // Sends android.util.Log output, Logger's lines included, to the console, so the run shows
        // the app's own log next to the printed answers.
        ShadowLog.stream = System.out;
        // The activity is built without lifecycle calls, so the input-method setting can be
        // written before it is created.
        ActivityController<OuyaUE3JavaApp> launch = Robolectric.buildActivity(OuyaUE3JavaApp.class);
        OuyaUE3JavaApp app = launch.get();
        // A device always has a keyboard input method set; Robolectric leaves the setting empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        // setup() runs create, start, resume and makes the activity visible, as a console launch
        // does.
        launch.setup();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Input.getControllerType: " + Input.getControllerType(app));
        System.out.println("Input.areXPeriaPlayXOKeysSwapped: " + Input.areXPeriaPlayXOKeysSwapped());
        System.out.println("JavaCallback_ownsFullGame: " + app.JavaCallback_ownsFullGame());

        app.JavaCallback_purchasePrompt();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("JavaCallback_purchasePrompt shows: " + shadowOf(prompt).getMessage());
        // approvePurchases is never called here, so the stub store refuses the purchase that Yes
        // starts, and the status printed below reports that refusal.
        System.out.println("pressing " + prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("JavaCallback_getPurchaseStatus: " + app.JavaCallback_getPurchaseStatus());
        System.out.println("JavaCallback_ownsFullGame: " + app.JavaCallback_ownsFullGame());
        // Walks the rest of the lifecycle; destroy is what shuts the stub store session down.
        launch.pause().stop().destroy();
    }
}

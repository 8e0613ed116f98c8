// Stand-in for the game engine's Java activity. The native engine is not rebuilt here: this
// plain Activity gives OuyaUE3JavaApp the handler and the engine callbacks that it overrides.
package com.normerel.Choplifter_HD;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UE3JavaApp extends Activity {

    // Runs work on the UI thread for the engine's callbacks.
    protected Handler handler = new Handler(Looper.getMainLooper());

    public boolean JavaCallback_ownsFullGame() {
        return false;
    }

    public int JavaCallback_getPurchaseStatus() {
        return -1;
    }

    public void JavaCallback_purchasePrompt() {
    }

    public void JavaCallback_purchase(String productID) {
    }
}

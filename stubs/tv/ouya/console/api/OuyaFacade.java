// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// The store answers unpaid: each session (init) starts with no receipts and approves no purchase,
// until a test's own call adds a receipt or approves purchases. Answers come later on the main
// looper, as a real store's do. Game data is kept in the app's preferences, across shutdown and init.
package tv.ouya.console.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OuyaFacade {
    private static final OuyaFacade sInstance = new OuyaFacade();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInitialized;
    private SharedPreferences mGameData;
    private JSONArray mReceipts = new JSONArray();
    private boolean mPurchasesApproved;

    public static OuyaFacade getInstance() {
        return sInstance;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void init(Context context, String developerId) {
        mGameData = context.getSharedPreferences("ouya_game_data", Context.MODE_PRIVATE);
        mReceipts = new JSONArray();
        mPurchasesApproved = false;
        mInitialized = true;
    }

    public void shutdown() {
        mInitialized = false;
    }

    public String getGameData(String key) {
        return mGameData == null ? null : mGameData.getString(key, null);
    }

    public void putGameData(String key, String value) {
        mGameData.edit().putString(key, value).commit();
    }

    // For tests: the gamer has bought this product.
    public void addReceipt(String identifier) {
        Map<String, Object> receipt = new HashMap<String, Object>();
        receipt.put("identifier", identifier);
        receipt.put("purchaseDate", System.currentTimeMillis());
        mReceipts.put(new JSONObject(receipt));
    }

    // For tests: the store approves the purchases that follow.
    public void approvePurchases() {
        mPurchasesApproved = true;
    }

    /**
     * No gamer is ever signed in here, so every request fails with code 0, whereas the ODK returns
     * the signed-in gamer's UUID.
     */
    public void requestGamerUuid(final OuyaResponseListener<String> listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onFailure(0, "no gamer is signed in", Bundle.EMPTY);
            }
        });
    }

    public void requestReceipts(final OuyaResponseListener<String> listener) {
        final String response = new JSONObject(Collections.singletonMap("receipts", mReceipts)).toString();
        mHandler.post(new Runnable() {
            public void run() {
                listener.onSuccess(response);
            }
        });
    }

    public void requestPurchase(Purchasable purchasable, final OuyaResponseListener<String> listener) {
        if (!mPurchasesApproved) {
            mHandler.post(new Runnable() {
                public void run() {
                    listener.onFailure(0, "the store approved no purchase", Bundle.EMPTY);
                }
            });
            return;
        }
        addReceipt(purchasable.mProductId);
        final String product = new JSONObject(Collections.singletonMap("identifier", purchasable.mProductId)).toString();
        mHandler.post(new Runnable() {
            public void run() {
                listener.onSuccess(product);
            }
        });
    }
}

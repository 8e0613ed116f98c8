/*
 * Wraps the OUYA store API for one full-game product: it loads an RSA public key, fetches and
 * caches the user's receipts, and sends encrypted purchase requests, reporting every outcome as a
 * response code to a single OuyaStoreResultListener. The owning activity must call onCreate first,
 * because it sets the activity, listener and key that everything else uses, then pair onStart with
 * onStop and finish with onDestroy. Receipts are fetched again on start, on account changes and
 * after each successful purchase, and userOwnsProduct answers from the last list fetched. Each
 * purchase request is tracked by a random id in a shared map so that an encrypted reply can be
 * matched to the request that caused it, and a failed purchase is suspended so it can be restarted
 * after authentication.
 */
package com.normerel.Choplifter_HD;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.util.Base64;

import com.selrarix.Comm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import tv.ouya.console.api.OuyaAuthenticationHelper;
import tv.ouya.console.api.OuyaEncryptionHelper;
import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.OuyaPurchaseHelper;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;
import tv.ouya.console.api.Purchasable;
import tv.ouya.console.api.Receipt;

public class OuyaStore {

    /**
     * Receives every purchase, receipt and gamer-UUID outcome; it is set in onCreate, so no
     * request may run before that call.
     */
    OuyaStoreResultListener mListener;
    /**
     * RSA key read from the key.der asset in onCreate; it encrypts each request's AES key and is
     * handed to the encryption helper to decrypt replies, and it stays null if loading failed.
     */
    private PublicKey mPublicKey;
    /**
     * Identifiers that restartInterruptedPurchase will accept when resuming a suspended purchase;
     * the constructor fixes it to one entry.
     */
    private List<String> mProductList;
    /**
     * Receipts from the latest successful fetch, sorted newest first; null until the first fetch
     * succeeds, and replaced whole rather than merged.
     */
    private List<Receipt> mReceiptList;
    private String mGamerUUID;
    /**
     * Maps each pending request's random hex id to its product id; entries are added before the
     * purchase is sent and removed when an encrypted reply names them, always while holding a lock
     * on the map itself.
     */
    private final Map<String, String> mOutstandingPurchaseRequests;
    Activity mActivity;
    /**
     * Created once in the constructor so that the same instance is registered in onStart and
     * unregistered in onStop.
     */
    private BroadcastReceiver mAuthChangeReceiver;
    final String ouyaDevID = "YOUR_OUYA_DEVELOPER_ID";

    /**
     * The facade is a process-wide singleton; OuyaUE3JavaApp reads and writes game data through
     * this same instance.
     */
    private OuyaFacade ouyaFacade = OuyaFacade.getInstance();
    /**
     * Request code handed to the authentication helper when a purchase failure needs the user to
     * sign in.
     */
    private static final int PURCHASE_AUTHENTICATION_ACTIVITY_ID = 1;
    private static final int GAMER_UUID_AUTHENTICATION_ACTIVITY_ID = 2;

    public OuyaStore() {
        mOutstandingPurchaseRequests = new HashMap<String, String>();
        mProductList = Collections.singletonList("com_normerel_ChoplifterHD_FULLGAME");

        this.mAuthChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Re-request the receipts whenever the logged-in accounts change.
                requestReceipts();
            }
        };
    }

    /**
     * Scans the cached receipts for an exact, case-sensitive identifier match and returns at the
     * first hit; it relies on mReceiptList having been filled by a successful receipt fetch.
     */
    boolean userOwnsProduct(String product)
    {

        for (Receipt r: mReceiptList)
        {
            if( r.getIdentifier().equals(product))
            {
                Logger.LogOut("INFO: userownsProduct return true");
                return true;
            }
        }
        Logger.LogOut("INFO: userownsProduct return false");
        return false;
    }

    /**
     * Stores the activity and listener, initialises the facade again and loads the RSA public key.
     * It returns true only when the key was loaded; any exception while reading or parsing the key
     * is swallowed and gives false, and the facade stays initialised either way.
     */
    protected boolean onCreate(Activity activity, OuyaStoreResultListener listener) {
        boolean bResult = false;

        mActivity = activity;

        mListener = listener;

        Logger.LogOut("OUYA STORE: onCreate");

        // Shutting down a facade that is already initialised lets init start from a fresh state
        // when the activity is created again.
        if(ouyaFacade.isInitialized())
            ouyaFacade.shutdown();

        ouyaFacade.init(mActivity, ouyaDevID);

        try {

            // Load the application's public key from the assets
            AssetFileDescriptor fi = mActivity.getAssets().openFd("key.der");
            // The buffer is sized from the asset's declared length, so the whole DER key is
            // expected to arrive in this one read.
            byte[] APPLICATION_KEY = new byte[(int) fi.getLength()];
            FileInputStream fi2 = fi.createInputStream();
            fi2.read(APPLICATION_KEY, 0, APPLICATION_KEY.length);

            // X509EncodedKeySpec takes the DER bytes of an X.509 SubjectPublicKeyInfo structure,
            // which the RSA key factory turns into a public key.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(APPLICATION_KEY);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            mPublicKey = keyFactory.generatePublic(keySpec);

            bResult = true;
        } catch (Exception ex) {
            bResult = false;
        }

        return bResult;
    }

    /**
     * Fetches receipts at once, then registers for account-change broadcasts; each call must be
     * matched by onStop, which unregisters the same receiver.
     */
    public void onStart() {

        Logger.LogOut("OUYA STORE: onStart");
        requestReceipts();

        IntentFilter ai = new IntentFilter();
        ai.addAction("android.accounts.LOGIN_ACCOUNTS_CHANGED");
        mActivity.registerReceiver(mAuthChangeReceiver, ai);
    }

    public void onStop() {
        Logger.LogOut("OUYA STORE: onStop");
        mActivity.unregisterReceiver(mAuthChangeReceiver);
    }

    protected void onDestroy() {
        Logger.LogOut("OUYA STORE: onDestroy");
        // onCreate initialises the facade again if the activity comes back.
        ouyaFacade.shutdown();
    }

    // Requests the gamer's UUID.
    private void requestGamerUUID() {
        if (Comm.isNetworkAvailable(mActivity)) {
            ouyaFacade.requestGamerUuid(new GamerUUIDListener());
        } else {
            mListener.setGamerUUIDResponse(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        }
    }

    // Gets the user's receipts from this game
    private void requestReceipts() {

        // Without a network, the listener is told synchronously, before this method returns; with
        // one, the result arrives later through ReceiptListener.
        if (Comm.isNetworkAvailable(mActivity))
        {

            Logger.LogOut("OUYA STORE: online: requestReceipts");
            ouyaFacade.requestReceipts(new ReceiptListener());
        }
        else {
            mListener.setReceiptResponse(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        }
    }


    // Purchases an item
    public void requestPurchase(String product) throws GeneralSecurityException, UnsupportedEncodingException,
    JSONException {

        Logger.LogOut("INFO: requestPurchase");

        // A product the user already owns is reported as a successful purchase at once, with no
        // network access or encryption; this needs the receipt list to be loaded.
        if( userOwnsProduct(product))
        {
            Logger.LogOut("INFO: userownsProduct");
            mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_OK);
        }
        else
        {
            if (Comm.isNetworkAvailable(mActivity))
            {
                Logger.LogOut("REQUEST PURCHASE: 1");

                // This is an ID that allows you to associate a successful purchase with
                // its original request.
                SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
                Logger.LogOut("REQUEST PURCHASE: 2");
                // The id is the random long in hex without leading zeros: 255 gives "ff", and any
                // negative long gives 16 digits.
                String uniqueId = Long.toHexString(sr.nextLong());

                Logger.LogOut("REQUEST PURCHASE: 3");

                // The request JSON carries the id, the product and a testing flag, and it is the
                // plaintext that is encrypted below.
                JSONObject purchaseRequest = new JSONObject();
                purchaseRequest.put("uuid", uniqueId);
                purchaseRequest.put("identifier", product);

                // Marks the purchase request as a test purchase.
                purchaseRequest.put("testing", "true");
                String purchaseRequestJson = purchaseRequest.toString();


                Logger.LogOut("REQUEST PURCHASE: 4");

                // Generate a 128 bit AES key to encrypt this purchase request.
                byte[] keyBytes = new byte[16];
                // A new key and IV are drawn from the generator for every request, so no two
                // requests share them.
                sr.nextBytes(keyBytes);
                SecretKey key = new SecretKeySpec(keyBytes, "AES");

                Logger.LogOut("REQUEST PURCHASE: 5");

                Logger.LogOut("REQUEST PURCHASE: 6");

                // Generate a 128 bit initialization vector to use along with the symmetric key and
                // set it into an IvParameterSpec that can be used to initialize the encryption
                // cipher
                byte[] ivBytes = new byte[16];
                sr.nextBytes(ivBytes);
                IvParameterSpec iv = new IvParameterSpec(ivBytes);

                Logger.LogOut("REQUEST PURCHASE: 7");

                // AES-CBC with PKCS5 padding always pads up to the next 16-byte block: a 40-byte
                // JSON gives 48 bytes of payload, and a 48-byte JSON gives 64.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] payload = cipher.doFinal(
                        purchaseRequestJson.getBytes("UTF-8"));

                Logger.LogOut("REQUEST PURCHASE: 8");

                // Encrypt the AES key with the application's public key
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
                cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
                // With PKCS#1 padding, the wrapped key is as long as the RSA modulus, for example
                // 256 bytes for a 2048-bit key.
                byte[] encryptedKey = cipher.doFinal(keyBytes);

                // The wrapped key, the IV and the payload are each Base64-encoded with NO_WRAP, so
                // every value stays on a single line.
                Logger.LogOut("REQUEST PURCHASE: 9");

                // This is the object that contains the data that needs to be sent over to Ouya
                // to initiate the purchase request
                Purchasable purchasable =
                        new Purchasable(
                                product,
                                Base64.encodeToString(encryptedKey, Base64.NO_WRAP),
                                Base64.encodeToString(ivBytes, Base64.NO_WRAP),
                                Base64.encodeToString(payload, Base64.NO_WRAP));

                Logger.LogOut("REQUEST PURCHASE: 10");

                // The id is recorded before the request is sent, so even a reply that comes back
                // quickly finds its entry; PurchaseListener locks the same map.
                synchronized (mOutstandingPurchaseRequests) {
                    mOutstandingPurchaseRequests.put(uniqueId, product);

                    Logger.LogOut("REQUEST PURCHASE: 11");
                }

                // The listener is bound to the product so that its reply can be checked against
                // what was asked for; the outcome reaches mListener later.
                ouyaFacade.requestPurchase(
                        purchasable,
                        new PurchaseListener(product));

                Logger.LogOut("REQUEST PURCHASE: 12");
            } else {
                Logger.LogOut("PURCHASE ERROR: Service Unavailable");
                mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }
    }

    /**
     * Resumes the purchase saved by PurchaseListener.onFailure, but only when its id is in
     * mProductList; an absent or unknown id does nothing and reports nothing, and any exception
     * from requestPurchase becomes RESULT_ERROR.
     */
    private void restartInterruptedPurchase() {
        Logger.LogOut("OUYA STORE: restartInterruptedPurchase");
        String sp = OuyaPurchaseHelper.getSuspendedPurchase(mActivity);

        if (sp != null) {
            try {
                for (String thisProduct: mProductList) {
                    if (sp.equals(thisProduct)) {
                        requestPurchase(thisProduct);
                        return;
                    }
                }
            } catch (Exception e) {
                Logger.LogOut("PURCHASE ERROR: restartInterruptedPurchase");
                mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_ERROR);
            }
        }
    }


    /**
     * Checks a purchase reply against the product it was created for, reports the outcome, and
     * sends every failure through suspension and the authentication helper.
     */
    private class PurchaseListener implements OuyaResponseListener<String> {

        private String mProduct;

        PurchaseListener(String product) {
            mProduct = product;
        }

        @Override
        public void onSuccess(String result) {
            try {
                OuyaEncryptionHelper helper = new OuyaEncryptionHelper();
                JSONObject response = new JSONObject(result);

                // A reply that has key and iv is encrypted and decrypts to the request id; any
                // other reply is parsed as a plain product object.
                if (response.has("key") && response.has("iv")) {
                    String id = helper.decryptPurchaseResponse(response, mPublicKey);

                    String product;
                    synchronized (mOutstandingPurchaseRequests) {
                        // remove rather than get: each id is accepted only once, so a repeated or
                        // unknown reply finds null and fails the check below.
                        product = mOutstandingPurchaseRequests.remove(id);
                    }

                    if (product == null || !product.equals(mProduct)) {
                        // A mismatch goes to this listener's own onFailure with code 3004, so it
                        // also suspends the purchase and reaches the authentication helper.
                        onFailure(
                                3004,
                                "Purchased product is not the same as purchase request product",
                                Bundle.EMPTY);
                        return;
                    }
                } else {
                    Product product = new Product(new JSONObject(result));

                    if (!mProduct.equals(product.getIdentifier())) {
                        onFailure(
                                3004,
                                "Purchased product is not the same as purchase request product",
                                Bundle.EMPTY);
                        return;
                    }
                }

            } catch (ParseException e) {
                onFailure(3004, e.getMessage(), Bundle.EMPTY);
                return;
            } catch (JSONException e) {
                // A JSON error whose message contains ENCRYPTED makes the reply be read again as a
                // plain product; any other JSON error fails the purchase.
                if (e.getMessage().contains("ENCRYPTED")) {
                    try {
                        Product product = new Product(new JSONObject(result));

                        if (!mProduct.equals(product.getIdentifier())) {
                            onFailure(
                                    3004,
                                    "Purchased product is not the same as purchase request product",
                                    Bundle.EMPTY);
                            return;
                        }
                    } catch (JSONException ex) {
                        onFailure(3004, e.getMessage(), Bundle.EMPTY);
                        return;
                    }
                } else {
                    onFailure(3004, e.getMessage(), Bundle.EMPTY);
                    return;
                }
            } catch (IOException e) {
                onFailure(3004, e.getMessage(), Bundle.EMPTY);
                return;
            } catch (GeneralSecurityException e) {
                onFailure(3004, e.getMessage(), Bundle.EMPTY);
                return;
            }

            // Report the successful purchase and refresh the receipts
            mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_OK);
            // The refresh lets the receipt listener work out ownership again from the new receipt
            // list.
            requestReceipts();
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, Bundle optionalData) {
            // The product is suspended first so that restartInterruptedPurchase can find it if
            // authentication later succeeds.
            OuyaPurchaseHelper.suspendPurchase(mActivity, mProduct);

            // When the helper takes over, the final result comes through the inner listener:
            // success restarts the purchase, while failure or cancel reports RESULT_ERROR. When it
            // does not take over, RESULT_ERROR is reported at once.
            boolean isHandled = OuyaAuthenticationHelper.handleError(
                    mActivity,
                    errorCode,
                    errorMessage,
                    optionalData,
                    PURCHASE_AUTHENTICATION_ACTIVITY_ID,
                    new OuyaResponseListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            restartInterruptedPurchase();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage, Bundle optionalData) {
                            Logger.LogOut("INFO:opurchase onFailure");
                            mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_ERROR);
                        }

                        @Override
                        public void onCancel() {
                            Logger.LogOut("INFO: purchase onCancel");
                            mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_ERROR);
                        }
                    });

            if (!isHandled) {
                Logger.LogOut("INFO: purchase !wasHandledByAuthHelper");
                mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_ERROR);
            }
        }

        @Override
        public void onCancel() {
            Logger.LogOut("INFO: purchase User Cancelled");
            mListener.setPurchaseResponse(Consts.ResponseCode.RESULT_USER_CANCELED);
        }
    }

    private class GamerUUIDListener implements OuyaResponseListener<String> {
        // Once the gamer's UUID is retrieved, we need to notify our listeners.
        @Override
        public void onSuccess(String gamerUUIDResponse) {
            mGamerUUID = gamerUUIDResponse;
            mListener.setGamerUUIDResponse(Consts.ResponseCode.RESULT_OK);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, Bundle optionalBundle) {
            mListener.setGamerUUIDResponse(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        }

        @Override
        public void onCancel() {
            mListener.setGamerUUIDResponse(Consts.ResponseCode.RESULT_USER_CANCELED);
        }
    }

    // Once the receipt listener has retrieved the list of receipts, we store the receipts and
    // notify our listeners
    private class ReceiptListener implements OuyaResponseListener<String> {
        @Override
        public void onSuccess(String receiptResponse) {
            // Every parsing error below is rethrown as a RuntimeException, so the outer catch
            // turns it into RESULT_ERROR and the previous mReceiptList is left as it was.
            try
            {

                Logger.LogOut("OUYA STORE: ReceiptListener: onSuccess");
                List<Receipt> receipts;

                OuyaEncryptionHelper helper = new OuyaEncryptionHelper();
                try {
                    JSONObject response = new JSONObject(receiptResponse);

                    // Receipt replies come in the same two shapes as purchase replies: encrypted
                    // with key and iv, or plain JSON.
                    if (response.has("key") && response.has("iv")) {
                        receipts = helper.decryptReceiptResponse(
                                response, mPublicKey);
                    } else {
                        receipts = helper.parseJSONReceiptResponse(receiptResponse);
                    }
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                } catch (JSONException e) {
                    if (e.getMessage().contains("ENCRYPTED")) {
                        try {
                            receipts = helper.parseJSONReceiptResponse(receiptResponse);
                        } catch (IOException ioe) {
                            throw new RuntimeException(ioe);
                        }
                    } else {
                        throw new RuntimeException(e);
                    }
                } catch (GeneralSecurityException e) {
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                // Comparing rhs to lhs reverses the natural date order, so a later purchase sorts
                // before an earlier one.
                Collections.sort(receipts, new Comparator<Receipt>() {
                    @Override
                    public int compare(Receipt lhs, Receipt rhs) {
                        return rhs.getPurchaseDate().compareTo(lhs.getPurchaseDate());
                    }
                });

                // The list is stored before the listener is called, because the listener reads it
                // back through userOwnsProduct.
                mReceiptList = receipts;
                Logger.LogOut("OUYA STORE: setReceiptResponse");
                mListener.setReceiptResponse(Consts.ResponseCode.RESULT_OK);
            }
            catch (Exception e )
            {
                Logger.LogOut("RECEIPT ERROR: onSuccess");
                mListener.setReceiptResponse(Consts.ResponseCode.RESULT_ERROR);
            }
        }

        /**
         * A failed fetch is reported as the service being unavailable, whatever the error code.
         */
        @Override
        public void onFailure(int errorCode, String errorMessage, Bundle errorBundle) {
            Logger.LogOut("OUYA STORE: ReceiptListener: onFailure");
            mListener.setReceiptResponse(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        }

        @Override
        public void onCancel() {
            Logger.LogOut("OUYA STORE: ReceiptListener: onCancel");
            mListener.setReceiptResponse(Consts.ResponseCode.RESULT_USER_CANCELED);
        }
    }
	
}

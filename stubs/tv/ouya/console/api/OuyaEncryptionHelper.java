// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// Reads the store's answers. The stand-in store never encrypts, so there is nothing to decrypt.
package tv.ouya.console.api;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OuyaEncryptionHelper {

    public String decryptPurchaseResponse(JSONObject response, PublicKey publicKey)
            throws ParseException, IOException, GeneralSecurityException {
        // This stub always throws, whereas the ODK helper decrypts the response with the given
        // public key.
        throw new GeneralSecurityException("the stand-in store sends no encrypted answers");
    }

    public List<Receipt> decryptReceiptResponse(JSONObject response, PublicKey publicKey)
            throws ParseException, IOException, GeneralSecurityException {
        throw new GeneralSecurityException("the stand-in store sends no encrypted answers");
    }

    // Reads {"receipts": [{"identifier": ..., "purchaseDate": milliseconds}, ...]}
    public List<Receipt> parseJSONReceiptResponse(String response) throws JSONException, IOException {
        JSONArray list = new JSONObject(response).getJSONArray("receipts");
        List<Receipt> receipts = new ArrayList<Receipt>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject receipt = list.getJSONObject(i);
            receipts.add(new Receipt(receipt.getString("identifier"), new Date(receipt.getLong("purchaseDate"))));
        }
        return receipts;
    }
}

// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// A product as the store describes it in its JSON answer to a purchase.
package tv.ouya.console.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    private final String mIdentifier;

    public Product(JSONObject json) throws JSONException {
        mIdentifier = json.getString("identifier");
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}

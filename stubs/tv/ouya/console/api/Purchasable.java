// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// A purchase request: the product and its encrypted request. The stand-in store holds no private
// key to read the encrypted part, so it keeps only the product.
package tv.ouya.console.api;

public class Purchasable {
    final String mProductId;

    public Purchasable(String productId, String encryptedKey, String iv, String encryptedRequest) {
        mProductId = productId;
    }
}

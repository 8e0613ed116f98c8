// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// Remembers a purchase that sign-in interrupted, so that it can be restarted.
package tv.ouya.console.api;

import android.content.Context;

public class OuyaPurchaseHelper {
    private static String sSuspendedPurchase;

    public static void suspendPurchase(Context context, String product) {
        sSuspendedPurchase = product;
    }

    public static String getSuspendedPurchase(Context context) {
        return sSuspendedPurchase;
    }
}

// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// There is no sign-in here, so no store error is handled by signing in.
package tv.ouya.console.api;

import android.app.Activity;
import android.os.Bundle;

public class OuyaAuthenticationHelper {
    public static boolean handleError(Activity activity, int errorCode, String errorMessage, Bundle optionalData,
            int authActivityId, OuyaResponseListener<Void> listener) {
        return false;
    }
}

// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// There is no controller hardware here, so init does nothing.
package tv.ouya.console.api;

import android.content.Context;

public class OuyaController {
    public static void init(Context context) {
    }
}

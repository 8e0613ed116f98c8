// Stand-in for the OUYA console's store, sign-in and controller library (no registry serves it).
// How the store answers a request.
package tv.ouya.console.api;

import android.os.Bundle;

public interface OuyaResponseListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage, Bundle optionalData);

    void onCancel();
}

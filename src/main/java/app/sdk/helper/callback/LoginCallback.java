/*
 * Game-side listener for the outcome of SdkHelper.login.
 */
package app.sdk.helper.callback;

import com.obrilor.sdk.api.GameAccount;

public interface LoginCallback {

    void onCode(int i);

    void onSuccess(GameAccount gameAccount);

    void onError(int code, String message);
}

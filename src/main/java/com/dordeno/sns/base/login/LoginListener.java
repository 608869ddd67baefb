/*
 * Callbacks for a login attempt, each tagged with the login type; implementers write only onError,
 * onSuccess2 and onCancel.
 */
package com.dordeno.sns.base.login;

import android.os.Bundle;

public interface LoginListener {

    void onError(int type, int errorCode, String msg);

    void onSuccess2(int type, Bundle bundle);

    void onCancel(int type);

    // The sign-in handlers report under these names: each one is the same outcome as above.
    default void onAuthComplete(int type, Bundle bundle) {
        onSuccess2(type, bundle);
    }

    /**
     * Overriding any of these defaults cuts its forward, so the matching core method no longer
     * sees that outcome.
     */
    default void onAuthFail(int type, int errorCode, String msg) {
        onError(type, errorCode, msg);
    }

    default void onAuthCancel(int type) {
        onCancel(type);
    }

    default void onLoginSuccess(int type, Bundle bundle) {
        onSuccess2(type, bundle);
    }

    default void onLoginFail(int type, int errorCode, String msg) {
        onError(type, errorCode, msg);
    }

    default void onLoginCancel(int type) {
        onCancel(type);
    }
}

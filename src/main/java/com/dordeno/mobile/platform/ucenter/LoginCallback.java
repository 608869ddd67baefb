/*
 * Result callback for account operations: success, or an error code with message.
 */
package com.dordeno.mobile.platform.ucenter;

public interface LoginCallback {
    public void onSuccess();

    public void onError(long code, String msg);
}

package com.dordeno.sns.base.login;

import android.os.Bundle;

/**
 * Receives the result of a login; LoginHandler.login takes it from LoginParams.listener.
 */
public interface LoginListener {

    void onError(int type, int errorCode, String msg);

    void onSuccess2(int type, Bundle bundle);

    void onCancel(int type);
}

package com.dordeno.vivacut.user.login;

/**
 * What a login view reports: a tapped platform button, or close.
 */
public interface LoginViewCallback {

    void onSnsLogin(int snsType);

    void onClose();
}

/*
 * Works like the other login view, with its own three codes and labels; a code and its label pair
 * up by array index.
 */
package com.dordeno.vivacut.user.login;

import android.content.Context;

import com.dordeno.vivacut.user.R;

/**
 * The other flavors' login: Google, Facebook and Instagram.
 */
public class GpLoginView extends LoginView {

    public GpLoginView(Context context, LoginViewCallback callback) {
        super(context, callback, new int[]{25, 28, 31},
                new int[]{R.string.user_login_google, R.string.user_login_facebook, R.string.user_login_instagram});
    }
}

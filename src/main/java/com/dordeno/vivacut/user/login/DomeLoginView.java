/*
 * Supplies three platform codes with matching labels; LoginView hands each code unchanged to
 * onSnsLogin when its button is tapped.
 */
package com.dordeno.vivacut.user.login;

import android.content.Context;

import com.dordeno.vivacut.user.R;

/**
 * The domestic flavor's login: WeChat, QQ and Weibo.
 */
public class DomeLoginView extends LoginView {

    public DomeLoginView(Context context, LoginViewCallback callback) {
        super(context, callback, new int[]{7, 11, 1},
                new int[]{R.string.user_login_wechat, R.string.user_login_qq, R.string.user_login_weibo});
    }
}

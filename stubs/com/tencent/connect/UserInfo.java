/* Stand-in of the QQ open SDK (not served by any registry): only the members this app calls. The QQ app is the
   provider: login hands off to it when it is installed, and its answer comes back through onActivityResultData. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers with the signed-in user's profile (nickname, gender, figureurl_qq_2, province, city). */
    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(100030, "session not valid"));
        } else {
            listener.onComplete(Tencent.signedInProfile());
        }
    }
}

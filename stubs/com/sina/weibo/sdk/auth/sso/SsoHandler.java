/* Stand-in of the Weibo SDK 4.x API that this app calls (the version served has another API): only the members
   called. The Weibo app is the provider: authorize hands off to it when it is installed, and its answer comes back
   through authorizeCallBack. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** Asks the Weibo app to sign the user in; without it (or without install), the answer is a failure at once. */
    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WbSdk.WEIBO_PACKAGE);
        if (intent == null || WbSdk.getAuthInfo() == null) {
            listener.onFailure(new WbConnectErrorMessage("weibo is not installed"));
            return;
        }
        intent.putExtra("appKey", WbSdk.getAuthInfo().appKey).putExtra("redirectUri", WbSdk.getAuthInfo().redirectUrl)
                .putExtra("scope", WbSdk.getAuthInfo().scope);
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    /** Reads the Weibo app's answer: RESULT_OK with uid, access_token and expires_in (seconds) signs in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != REQUEST_CODE_SSO_AUTH) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
        } else if (data.getStringExtra("access_token") == null) {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error")));
        } else {
            long expiresIn = Long.parseLong(data.getStringExtra("expires_in")) * 1000L;
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"), data.getStringExtra("access_token"),
                    System.currentTimeMillis() + expiresIn));
        }
    }
}

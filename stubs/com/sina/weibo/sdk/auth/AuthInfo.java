/* Stand-in of the Weibo SDK 4.x API that this app calls (the version served has another API): only the members
   called. The Weibo app is the provider: authorize hands off to it when it is installed, and its answer comes back
   through authorizeCallBack. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}

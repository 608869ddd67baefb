/* Stand-in of the Weibo SDK 4.x API that this app calls (the version served has another API): only the members
   called. The Weibo app is the provider: authorize hands off to it when it is installed, and its answer comes back
   through authorizeCallBack. */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}

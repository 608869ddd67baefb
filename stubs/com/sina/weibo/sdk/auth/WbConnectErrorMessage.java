/* Stand-in of the Weibo SDK 4.x API that this app calls (the version served has another API): only the members
   called. The Weibo app is the provider: authorize hands off to it when it is installed, and its answer comes back
   through authorizeCallBack. */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

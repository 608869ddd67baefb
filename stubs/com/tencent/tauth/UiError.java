/* Stand-in of the QQ open SDK (not served by any registry): only the members this app calls. The QQ app is the
   provider: login hands off to it when it is installed, and its answer comes back through onActivityResultData. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

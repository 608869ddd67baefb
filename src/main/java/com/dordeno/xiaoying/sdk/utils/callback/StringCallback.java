/*
 * A one-method listener that hands a single string back to its caller.
 */
package com.dordeno.xiaoying.sdk.utils.callback;

public interface StringCallback {
    void onCallback(String value);
}

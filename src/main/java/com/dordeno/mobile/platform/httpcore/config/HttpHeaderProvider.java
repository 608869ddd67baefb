/*
 * Supplies each path's header; HttpCoreContext uses an empty one when this returns null.
 */
package com.dordeno.mobile.platform.httpcore.config;

public interface HttpHeaderProvider {
    HttpHeader createHeader(String url);
}

/*
 * Told of each event that the api core reports, such as domain updates.
 */
package com.dordeno.xiaoying.apicore;

public interface ApiEventCallback {
    void onApiEvent(ApiEvent event);
}

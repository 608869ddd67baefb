package com.dordeno.mobile.platform.support;

/**
 * type 1: the config kept from the last run is in place; type 2: a fresh one came from the server.
 */
public interface RefreshCallback {
    void onRefresh(int type);
}

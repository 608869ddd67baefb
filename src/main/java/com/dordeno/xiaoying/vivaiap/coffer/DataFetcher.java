package com.dordeno.xiaoying.vivaiap.coffer;

/**
 * Fetches goods or purchases from the server.
 */
public interface DataFetcher<T> {

    void fetch(FetchCallback<T> callback);
}

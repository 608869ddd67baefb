package com.dordeno.xiaoying.vivaiap.coffer;

import java.util.List;

/**
 * Receives what a fetcher has fetched; items may be null when nothing was fetched.
 */
public interface FetchCallback<T> {

    void onResult(FetchResult result, List<T> items);
}

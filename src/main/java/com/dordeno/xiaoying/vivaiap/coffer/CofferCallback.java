package com.dordeno.xiaoying.vivaiap.coffer;

import java.util.List;

/**
 * Receives what a loader has loaded; items may be null when nothing was loaded.
 */
public interface CofferCallback<T> {

    void onLoaded(CofferResult result, List<T> items);
}

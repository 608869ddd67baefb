package com.dordeno.xiaoying.vivaiap.coffer;

/**
 * The source that the goods or the purchases are loaded from.
 */
public interface DataStore<T> {

    void load(CofferCallback<T> callback);
}

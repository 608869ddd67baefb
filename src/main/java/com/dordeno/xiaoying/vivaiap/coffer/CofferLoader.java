package com.dordeno.xiaoying.vivaiap.coffer;

/**
 * A data store that loads from a server query.
 */
public interface CofferLoader<T> extends DataStore<T> {
}

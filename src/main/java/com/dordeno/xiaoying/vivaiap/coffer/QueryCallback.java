package com.dordeno.xiaoying.vivaiap.coffer;

import java.util.List;

/**
 * Told the outcome of each query of goods (P) and purchases (Q).
 */
public interface QueryCallback<P, Q> {

    void onProductsResult(QueryResult result, List<P> products);

    void onPurchasesResult(QueryResult result, List<Q> purchases);
}

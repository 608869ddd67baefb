package com.dordeno.xiaoying.vivaiap.warehouse;

import java.util.List;

/**
 * Read access to the items an appraiser looks at.
 */
public interface Inventory<T> {

    boolean isEmpty();

    List<T> getAll();
}

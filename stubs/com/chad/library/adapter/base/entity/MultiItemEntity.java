// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, served by JitPack only): only the members the app calls.
package com.chad.library.adapter.base.entity;

/** An adapter item that names its own view type. */
public interface MultiItemEntity {
    int getItemType();
}

// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, served by JitPack only): only the members the app calls.
package com.chad.library.adapter.base.loadmore;

/** The row shown below a list while more items load, when loading fails, and at the end. */
public abstract class LoadMoreView {
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}

/*
 * Adapts a list to a ViewPager, building page views with an ItemViewFactory and optionally
 * repeating the list endlessly. When looping, getCount reports Integer.MAX_VALUE and
 * toRealPosition folds each pager position onto a list index, which keys every lookup. activeViews
 * holds attached views and recycledViews holds views removed by destroyItem, which instantiateItem
 * reuses before building new ones.
 */
package com.dordeno.vivacut.ui.banner;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 支持无限循环
 */

public final class ViewPagerAdapter<T> extends PagerAdapter {

    /**
     * Looping needs more items than this, so a one-item list never loops.
     */
    private final int minLoopSize = 1;
    private boolean infiniteLoop;

    private List<? extends T> data;
    private ItemViewFactory<T> itemViewFactory;

    private SparseArray<View> recycledViews;
    private SparseArray<View> activeViews;

    public ViewPagerAdapter(List<? extends T> data, ItemViewFactory<T> itemViewFactory) {
        this.data = data;
        this.itemViewFactory = itemViewFactory;
        this.recycledViews = new SparseArray<>();
        this.activeViews = new SparseArray<>();
    }

    public final void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its View itself, as returned by instantiateItem.
        return Intrinsics.areEqual(view, object);
    }

    @Override
    public int getCount(){
        return this.isLoopEnabled() ? 2147483647 : this.getDataCount(); // Integer.MAX_VALUE
    }

    public final int getDataCount() {
        return this.data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    private final boolean isLoopEnabled() {
        // For example, looping on with 3 items enables it; with 1 item it stays off and getCount
        // is 1.
        return this.infiniteLoop && this.getDataCount() > this.minLoopSize;
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is cached under its list index, so looping positions sharing an index share one
        // slot; the active entry is dropped only if it is this same view.
        int realPosition = this.toRealPosition(position);
        View theView =  activeViews.get(realPosition);
        boolean isEqual = Intrinsics.areEqual(theView, object);
        View currentView = isEqual ? theView : (View) object;
        if (isEqual) {
            this.activeViews.remove(realPosition);
        }
        this.recycledViews.put(realPosition, currentView);
        container.removeView(currentView);
    }

    @Override
    @NonNull
    public Object instantiateItem( ViewGroup container, int position) {
        int realPosition = this.toRealPosition(position);
        // A cached view for this index is reused and leaves the cache; otherwise the factory
        // builds one from the item.
        View targetView = this.recycledViews.get(realPosition);
        if (targetView == null) {
            targetView = this.itemViewFactory.createView(realPosition ,this.data.get(realPosition));
        } else {
            this.recycledViews.remove(realPosition);
        }

        // An existing active entry for the index is kept rather than replaced.
        if (this.activeViews.get(realPosition) == null) {
            this.activeViews.put(realPosition, targetView);
        }
        container.addView(targetView);
        return targetView;
    }

    public final int toRealPosition(int position) {
        // With 4 items and looping on, position 10 maps to 10 % 4 = 2.
        return this.isLoopEnabled() ? position % this.getDataCount() : position;
    }

    public final T getItem(int position) {
        int realPosition = this.toRealPosition(position);
        // Out-of-range indexes give null instead of throwing.
        return realPosition >= 0 && this.getDataCount() > realPosition ? this.data.get(realPosition) : null;
    }

    public final View getViewAt(int position) {
        int realPosition = this.toRealPosition(position);
        View view = this.activeViews.get(realPosition);
        // Prefers the attached view, then the cached one; null if neither exists.
        return view == null ? this.recycledViews.get(realPosition) : view;
    }

    public boolean equals(Object other) {
        boolean isequal;
        if (this != other) {
            isequal =other instanceof ViewPagerAdapter;
            isequal= isequal && Intrinsics.areEqual(this.data, ((ViewPagerAdapter) other).data)&& Intrinsics.areEqual(this.itemViewFactory, ((ViewPagerAdapter) other).itemViewFactory);
        } else {
            isequal = true;
        }
        return isequal;
    }

    public int hashCode() {
        int result = this.data != null ? this.data.hashCode() : 0;
        result *= 31;
        return result + (this.itemViewFactory != null ? this.itemViewFactory.hashCode() : 0);
    }

    public String toString() {
        return "ViewPagerAdapter(data=" + this.data + ", itemViewFactory=" + this.itemViewFactory + ")";
    }
}

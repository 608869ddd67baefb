/*
 * Serves a fixed list of prebuilt views as pager pages: a page's view is added to the container
 * when the pager asks for it and removed when the page is destroyed, and the view itself is the
 * page's key object.
 */
package com.dordeno.vivacut.ui;

import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;
import java.util.List;

/** Pages that are ready-made views, one per position. */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public ViewPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    /**
     * Returns null for a position outside 0 to size minus 1 instead of throwing.
     */
    public View getItemView(int position) {
        return position >= 0 && position < views.size() ? views.get(position) : null;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Backs a ViewPager with a caller-supplied list of fragments and a parallel list of string
 * resource ids used as tab titles. getCount follows the fragment list, getPageTitle resolves the
 * id at the same index, and createTabView inflates a tab layout that shows that title. Both lists
 * are indexed by page position, so they must share an order, and there must be at least as many
 * titles as fragments.
 */
package com.dordeno.vivacut.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.vivacut.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends FragmentPagerAdapter {


    private Context mContext;
    private List<Fragment> fragments = new ArrayList<>();
    private List<Integer> titleResIds = new ArrayList<>();

    public GalleryPagerAdapter(Context context, List<Integer> resIds, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mContext = context;
        // The supplied lists replace the empty defaults and are stored by reference, so changes
        // the caller later makes to them change the pages.
        titleResIds = resIds;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null instead of throwing for a position past the end of the fragment list.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if titleResIds has no entry at this position.
        return mContext.getString(titleResIds.get(position));
    }

    public View createTabView(int position) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied; whoever attaches the view supplies them.
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_tab, null);
        TextView pagerTabText = tabView.findViewById(R.id.tab_gallery_mode_item);
        pagerTabText.setText(getPageTitle(position));
        return tabView;
    }
}

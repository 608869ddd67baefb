/*
 * Feeds a ViewPager with one page per music category, where page fragment, title and tab view all
 * come from the MusicCategory at the same index. updateCategories replaces the list and notifies.
 * Since getItemPosition always answers POSITION_NONE, the pager then drops and re-creates its
 * pages instead of keeping stale ones.
 */
package com.dordeno.vivacut.editor.music.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.vivacut.editor.music.item.MusicCategory;
import com.dordeno.vivacut.editor.music.item.MusicChildTabView;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryTabAdapter extends FragmentPagerAdapter {
    private List<MusicCategory> categories = new ArrayList();

    public MusicCategoryTabAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    public void updateCategories(List<MusicCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException thrown while the base class commits its fragment transaction
            // is printed and dropped, so the pager keeps running.
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each stored fragment with this id, so categories whose ids
        // parse to the same number would share one fragment.
        return (long) NumberUtils.parseInt(categories.get(position).getId());
    }
    @Override
    public Fragment getItem(int i) {
        return categories.get(i).getFragment();
    }

    public MusicCategory getCategory(int position) {
        // An index at or past the end gives null instead of throwing.
        return categories == null ? null : (categories.size() <= position ? null : (MusicCategory) this.categories.get(position));
    }
    @Override
    public int getCount() {
        return this.categories.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return this.categories.get(position).getTitle();
    }

    public List<MusicCategory> getCategories() {
        return categories;
    }

    public MusicChildTabView getCategoryTabView(int index) {
        return this.categories.get(index).getTabView();
    }

    public boolean isEmpty() {
        return this.categories == null || this.categories.isEmpty();
    }
}

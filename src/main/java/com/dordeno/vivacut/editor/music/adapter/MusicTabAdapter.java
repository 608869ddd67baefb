/*
 * Serves a fixed set of music tabs to a ViewPager through the host fragment's child fragment
 * manager, so the tab pages live inside that fragment. The list is copied once in the constructor,
 * and a null list gives zero pages; each page, title and tab view comes from the MusicTabItem at
 * that index.
 */
package com.dordeno.vivacut.editor.music.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordeno.vivacut.editor.music.item.MusicTabItem;

import java.util.ArrayList;
import java.util.List;

public class MusicTabAdapter extends FragmentPagerAdapter {

    private List<MusicTabItem> tabs = new ArrayList<>();

    public MusicTabAdapter(Fragment fragment, List<MusicTabItem> tabs) {
        super(fragment.getChildFragmentManager());
        if (tabs != null) {
            this.tabs.addAll(tabs);
        }
    }

    @Override
    public Fragment getItem(int i) {
        return tabs.get(i).getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    public MusicTabItem getTab(int position) {
        return tabs.get(position);
    }

    public View createTabView(int index, ViewGroup parent) {
        return tabs.get(index).createView(parent);
    }

    /**
     * Forwards the host's hidden state to each tab's fragment, not only the current page.
     */
    public void onHiddenChanged(boolean hidden){
        for(MusicTabItem item : tabs){
            item.getFragment().onParentHiddenChanged(hidden);
        }
    }
}

/*
 * Builds the online tab's category pager. initView links a ViewPager to the TabLayout, fetches the
 * categories for musicType and fills the adapter with one MusicCategory page per category, each
 * holding a new OnlineSubFragment. The category id from the arguments only decides which page
 * opens first. A failed category request shows the empty view. The subscription is kept in
 * categoryTask and disposed when the view goes away.
 */
package com.dordeno.vivacut.editor.music.online;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicBaseFragment;
import com.dordeno.vivacut.editor.music.adapter.MusicCategoryTabAdapter;
import com.dordeno.vivacut.editor.music.item.MusicCategory;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The online tab: one page of tracks per category from the audio template API, opened on the
 * category the picker was asked for.
 */
public class TabOnlineMusicFragment extends MusicBaseFragment {
    private MusicCategoryTabAdapter adapter;
    private Disposable categoryTask;
    private int musicType;
    private String categoryId;

    public static TabOnlineMusicFragment newInstance(int musicType, String categoryId) {
        TabOnlineMusicFragment fragment = new TabOnlineMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_music_type", musicType);
        bundle.putString("extra_category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xiaoying_music_online_fragment;
    }

    @Override
    protected void init() {
        // Missing arguments fall back to type 1, music, and to no preferred category.
        musicType = getArguments() == null ? 1 : getArguments().getInt("extra_music_type", 1);
        categoryId = getArguments() == null ? null : getArguments().getString("extra_category_id");
    }

    @Override
    protected void initView() {
        ViewPager pager = rootView.findViewById(R.id.music_category_pager);
        TabLayout tabs = rootView.findViewById(R.id.music_category_tab);
        adapter = new MusicCategoryTabAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        categoryTask = OnlineMusicApi.getCategories(musicType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    List<MusicCategory> pages = new ArrayList<>();
                    // Stays 0, the first tab, when categoryId is empty or matches no category. For
                    // example, with categories A, B and C and categoryId "B", selected becomes 1.
                    int selected = 0;
                    for (TemplateAudioCategory category : categories) {
                        if (!TextUtils.isEmpty(categoryId) && categoryId.equals(category.index)) {
                            // Read before the add below, pages.size() is the index the matching
                            // page is about to get.
                            selected = pages.size();
                        }
                        pages.add(new MusicCategory(getContext(), category, OnlineSubFragment.newInstance(musicType, category), musicType));
                    }
                    // The pages are set before setCurrentItem, because the pager can only select
                    // an index that its adapter already has.
                    adapter.updateCategories(pages);
                    pager.setCurrentItem(selected);
                }, error -> rootView.findViewById(R.id.music_empty_view).setVisibility(android.view.View.VISIBLE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // categoryTask is only set in initView, so it is null if the view was never built.
        if (categoryTask != null) {
            categoryTask.dispose();
        }
    }
}

/*
 * Shows one online category's tracks in a list. initView requests the first 100 tracks,
 * MusicListHelper turns them into recycler items before the hop to the main thread, and the result
 * is stored in musicList and shown. SearchFilterEvent posts from the event bus filter musicList by
 * name without changing it, so clearing the filter brings back the full list. The category reaches
 * the fragment both as a field set by newInstance and as a serializable argument that init reads
 * back, so it survives the fragment being recreated. onDestroyView drops the list request and
 * every download subscription held in downloadDisposables.
 */
package com.dordeno.vivacut.editor.music.online;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicSubBaseFragment;
import com.dordeno.vivacut.editor.music.helper.MusicListHelper;
import com.dordeno.vivacut.editor.music.keyboard.event.SearchFilterEvent;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The tracks of one online category. Each track downloads on demand; downloadDisposables keeps
 * one download subscription per audio url.
 */
public class OnlineSubFragment extends MusicSubBaseFragment {
    public Map<String, Disposable> downloadDisposables = new HashMap<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final List<RecyclerItem> musicList = new ArrayList<>();
    private CustomRecyclerViewAdapter adapter;
    private TemplateAudioCategory templateCategory;
    private int musicType;

    public static OnlineSubFragment newInstance(int musicType, TemplateAudioCategory category) {
        OnlineSubFragment fragment = new OnlineSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_music_type", musicType);
        fragment.setArguments(bundle);
        fragment.templateCategory = category;
        // This is the same Bundle just passed to setArguments, so the category still ends up in
        // the fragment's arguments even though it is added afterwards.
        bundle.putSerializable("extra_category", category);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xiaoying_music_local_list_fragment;
    }

    @Override
    protected void init() {
        // Without arguments, or without the key, the type falls back to 1, the music type.
        musicType = getArguments() == null ? 1 : getArguments().getInt("extra_music_type", 1);
        // This overwrites the field set by newInstance, so after recreation the category comes
        // only from the arguments, and it is null when there are none.
        templateCategory = getArguments() == null ? null : (TemplateAudioCategory) getArguments().getSerializable("extra_category");
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.xiaoying_music_local_list);
        adapter = new CustomRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Without a category nothing is requested and the list stays empty.
        if (templateCategory == null) {
            return;
        }
        // Only page 1 with up to 100 tracks is requested; there is no further paging here. The
        // item build inside map runs before observeOn, so it happens off the main thread.
        compositeDisposable.add(OnlineMusicApi.getTracks(templateCategory.index, 1, 100)
                .map(list -> MusicListHelper.buildOnlineItems(this, list, templateCategory, 0, musicType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // The list is replaced, not appended, and stays the unfiltered source that
                    // search filters from.
                    musicList.clear();
                    musicList.addAll(items);
                    rootView.findViewById(R.id.music_empty_view).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.setData(musicList);
                }, error -> rootView.findViewById(R.id.music_empty_view).setVisibility(View.VISIBLE)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchFilterEvent event) {
        List<RecyclerItem> filtered = new ArrayList<>();
        for (RecyclerItem item : musicList) {
            // Case-insensitive substring match on each item's name: the filter "rain" keeps "Rainy
            // Day", and an empty filter keeps every item. The cast expects each list item to be a
            // MusicItemAdapter.
            if (((MusicItemAdapter) item).getData().name.toUpperCase().contains(event.filter.toUpperCase())) {
                filtered.add(item);
            }
        }
        adapter.setData(filtered);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not dispose, leaves the CompositeDisposable usable, so a request from a recreated
        // view can still be added.
        compositeDisposable.clear();
        for (Disposable d : downloadDisposables.values()) {
            d.dispose();
        }
        downloadDisposables.clear();
    }

    @Override
    protected TemplateAudioCategory getTemplateCategory() {
        return templateCategory;
    }

    @Override
    protected String getCategoryId() {
        return templateCategory == null ? null : templateCategory.index;
    }

    @Override
    protected List<RecyclerItem> getDataList() {
        return musicList;
    }

    @Override
    protected int getSourceType() {
        return 1;
    }
}

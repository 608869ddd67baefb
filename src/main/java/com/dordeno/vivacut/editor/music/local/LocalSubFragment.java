/*
 * Shows the device's local audio as a list in the music picker and keeps it in step with events.
 * On each resume, unless a refresh is pending, loadLocalMusic rescans through LocalMusicLoader on
 * an io thread after a delay, builds rows with MusicListHelper and, on the main thread, replaces
 * musicList and hands it to the adapter. A first row that is a LocalScanAdapter gets
 * headerListener, whose search click removes that row and sets hasPendingRefresh until a
 * MediaStoreChangedEvent puts a header back. SearchFilterEvent shows a filtered subset, and the
 * shared KeyboardUtils.currentKeyword is reset on setup, header restore and teardown.
 */
package com.dordeno.vivacut.editor.music.local;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicSubBaseFragment;
import com.dordeno.vivacut.editor.music.launcher.MusicLauncher;
import com.dordeno.vivacut.editor.music.model.EnabledFlag;
import com.dordeno.vivacut.editor.music.helper.MusicListHelper;
import com.dordeno.vivacut.editor.music.item.LocalScanAdapter;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.keyboard.KeyboardUtils;
import com.dordeno.vivacut.editor.music.keyboard.event.MediaStoreChangedEvent;
import com.dordeno.vivacut.editor.music.keyboard.event.MusicListRefreshEvent;
import com.dordeno.vivacut.editor.music.keyboard.event.SearchFilterEvent;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalSubFragment extends MusicSubBaseFragment {
    private RecyclerView recyclerView;
    private CustomRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TemplateAudioCategory templateCategory;
    /**
     * Full row list, header included, that getDataList exposes to the base class; filtering reads
     * it but never changes it.
     */
    private List<RecyclerItem> musicList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Reused buffer for search results; filterMusicList clears and refills it on every call, so a
     * reference returned earlier changes as well.
     */
    private List<RecyclerItem> filteredMusicList = new ArrayList<>();
    private CompositeDisposable compositeDisposable;
    /**
     * Set by the header's search click and cleared by MediaStoreChangedEvent; while true, onResume
     * skips its reload.
     */
    private boolean hasPendingRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.xiaoying_music_local_list_fragment;
    }

    public static LocalSubFragment newInstance() {
        LocalSubFragment fragment = new LocalSubFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void init() {
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.xiaoying_music_local_list);
        adapter = new CustomRecyclerViewAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Category for local songs; index "-1" matches getCategoryId and the categoryId
        // LocalMusicLoader gives every song.
        templateCategory = new TemplateAudioCategory();
        templateCategory.index = "-1";
        templateCategory.name = "Local";
        // A freshly built list view starts unfiltered.
        KeyboardUtils.currentKeyword = "";
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is SCROLL_STATE_IDLE, so subscribers get false while the list is dragged
                // or flinging and true once it settles.
                EventBus.getDefault().post(new EnabledFlag(newState == 0));
            }
        });
    }

    private void requestPermission() {
        // Without a registered IPermissionDialog service the scan click has no effect.
        IPermissionDialog iPermissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (iPermissionDialog != null) {
            iPermissionDialog
                    .checkPermission(
                            getActivity(),
                            new PermissionCallback() {
                                @Override
                                public void onGrant() {
                                    UserBehaviourRouter.onKVEvent("Dev_Event_music_scan_jump_to", null);
                                    // Runs only after the permission is granted: it logs a
                                    // behaviour event and then navigates to the file explorer
                                    // route.
                                    AppRouter.build(AppContextHolder.getAppContext(), "/Explorer/FileExplorer")
                                            .withInt("key_explorer_file_type", 1)
                                            .navigate(getActivity());
                                }

                                @Override
                                public void onDenied() {

                                }
                            });
        }
    }

    /**
     * Keeps only MusicItemAdapter rows whose song name contains the keyword, both upper-cased, so
     * the header row never appears in results. For "rock", a song named "Hard Rock" becomes "HARD
     * ROCK", which contains "ROCK", and is kept; an empty keyword keeps every song row. The
     * keyword is upper-cased, so it must be non-null, and it is also stored in
     * KeyboardUtils.currentKeyword.
     */
    private List<RecyclerItem> filterMusicList(String keyword) {
        KeyboardUtils.currentKeyword = keyword;
        filteredMusicList.clear();

        if (musicList == null || musicList.size() < 1) {
            return filteredMusicList;
        }

        RecyclerItem i;
        for (Iterator itr = musicList.iterator(); itr.hasNext(); ) {
            i = (RecyclerItem) itr.next();
            if (i instanceof MusicItemAdapter) {
                DBTemplateAudioInfo info = ((MusicItemAdapter) i).getData();
                String s = keyword.toUpperCase();
                if (info.name.toUpperCase().contains(s)) {
                    filteredMusicList.add(i);
                }
            }
        }
        return filteredMusicList;
    }

    LocalScanAdapter.ScanListener headerListener = new LocalScanAdapter.ScanListener() {
        @Override
        public void onSearchClick() {
            // Drops the first row, which carries this listener, only when song rows remain after
            // it; a list holding just that row keeps it.
            if (musicList != null && musicList.size() > 1) {
                musicList.remove(0);
                adapter.setData(musicList);
            }
            MusicLauncher.launch(AppContextHolder.getAppContext());
            // Stops onResume from rescanning and replacing the list until a MediaStoreChangedEvent
            // clears the flag.
            hasPendingRefresh = true;
            EventBus.getDefault().post(new MusicListRefreshEvent());
        }

        @Override
        public void onScanClick() {
            requestPermission();
        }
    };

    /**
     * The delay postpones the scan; loading and row building run on an io thread and the result is
     * applied on the main thread because it touches views. Errors are only logged, leaving the
     * current list on screen. Each subscription goes into compositeDisposable so onDestroyView can
     * cancel a load still in flight.
     */
    protected void loadLocalMusic(long delay) {
        LogUtilsV2.d("initData");
        Observable.just(true)
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, List<RecyclerItem>>() {
                    @Override
                    public List<RecyclerItem> apply(Boolean aBoolean) throws Exception {
                        // rescan true bypasses LocalMusicLoader's cache, so every call queries the
                        // MediaStore again.
                        List<RecyclerItem> listAll = MusicListHelper.buildLocalItems(LocalSubFragment.this, LocalMusicLoader.getInstance().loadLocalAudio(getContext(), true));
                        return listAll;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RecyclerItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<RecyclerItem> itemList) {
                        LogUtilsV2.d("onNext == " + itemList.size());
                        // The list is refilled in place rather than reassigned, keeping the same
                        // object that getDataList returns.
                        musicList.clear();
                        musicList.addAll(itemList);
                        // Only a LocalScanAdapter at position 0 gets headerListener;
                        // itemList.get(0) is that same object because musicList was just filled
                        // from itemList.
                        if (musicList.size() > 0 && musicList.get(0) instanceof LocalScanAdapter) {
                            ((LocalScanAdapter) itemList.get(0)).setListener(headerListener);
                        }
                        // More than one row means songs besides the header, so the empty
                        // placeholder is hidden; otherwise it is shown.
                        if (musicList.size() > 1) {
                            rootView.findViewById(R.id.music_empty_view).setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.music_empty_view).setVisibility(View.VISIBLE);
                        }
                        adapter.setData(musicList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtilsV2.d("onError == " + e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a search launched from the header is pending; otherwise the rescan starts
        // 500 ms after the fragment resumes.
        if (!hasPendingRefresh) {
            loadLocalMusic(500);
        }
    }

    @Override
    protected TemplateAudioCategory getTemplateCategory() {
        return templateCategory;
    }

    @Override
    protected String getCategoryId() {
        return "-1";
    }

    @Override
    protected List<RecyclerItem> getDataList() {
        return musicList;
    }

    @Override
    protected int getSourceType() {
        return 3;
    }

    /**
     * Puts a header row back at index 0 after a search click removed it, and lets onResume rescan
     * again. Nothing is added when the list is empty or already starts with a LocalScanAdapter,
     * though the pending flag is still cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaStoreChangedEvent event) {
        hasPendingRefresh = false;
        if (musicList == null || musicList.size() <= 0 || musicList.get(0) instanceof LocalScanAdapter) {
            return;
        }
        LocalScanAdapter adapter = new LocalScanAdapter(this, true);
        adapter.setListener(headerListener);
        musicList.add(0, adapter);
        // The full list is shown again, so the stored keyword is reset to match.
        KeyboardUtils.currentKeyword = "";
        this.adapter.setData(musicList);
        // Scrolls to the top so the restored header is visible.
        layoutManager.scrollToPositionWithOffset(0, 0);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchFilterEvent event) {
        // Shows only the filtered buffer; musicList itself is untouched, so the next load or
        // header restore shows every row again.
        adapter.setData(filterMusicList(event.filter));
    }

    @Override
    public void onDestroyView() {
        // Clears the shared keyword and hides the keyboard while the activity is still reachable,
        // before the view is torn down.
        KeyboardUtils.currentKeyword = "";
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroyView();
        if (compositeDisposable != null) {
            // Disposing pending loads keeps onNext from running against a destroyed rootView.
            compositeDisposable.clear();
        }

    }
}

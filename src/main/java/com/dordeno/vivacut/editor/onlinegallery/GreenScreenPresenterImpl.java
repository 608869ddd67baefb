package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;
import com.dordeno.vivacut.editor.music.online.OnlineMusicApi;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Loads the green-screen list for GreenScreenFragment from the audio template API (audio type 3):
 * the category tabs, then the items of the chosen category page by page (20 a page). The keys it
 * tracks are category ids; a category's progress is the number of pages loaded.
 */
public class GreenScreenPresenterImpl implements DownloadController {
    private static final int GREEN_SCREEN_TYPE = 3;
    private static final int PAGE_SIZE = 20;

    private final AudioListView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Map<String, Integer> pages = new HashMap<>();
    private final Map<String, Boolean> hasMore = new HashMap<>();
    private final Map<String, List<TemplateAudioInfo>> items = new HashMap<>();
    private Disposable categoryTask;
    private Disposable itemTask;
    private String loadingCategory;
    private String shownCategory;

    public GreenScreenPresenterImpl(AudioListView view) {
        this.view = view;
    }

    /**
     * Called as the fragment attaches: the category list is requested; it reaches the view on the
     * main thread, after the fragment's views exist.
     */
    @Override
    public void loadCategories() {
        if (categoryTask != null && !categoryTask.isDisposed()) {
            return;
        }
        categoryTask = OnlineMusicApi.getCategories(GREEN_SCREEN_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCategories, error -> view.showMessage(error.getMessage()));
        disposables.add(categoryTask);
    }

    /**
     * The view asks to load again: the category list is requested when none has come yet.
     */
    @Override
    public void reloadCategories() {
        loadCategories();
    }

    private void showCategories(List<TemplateAudioCategory> categories) {
        if (!view.isActive()) {
            return;
        }
        if (categories.isEmpty()) {
            view.hideLoading();
            return;
        }
        List<RecyclerItemAdapter> tabs = new ArrayList<>();
        for (TemplateAudioCategory category : categories) {
            RecyclerItemAdapter tab = view.createCategoryAdapter(category);
            if (tab != null) {
                tabs.add(tab);
            }
        }
        view.setData(tabs);
    }

    /**
     * The request of the category shown before is dropped, and the first page of categoryId is
     * requested.
     */
    @Override
    public void showCategory(String categoryId) {
        if (itemTask != null) {
            itemTask.dispose();
        }
        loadingCategory = null;
        if (categoryId == null) {
            return;
        }
        shownCategory = categoryId;
        loadPage(categoryId, 1);
    }

    @Override
    public int getLoadedPage(String categoryId) {
        Integer page = pages.get(categoryId);
        return page == null ? 0 : page;
    }

    /**
     * Requests the given page of the category; page 1 replaces the shown items, later pages
     * are added after them.
     */
    @Override
    public void loadPage(String categoryId, int page) {
        if (isLoading(categoryId)) {
            return;
        }
        loadingCategory = categoryId;
        itemTask = OnlineMusicApi.getTracks(categoryId, page, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showItems(categoryId, page, response),
                        error -> {
                            loadingCategory = null;
                            view.showMessage(error.getMessage());
                        });
        disposables.add(itemTask);
    }

    private void showItems(String categoryId, int page, TemplateAudioInfoList response) {
        loadingCategory = null;
        if (!view.isActive() || !categoryId.equals(shownCategory)) {
            return;
        }
        List<TemplateAudioInfo> received = response.audioInfoList != null ? response.audioInfoList : new ArrayList<>();
        List<TemplateAudioInfo> list = page == 1 || items.get(categoryId) == null
                ? new ArrayList<>() : items.get(categoryId);
        list.addAll(received);
        items.put(categoryId, list);
        pages.put(categoryId, page);
        hasMore.put(categoryId, received.size() >= PAGE_SIZE);
        List<RecyclerItemAdapter> adapters = new ArrayList<>();
        for (TemplateAudioInfo info : list) {
            RecyclerItemAdapter adapter = view.createInfoAdapter(info);
            if (adapter != null) {
                adapters.add(adapter);
            }
        }
        view.applyItemUpdate(adapters, categoryId);
    }

    @Override
    public boolean isLoading(String categoryId) {
        return categoryId != null && categoryId.equals(loadingCategory);
    }

    /**
     * True when the item at index is the last one loaded and the server may hold more: the next
     * page is due.
     */
    @Override
    public boolean isNextPageDue(String categoryId, int index) {
        List<TemplateAudioInfo> list = items.get(categoryId);
        return list != null && index == list.size() - 1 && Boolean.TRUE.equals(hasMore.get(categoryId));
    }

    /**
     * A green-screen item taken into the selection is marked as used in the shown list.
     */
    @Override
    public void markUsed(MediaMissionModel model) {
        List<TemplateAudioInfo> list = items.get(shownCategory);
        if (model == null || list == null) {
            return;
        }
        int index = model.getSubIndex();
        if (index >= 0 && index < list.size()) {
            list.get(index).used = true;
            view.selectPosition(index);
        }
    }

    @Override
    public void release() {
        disposables.clear();
    }
}

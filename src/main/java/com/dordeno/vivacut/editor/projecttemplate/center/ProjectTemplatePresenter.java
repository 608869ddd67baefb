/*
 * Drives the project template center screen by loading template categories, choosing one, and
 * fetching its template groups in pages of 50 for the view. Fetched groups go into the map shared
 * through ProjectTemplateDataMgr, keyed by classification id, so each category is requested only
 * when nothing is cached for it or more pages are needed. Requests run on the io scheduler and
 * deliver results on the Android main thread, so every field here is only touched on that thread.
 * requestMap records which request modes are in flight per category: bit 1 means load-more and bit
 * 2 means the first load or a refresh. loadCategories must succeed first, because every
 * index-based lookup returns a default while categoryList is null.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import android.content.Context;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;

import io.reactivex.Observer;

import com.dordeno.mobile.component.utils.time.TimeUtils;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.device.AppStateModel;
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr;
import com.dordeno.vivacut.editor.unlock.AdContainer;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.ads.AdListener;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.download.DownloadTracker;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ProjectTemplatePresenter {

    public static final Companion COMPANION = new Companion();
    private final ProjectTemplateCenterView view;
    /**
     * Index in categoryList picked after categories load; it becomes 0 when categoryId is not
     * found.
     */
    private int selectedPosition;
    /**
     * Null until the first non-empty category response, then replaced by each later one.
     */
    private List<? extends ProjectTemplateCategoryResponse.DataBean.Data> categoryList;
    // classification id -> bit flags of the request modes currently in flight
    private ArrayMap<Integer, Integer> requestMap = new ArrayMap();
    /**
     * Classification id of the shown category, 0 by default; it can be set before categories load
     * so onCategoriesLoaded restores that selection.
     */
    private int categoryId;
    private String categoryName = "";
    private final AdContainer adHolder = new AdContainer();
    /**
     * Set on the first category load so the update-status observer is registered only once.
     */
    private boolean observingUpdates;

    public ProjectTemplatePresenter(ProjectTemplateCenterView view) {
        this.view = view;
    }

    public final int getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void loadCategories() {
        // Nothing changes when the response has no categories. A failure only calls showLoadError on
        // the view.
        TemplateApiProxy.getProjectTemplateCategories(DeviceUserRouter.getCountryCode(), TimeUtils.getTimeZone()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) {
                        onCategoryResponse((ProjectTemplateCategoryResponse) o);
                    }

                    // Responses with a null data bean or an empty list are dropped here, so
                    // onCategoriesLoaded only sees at least one category.
                    public final void onCategoryResponse(ProjectTemplateCategoryResponse response) {
                        ProjectTemplateCategoryResponse.DataBean dataBean;
                        List<ProjectTemplateCategoryResponse.DataBean.Data> list;
                        if (response != null && (dataBean = response.dataBean) != null) {
                            list = dataBean.list;
                        } else {
                            list = null;
                        }
                        if (list != null && !list.isEmpty()) {
                            onCategoriesLoaded(response);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable res) {
                        view.showLoadError();
                    }
                });
    }

    /**
     * An invalid position or a missing category list does nothing; otherwise the category becomes
     * current and is reported with showAction.
     */
    public final void selectCategory(int position, String showAction) {
        List<? extends ProjectTemplateCategoryResponse.DataBean.Data> categoryList = this.categoryList;
        if (categoryList != null && CollectionUtils.isValidIndex(categoryList, position)) {
            categoryId = categoryList.get(position).classificationId;
            categoryName = categoryList.get(position).classificationName;
            DownloadTracker.instance.reportHomePageTemplateShowNew(categoryName, showAction);
            // A cached list, even an empty one, is shown without a network call; only a category
            // with no map entry starts a page-1 load in mode 2.
            ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list = (ArrayList) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(categoryId);
            if (list != null) {
                view.setGroups((List) list);
                return;
            }
            loadTemplates(categoryId, 1, 2);
        }
    }

    /**
     * True only when the current category has a cached, non-empty group list.
     */
    public final boolean hasData() {
        boolean z;
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list = (ArrayList) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(categoryId);
        if (list != null) {
            z = !list.isEmpty() ? true : false;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Returns null for an invalid position, and also when that category has nothing cached yet.
     */
    public final List<SpecificProjectTemplateGroupResponse.DataBean.Data> getGroupsAt(int position) {
        List<? extends ProjectTemplateCategoryResponse.DataBean.Data> categoryList = this.categoryList;
        if (categoryList != null && CollectionUtils.isValidIndex(categoryList, position)) {
            int classificationId = categoryList.get(position).classificationId;
            return (List) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(classificationId);
        }
        return null;
    }

    /**
     * Linear search returning the first index whose classification id matches, or -1 when none
     * matches or no categories are loaded.
     */
    public final int findCategoryPosition(int category) {
        List<? extends ProjectTemplateCategoryResponse.DataBean.Data> list = this.categoryList;
        if (list != null) {
            int i = 0;
            for (ProjectTemplateCategoryResponse.DataBean.Data data : list) {
                int i2 = i + 1;
                if (data.classificationId == category) {
                    return i;
                }
                i = i2;
            }
        }
        return -1;
    }

    /**
     * The mode bit is set before the request starts, so isRequesting reports it while the request
     * is in flight; both the success and error paths clear it through updateTabState.
     */
    public final void loadTemplates(int classificationId, int currentPage, int tabFlag) {
        markRequested(classificationId, tabFlag);
        // 50 templates per page
        TemplateApiProxy.getSpecificProjectTemplateGroups(currentPage, 50, DeviceUserRouter.getCountryCode(), classificationId, TimeUtils.getTimeZone()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) {
                        onTemplateResponse((SpecificProjectTemplateGroupResponse) o);
                    }

                    public final void onTemplateResponse(SpecificProjectTemplateGroupResponse res) {
                        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list3 = (ArrayList) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(classificationId);
                        // A first page, or a category with nothing cached, replaces the list;
                        // later pages are appended. For example, 50 cached groups plus a page-2
                        // response of 50 gives 100.
                        if (list3 == null || list3.isEmpty() || currentPage == 1) {
                            Map map = (Map) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap();
                            map.put(classificationId, (ArrayList) res.dataBean.list);
                        } else {
                            ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list4 = (ArrayList) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(classificationId);
                            if (list4 != null) {
                                list4.addAll((Collection) res.dataBean.list);
                            }
                        }
                        // Responses for categories that are not on screen are only cached; the
                        // view is updated when the user switches to them.
                        if (isCurrentCategoryIndex(classificationId)) {
                            view.setGroups((List) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(classificationId));
                            showAdWhenNotEmpty();
                        }
                        updateTabState(tabFlag, classificationId);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable str) {
                        // On failure the current category is shown with whatever is cached, which
                        // may be null when nothing was ever loaded.
                        if (isCurrentCategoryIndex(classificationId)) {
                            view.setGroups((List) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(classificationId));
                            showAdWhenNotEmpty();
                        }
                        updateTabState(tabFlag, classificationId);
                    }
                });
    }

    /**
     * The ad is placed at most once: only on the main thread, when the ad view exists, its show
     * count is still 0, the current category has groups, and the view accepts the ad.
     */
    private final void showAdWhenNotEmpty() {
        if (adHolder != null && Looper.myLooper() == Looper.getMainLooper()) {
            View childAt = adHolder.getView();
            if (childAt != null && adHolder.getShowCount() == 0 && !CollectionUtils.isEmpty((List) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(categoryId)) && view.canShowAdvert(childAt)) {
                adHolder.increaseShowCount();
            }
        }
    }

    /**
     * Needs the host context; without it no ad is requested, and the listener overrides no
     * callbacks.
     */
    private final void loadAd() {
        Context context = view.getHostContext();
        if (context != null) {
            adHolder.requestAdWhenIdle(context, (AdListener) new AdListener() {
            });
        }
    }

    /**
     * Clears the mode bit first, so callbacks from the view can start a new request. Load-more
     * finishes the page's load-more, while other modes finish its refresh.
     */
    private final void updateTabState(int tabFlag, int classificationId) {
        clearRequested(classificationId, tabFlag);
        if (tabFlag == 1) {
            view.finishLoadMore(findCategoryPosition(classificationId));
        } else {
            view.finishRefresh(findCategoryPosition(classificationId));
        }
    }

    /**
     * Publishes the categories to the view, then restores the selection through categoryId and
     * loads an ad.
     */
    private final void onCategoriesLoaded(ProjectTemplateCategoryResponse response) {
        ProjectTemplateCategoryResponse.DataBean dataBean;
        List<ProjectTemplateCategoryResponse.DataBean.Data> list;
        if (response != null && (dataBean = response.dataBean) != null) {
            list = dataBean.list;
        } else {
            list = null;
        }
        // categoryList is replaced on every successful load, and the update observer is registered
        // only on the first one.
        if (list == null) {
            return;
        }
        categoryList = response.dataBean.list;
        ProjectTemplateCenterView IProjectTemplate = view;
        List<ProjectTemplateCategoryResponse.DataBean.Data> categories = response.dataBean.list;
        IProjectTemplate.setCategories(categories);
        observeProjectUpdates();
        selectedPosition = findCategoryPosition(categoryId);
        // Position 0 and -1 (id not found) both select the first category with the "default"
        // action, which may start a template load; a later position only asks the view to refresh
        // that page.
        if (selectedPosition <= 0) {
            selectedPosition = 0;
            DownloadTracker.instance.reportHomePageTemplateShow(getCategoryNameAt(selectedPosition));
            selectCategory(selectedPosition, "default");
        } else {
            DownloadTracker.instance.reportHomePageTemplateShow(getCategoryNameAt(selectedPosition));
            view.onCategoryRefresh(selectedPosition);
        }
        loadAd();
    }

    /**
     * Returns "" for an invalid index, a null entry or a null name.
     */
    private final String getCategoryNameAt(int position) {
        if (CollectionUtils.isValidIndex(this.categoryList, position)) {
            List<? extends ProjectTemplateCategoryResponse.DataBean.Data> categoryList = this.categoryList;
            if (categoryList != null) {
                ProjectTemplateCategoryResponse.DataBean.Data data = categoryList.get(position);
                if (data != null) {
                    String name = data.classificationName;
                    if (name != null) {
                        return name;
                    }
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Each update status is split: the current category gets its "template_category_n_" preference
     * cleared, and every other category is passed to the view with its tabFlag.
     */
    private final void observeProjectUpdates() {
        if (observingUpdates) {
            return;
        }
        observingUpdates = true;
        ProjectTemplateDataMgr.Companion.getInstance().observeUpdateStatus(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                onUpdateStatus((ProjectUpdateStatus) o);
            }

            public final void onUpdateStatus(ProjectUpdateStatus status) {
                // A status with a null or empty category list is ignored.
                if (CollectionUtils.isEmpty(status.list)) {
                    return;
                }
                List<ProjectUpdateStatus.Category> list = status.list;
                for (ProjectUpdateStatus.Category category : list) {
                    if (category.classificationId == getCategoryId()) {
                        EditorPreferences.getInstance().setBoolean("template_category_n_" + category.classificationId, false);
                    } else {
                        view.updateState(category.tabFlag, category.classificationId);
                    }
                }
            }
        });
    }

    /**
     * Clears the stored flag for the current category and tells the view its state is now false.
     */
    public final void markCategoryRead() {
        EditorPreferences.getInstance().setBoolean("template_category_n_" + categoryId, false);
        view.updateState(false, categoryId);
    }

    /**
     * Starts the next page when the last visible position is within 20 of the end of the cached
     * list, the last page was full, and neither mode is in flight. For example, with 50 cached,
     * position 31 is past 30, so page 2 is requested in mode 1.
     */
    public final void loadMoreIfNeeded(int lastVisiblePos) {
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list = (ArrayList) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(categoryId);
        // With nothing cached for the current category, no page is requested here.
        if (list != null && canLoadMore()) {
            if (lastVisiblePos > list.size() - 20) {
                int position = findCategoryPosition(categoryId);
                if (!isRequesting(position, 1)) {
                    if (!isRequesting(position, 2)) {
                        int pageCount = getPageCount(categoryId) + 1;
                        view.startLoadMore();
                        loadTemplates(categoryId, pageCount, 1);
                    }
                }
            }
        }
    }

    /**
     * Number of pages cached, rounded up: 100 groups give 2, 120 give 3, and no entry gives 0.
     */
    private final int getPageCount(int classificationId) {
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list = (ArrayList) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(classificationId);
        if (list != null) {
            return list.size() % 50 == 0 ? list.size() / 50 : (list.size() / 50) + 1;
        } else {
            return 0;
        }
    }

    /**
     * True only when the first category with this id sits at the position the view currently
     * shows.
     */
    private final boolean isCurrentCategoryIndex(int classificationId) {
        List<? extends ProjectTemplateCategoryResponse.DataBean.Data> list = this.categoryList;
        if (list != null) {
            int i = 0;
            for (ProjectTemplateCategoryResponse.DataBean.Data next : list) {
                int i2 = i + 1;
                if (next.classificationId == classificationId) {
                    return view.getCurrentPosition() == i;
                }
                i = i2;
            }
        }
        return false;
    }

    /**
     * True when nothing is cached, or when the cached size is a non-zero multiple of 50, meaning
     * the last page came back full. For example, 100 gives true, while 73 and 0 give false.
     */
    public final boolean canLoadMore() {
        boolean z;
        boolean z2 = true;
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> list = (ArrayList) ProjectTemplateDataMgr.Companion.getInstance().getTemplateMap().get(categoryId);
        if (list == null) {
            return z2;
        }
        if (list.size() % 50 == 0 && list.size() != 0) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            return z2;
        }
        z2 = false;
        return z2;
    }

    /**
     * Takes a category index, not an id, and maps it to the classification id. It is true only
     * when every bit of mode is set for that id, and false for an invalid index.
     */
    public final boolean isRequesting(int categoryIndex, int mode) {
        boolean z;
        if (CollectionUtils.isValidIndex(this.categoryList, categoryIndex)) {
            List<? extends ProjectTemplateCategoryResponse.DataBean.Data> list = this.categoryList;
            if (list != null) {
                ProjectTemplateCategoryResponse.DataBean.Data data = list.get(categoryIndex);
                if (data != null) {
                    int categoryId = data.classificationId;
                    z = false;
                    Integer mode2 = (Integer) this.requestMap.get(categoryId);
                    if (mode2 != null) {
                        if ((mode2.intValue() & mode) == mode) {
                            z = true;
                        }
                    }
                    return z;
                }
            }
        }
        z = false;
        return z;
    }

    /**
     * ORs the mode into the existing flags, so both modes can be pending at once; for example,
     * flags 2 marked with 1 become 3.
     */
    private final void markRequested(int classificationId, int mode) {
        Map map = this.requestMap;
        Integer num = classificationId;
        Integer num2 = (Integer) this.requestMap.get(classificationId);
        if (num2 != null) {
            mode |= num2.intValue();
        }
        map.put(num, Integer.valueOf(mode));
    }

    /**
     * Removes only the given mode's bits from existing flags; for example, 3 cleared of 1 leaves
     * 2.
     */
    private final void clearRequested(int classificationId, int mode) {
        Map map = this.requestMap;
        Integer num = classificationId;
        Integer num2 = (Integer) this.requestMap.get(classificationId);
        if (num2 != null) {
            mode = num2.intValue() & (~mode);
        } else {
            mode = ~mode;
        }
        map.put(num, mode);
    }

    /**
     * Banner failures, completion and subscription are ignored; the view only receives banners
     * from a successful, non-empty response.
     */
    public final void loadBanner() {
        AppStateModel instance = AppStateModel.getInstance();
        AppRouter.getAppBanner(instance.getCountryCode(), TimeUtils.getTimeZone(), 1, "340", new Observer() {

            @Override
            public void onNext(Object obj) {
                onBanner((BannerConfig) obj);
            }

            public void onBanner(BannerConfig bannerConfig) {
                if (bannerConfig.success && !bannerConfig.data.isEmpty()) {
                    ProjectTemplateCenterView projectTemplateCenterView = view;
                    List<BannerConfig.Item> list = bannerConfig.data;
                    projectTemplateCenterView.setBanners(list);
                }
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e1) {
            }
        }, true);
    }

    public static final class Companion {
        private Companion() {}
    }
}

/*
 * Shows online green-screen items as a horizontal row of category tabs above a two-column content
 * grid, with loading handled by a DownloadController built over this fragment. On attach it reads
 * the from and categoryId arguments and asks the presenter for categories. The AudioListView
 * callbacks then fill the view: setData fills the tabs, applyItemUpdate fills the grid, and
 * createCategoryAdapter and createInfoAdapter build the rows. selectedIndex is the shared state:
 * tab clicks move it, tab adapters read it through TabSelectionChecker, and getSelectedCategoryId
 * turns it into the category id used for paging. EventBus carries mission events out and mission
 * updates back to the presenter.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.DpConverter;
import com.dordeno.mobile.component.utils.recyclerview.RecyclerViewUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.EditorEventTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter;
import com.dordeno.vivacut.gallery.board.adapter.SmoothLayoutManager;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.analytics.GalleryEventTracker;
import com.dordeno.vivacut.router.app.ub.UserBehaviorEvent;
import com.dordeno.vivacut.router.app.ub.IUserBehaviour;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemClickListener;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GreenScreenFragment extends Fragment implements
        AudioListView {


    RecyclerView classRecycler;
    RecyclerView contentRecycler;

    private CustomRecyclerViewAdapter classAdapter;
    private CustomRecyclerViewAdapter contentAdapter;
    private View emptyView;

    /**
     * Built during field initialization with this fragment as its view, so it already exists when
     * onAttach calls it.
     */
    private DownloadController presenter = new GreenScreenPresenterImpl(this);

    /**
     * Position of the highlighted tab. It starts at 0, so the first tab is chosen unless a
     * categoryId argument resolves to another one.
     */
    private int selectedIndex = 0;
    private String from;

    /**
     * Category id taken from the arguments. getSelectedCategoryId reads it once, turns it into a
     * position and then sets it to null.
     */
    private String categoryId;


    /**
     * Ids (info.index) of items exposed while the fragment was not user-visible, held until
     * setUserVisibleHint reports them.
     */
    private LinkedList<String> pendingCategoryIds = new LinkedList<>();

    @Override
    public void setData(Object obj) {
        // Routes the list to the tab row. The generic cast is unchecked, so element types are not
        // verified here.
        setCategories((List<RecyclerItemAdapter>) obj);
    }

    @Override
    public void applyItemUpdate(Object obj, String msg) {
        // The message string becomes showContentList's selectedId, which that method does not
        // read.
        showContentList((List<RecyclerItemAdapter>) obj, msg);
    }

    private MediaMissionCallback mediaCallback = new MediaMissionCallback() {
        @Override
        public void onMissionReady(MediaMissionModel model,
                                   String templateName, String downloadState) {
            // Rebroadcasts a ready mission on the default EventBus as a MissionItem.
            EventBus.getDefault().post(new com.dordeno.vivacut.gallery.mission.MissionItem(model, templateName, downloadState));
        }
    };

    private ExposureCallback<TemplateAudioInfo> audioCallback = new AudioInfoCallback(this);
    private OnItemClickListener<TemplateAudioCategory> categoryClickListener = new OnItemClickListener<TemplateAudioCategory>() {
        @Override
        public void onItemClick(int pos, TemplateAudioCategory data, View view) {
            // Clicking the tab that is already highlighted does nothing, so showCategory is not
            // called again.
            if (pos == selectedIndex) {
                return;
            }
            // Payload false clears the old tab and true marks the new one, and
            // CategoryTabAdapter.onBindPayloads applies them as partial rebinds. Example: moving
            // from tab 1 to tab 3 sends (1, false) and then (3, true).
            if (selectedIndex >= 0) {
                classAdapter.notifyItemChanged(selectedIndex, false);
            }
            selectedIndex = pos;
            classAdapter.notifyItemChanged(selectedIndex, true);
            // Passes the category's index field, the same id that getSelectedCategoryId returns;
            // selectCategory then centers the new tab.
            selectCategory(data.index);
            EditorEventTracker.trackCategoryClick(data.name);
        }

        @Override
        public void onItemLongClick(int i, TemplateAudioCategory templateHottestGroup, View view) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_online_gallery_fragment, container, false);
        initViews(view);
        // onCreateView can run again when the view is recreated, but the subscription lasts until
        // onDestroy, so the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void readArguments() {
        if (getArguments() != null) {
            // Missing keys fall back to empty strings, which getSelectedCategoryId treats as no
            // requested category.
            from = getArguments().getString("from", "");
            categoryId = getArguments().getString("categoryId", "");
        }
    }

    /**
     * Delivered on the main thread, and hands the event's mission to the presenter's markUsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(com.dordeno.vivacut.gallery.mission.MissionHolder update) {
        presenter.markUsed(update.getMission());
    }

    public static Fragment newInstance(String from, String categoryId) {
        Fragment fragment = new GreenScreenFragment();
        Bundle data = new Bundle();
        data.putString("from", from);
        data.putString("categoryId", categoryId);
        fragment.setArguments(data);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments must be read before categories load, because setCategories uses categoryId to
        // pick the initial tab.
        readArguments();
        presenter.loadCategories();
    }

    private void initViews(View view) {
        // The content grid has two vertical columns, and the tabs scroll horizontally with a
        // SmoothLayoutManager.
        contentRecycler = view.findViewById(R.id.online_gallery_rec);
        contentRecycler.setLayoutManager(
            new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        contentAdapter = new CustomRecyclerViewAdapter();
        classAdapter = new CustomRecyclerViewAdapter();
        contentRecycler.setAdapter(contentAdapter);
        classRecycler = view.findViewById(R.id.online_gallery_class);
        classRecycler.setAdapter(classAdapter);
        // Puts 10dp between neighbouring tabs and 8dp at the two ends of the row.
        classRecycler.addItemDecoration(
            new TabItemHorizontalDecoration(DpConverter.dpToPx(AppContextUtils.getAppContext(), 10),
                    DpConverter.dpToPx(AppContextUtils.getAppContext(), 8)));
        classRecycler.setLayoutManager(
            new SmoothLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        contentAdapter.setOnItemBindListener(new CustomRecyclerViewAdapter.OnItemBindListener() {
            @Override
            public void onItemBind(int index, RecyclerItemAdapter adapter) {
                // No resolvable category means nothing to load. Otherwise, when the category is not
                // loading and the bound item is the last one loaded with more on the server, the
                // next page is requested.
                String selectedCategory = getSelectedCategoryId();
                if (TextUtils.isEmpty(selectedCategory)) {
                    return;
                }
                if (!presenter.isLoading(selectedCategory)) {
                    if (presenter.isNextPageDue(selectedCategory, index)) {
                        // Example: with page 2 already loaded and isNextPageDue true for the bound
                        // index, page 3 is requested.
                        int page = presenter.getLoadedPage(selectedCategory);
                        page ++;
                        presenter.loadPage(selectedCategory, page);
                    }
                }
            }
        });
        emptyView = view.findViewById(R.id.green_screen_empty_view);
        setupRecyclerViews();
    }

    private void setupRecyclerViews() {
        RecyclerViewUtils.configureLayout(contentRecycler);
        RecyclerViewUtils.configureScroll(contentRecycler);
        // With no item animator, the payload updates from selectPosition's notifyItemChanged
        // redraw in place without a change animation.
        contentRecycler.setItemAnimator(null);
        contentRecycler.setHasFixedSize(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and drops the EventBus subscription made in onCreateView, then
        // cancels pending AndroidNetworking requests.
        presenter.release();
        EventBus.getDefault().unregister(this);
        AndroidNetworking.cancelAll();
    }

    private void scrollToSelected(int position) {
        RecyclerView.LayoutManager manager = classRecycler.getLayoutManager();
        View child = manager.findViewByPosition(position);
        // findViewByPosition gives null for a tab that is not laid out, and then no scroll
        // happens.
        if (child == null) {
            return;
        }
        // Scrolls by the offset between the tab's center and the row's center. Example: left 300
        // and right 500 give a tab center of 400, and a 600-wide row has its center at 300, so the
        // row scrolls 100px and the tab ends up centered.
        int childCenter = (child.getLeft() + child.getRight()) / 2;
        int viewCenter = classRecycler.getWidth() / 2;
        classRecycler.smoothScrollBy(childCenter - viewCenter, 0);
    }

    /**
     * Replaces the grid's items and shows the empty view when the new list is empty; selectedId is
     * not used.
     */
    public void showContentList(List<RecyclerItemAdapter> adapters, String selectedId) {
        contentAdapter.setData(adapters);
        setEmptyVisible(com.dordeno.xiaoying.sdk.utils.CollectionUtils.isEmpty(adapters));
    }


    /**
     * Once the tabs are set, the current selection (possibly the one from the categoryId argument)
     * is shown and centered.
     */
    public void setCategories(List<RecyclerItemAdapter> adapters) {
        classAdapter.setData(adapters);
        selectCategory(getSelectedCategoryId());
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading() {
        // Responds to the loading signal by asking the presenter to reload the categories.
        presenter.reloadCategories();
    }

    @Override
    public void showError(String id) {
        // Responds to an error for a category id by requesting that category's first page again.
        presenter.loadPage(id, 1);
    }

    @Override
    public void showMessage(String code) {
        // The code is ignored; every message shows the empty view.
        setEmptyVisible(true);
    }

    @Override
    public void hideLoading() {
        setEmptyVisible(contentAdapter.getItemCount() == 0);
    }

    @Override
    public RecyclerItemAdapter createInfoAdapter(TemplateAudioInfo info) {
        // Returns null when the fragment has no activity. The item receives selectedIndex as it
        // stands at creation time.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return new GreenScreenAudioItem(activity, mediaCallback, info,
                from, selectedIndex, audioCallback);
    }

    final void onAudioInfoExposed(TemplateAudioInfo info) {
        // Exposures are reported only while the fragment is user-visible; otherwise the id is
        // queued for setUserVisibleHint.
        if (getUserVisibleHint()) {
            reportUserBehavior(info.index);
        } else {
            pendingCategoryIds.add(info.index);
        }
    }

    private void reportUserBehavior(String id) {
        IUserBehaviour behaviour = ServiceLocator.getService(IUserBehaviour.class);
        // Reports nothing when the service or its current behavior is missing. Otherwise it
        // reports with the behavior's source, its category and the projectType extra.
        if (behaviour == null || behaviour.getUserBehavior() == null) {
            return;
        }
        UserBehaviorEvent behavior = behaviour.getUserBehavior();
        GalleryEventTracker.trackOverlayOnlineShow(behavior.source, behavior.category, id,
                behavior.extras.getString("projectType"));
    }

    @Override
    public RecyclerItemAdapter createCategoryAdapter(TemplateAudioCategory category) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Every tab shares the same click listener and selection checker, so all tabs read
        // selectedIndex from this fragment.
        return new CategoryTabAdapter(activity, category, categoryClickListener,
                tabSelectionListener);
    }

    @Override
    public int getCategoryCount() {
        return classAdapter.getItemCount();
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void selectCategory(String categoryId) {
        // The presenter shows the category, then the tab at selectedIndex is centered, so callers
        // must update selectedIndex first.
        presenter.showCategory(categoryId);
        scrollToSelected(selectedIndex);
    }

    /**
     * Field initializers run in declaration order, but this field is read only by
     * createCategoryAdapter, which runs after construction.
     */
    private PositionFilter tabSelectionListener = new TabSelectionChecker(this);

    final boolean isSelectedPosition(int index) {
        return selectedIndex == index;
    }

    private String getSelectedCategoryId() {
        // The argument id is resolved once and then cleared, so later calls depend only on
        // selectedIndex. Example: with tabs whose ids are a, b and c, a categoryId of c sets
        // selectedIndex to 2 and returns c.
        if (!TextUtils.isEmpty(categoryId)) {
            selectedIndex = findCategoryPosition(categoryId);
            categoryId = null;
        }
        // Returns null when there is no tab at selectedIndex, such as before categories are
        // loaded.
        if (selectedIndex < 0 || selectedIndex >= classAdapter.getItemCount()) {
            return null;
        } else {
            return ((TemplateAudioCategory) classAdapter.getItem(selectedIndex).getItemData()).index;
        }
    }

    private int findCategoryPosition(String categoryId) {
        // Scans in order and returns the first tab whose index field equals the id; with no match
        // the current selectedIndex is kept.
        int count = classAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            TemplateAudioCategory category = (TemplateAudioCategory) classAdapter.getItem(i).getItemData();
            if (TextUtils.equals(category.index, categoryId)) {
                return i;
            }
        }
        return selectedIndex;
    }

    @Override
    public String getItemName(int index) {
        // Returns the category id at a tab position, or null for a position outside 0 to count-1.
        int count = classAdapter.getItemCount();
        if (index >= 0 && index < count) {
            TemplateAudioCategory category = (TemplateAudioCategory) classAdapter.getItem(index).getItemData();
            return category.index;
        }
        return null;
    }

    @Override
    public void selectPosition(int pos) {
        // Rebinds the grid item at pos with this fragment as the payload.
        contentAdapter.notifyItemChanged(pos, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Flushes queued exposures on every call, whether the fragment becomes visible or hidden,
        // and then empties the queue.
        if (!pendingCategoryIds.isEmpty()) {
            for (String id: pendingCategoryIds) {
                reportUserBehavior(id);
            }
            pendingCategoryIds.clear();
        }
    }
}

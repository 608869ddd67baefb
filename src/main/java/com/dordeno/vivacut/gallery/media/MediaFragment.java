/*
 * Lists one media group's items in a RecyclerView, taking the group either from a
 * BrowsePresenter's current group or, in folder mode, from setGroupItem. initView reads the
 * arguments and builds the title and list, then either asks the presenter to load (its
 * onDataLoaded picks the group) or loads directly. loadMediaItems builds a MediaGroupResult on an
 * io thread through MediaSubscriber and emitMediaGroup, then hands it to the adapter on the main
 * thread. Adapter callbacks fan out to the registered MediaSelectionListeners, and a scroll
 * listener keeps a floating header showing the group title near the top of the list.
 */
package com.dordeno.vivacut.gallery.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.vivacut.explorer.media.MediaGroupResult;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.GROUP_MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.adapter.SpacingItemDecoration;
import com.dordeno.vivacut.gallery.browse.BrowsePresenter;
import com.dordeno.vivacut.gallery.browse.BrowseView;
import com.dordeno.vivacut.gallery.observer.MediaSelectionListener;
import com.dordeno.vivacut.gallery.inter.AbstractGalleryFragment;
import com.dordeno.vivacut.gallery.inter.GallerySelection;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.media.adapter.MediaListAdapter;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.ui.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 媒体文件浏览页面, 可展示视频或图片，以及子文件夹浏览界面
 */
public class MediaFragment extends AbstractGalleryFragment implements BrowseView {

    RecyclerView recyclerView;
    MediaListAdapter adapter;
    ImageButton backButton;
    /**
     * True for a single folder's page, which shows a title bar and back button and builds from the
     * group set through setGroupItem.
     */
    private boolean showInFolder;
    LinearLayout titleLayout;
    TextView folderTitle;
    /**
     * Floating group header; null when the layout lacks it, and then no scroll listener is added.
     */
    ViewGroup headerLayout;
    private LinearLayout emptyLayout;
    private TextView emptyDesc;
    private ImageView emptyBg;
    private BrowsePresenter presenter;
    /**
     * Group being shown; set by setGroupItem or onDataLoaded, and also read by the background
     * build in emitMediaGroup.
     */
    private MediaGroupItem groupItem;

    /**
     * sourceType becomes mSourceType. 1 is the video source, as the empty-state texts show. 0 also copies
     * the group's non-video items into GallerySelection.
     */
    public static MediaFragment newInstance(boolean showInFolder, int sourceType) {
        Bundle bundle = new Bundle();
        MediaFragment fragment = new MediaFragment();
        bundle.putBoolean("bundle_key_show_in_folder", showInFolder);
        bundle.putInt("bundle_key_source_type", sourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_media_fragment_layout;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            showInFolder = getArguments().getBoolean("bundle_key_show_in_folder", false);
            // A missing key gives 1; with no arguments at all mSourceType keeps the base value -1,
            // which mapSourceType turns into 0.
            mSourceType = getArguments().getInt("bundle_key_source_type", 1);
        }
        // Title and empty-state views are found first, so showEmpty can use them once the adapter
        // starts reporting.
        initTitleViews();
        initRecyclerView();
        presenter = new BrowsePresenter(this);
        presenter.init(getContext());
        // Only the non-folder page asks the presenter to load, and its onDataLoaded builds the
        // list; folder mode builds at once from the group set earlier, and does nothing if none
        // was set.
        if (!showInFolder) {
            presenter.setSourceType(mSourceType);
        } else {
            loadMediaItems(null);
        }
    }

    private void initTitleViews() {
        titleLayout = rootView.findViewById(R.id.media_title_layout);
        backButton = rootView.findViewById(R.id.back_icon);
        folderTitle = rootView.findViewById(R.id.folder_title);
        titleLayout.setVisibility(showInFolder ? View.VISIBLE : View.GONE);
        ViewClickHelper.bindClick(new BackClickListener(this), backButton);
        emptyLayout = rootView.findViewById(R.id.gallery_empty_layout);
        emptyDesc = rootView.findViewById(R.id.gallery_empty_desc);
        emptyBg = rootView.findViewById(R.id.gallery_empty_bg);
    }

    /**
     * Plays the click animation on the pressed view, then hides this fragment.
     */
    final void onBackClick(View view) {
        ViewUtils.animateClick(view);
        closeFragment();
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager layoutManager =
                new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.gallery_media_top_margin);
        recyclerView.addItemDecoration(new SpacingItemDecoration(topMargin));
        recyclerView.setHasFixedSize(true);

        initHeaderScroll(recyclerView);
        adapter = new MediaListAdapter(getContext());

        adapter.setCallback(new MediaItemCallback() {
            // Each registered listener gets its own new MediaMissionModel, with the video flag
            // taken from the path's file type and mSourceType as category; with no listeners the
            // selection goes nowhere.
            @Override
            public void onItemSelect(ExtMediaItem item, boolean trimRequested, int groupIndex, int subIndex) {
                if (MediaFragment.this.listeners.hasObservers()) {
                    boolean video = FileTypeUtils.isVideoType(FileTypeUtils.getFileType(item.path));
                    Iterator iterator = MediaFragment.this.listeners.getObservers().iterator();
                    while (iterator.hasNext()) {
                        ((MediaSelectionListener) iterator.next()).onMediaSelect(new MediaMissionModel.Builder()
                                .isVideo(video)
                                .filePath(item.path)
                                .duration(item.duration)
                                .groupIndex(groupIndex)
                                .subIndex(subIndex)
                                .category(MediaFragment.this.mSourceType)
                                .build(), trimRequested);
                    }
                }
            }

            @Override
            public void onItemClick(int position, MediaItemView mediaItemView, ExtMediaItem extMediaItem) {
                if (MediaFragment.this.listeners.hasObservers()) {
                    // Images report their adapter position and item view; videos report only their
                    // path.
                    if (!FileTypeUtils.isVideoType(FileTypeUtils.getFileType(extMediaItem.path))) {
                        Iterator iterator = MediaFragment.this.listeners.getObservers().iterator();
                        while (iterator.hasNext()) {
                            ((MediaSelectionListener) iterator.next()).onImageClick(position, mediaItemView);
                        }
                    } else {
                        Iterator iterator = MediaFragment.this.listeners.getObservers().iterator();
                        while (iterator.hasNext()) {
                            ((MediaSelectionListener) iterator.next()).onVideoClick(extMediaItem.path);
                        }
                    }
                }
            }

            @Override
            public void onSelectionChanged(boolean hasData) {
                showEmpty(!hasData);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passes a changed selection to the adapter; before the view is built the adapter is null and
     * nothing happens.
     */
    public void updateItem(MediaMissionModel model) {
        if (adapter != null) {
            adapter.updateChoose(model);
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Before initView has run there is no presenter, so an early call loads nothing.
        if (presenter != null) {
            presenter.setSourceType(mSourceType);
        }
    }

    /**
     * Called when the presenter's load finishes: the empty state is hidden and the list is rebuilt
     * from the presenter's current group with no preselected media.
     */
    @Override
    public void onDataLoaded() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        groupItem = presenter.getCurrentGroup();
        loadMediaItems(null);
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        if (emptyLayout == null) return;
        // The empty state appears only when it is hidden and the adapter holds no rows, so an
        // empty report cannot cover a filled list.
        if (isEmpty && emptyLayout.getVisibility() == View.GONE
                && (adapter == null || adapter.getRows() == null || adapter.getRows().isEmpty())) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        if (!isEmpty) {
            // Data is expected but no rows exist yet, so a loading dialog is shown; the empty
            // layout is hidden either way.
            if (adapter == null || adapter.getRows() == null || adapter.getRows().isEmpty()) {
                DialogUtils.showLoadingDialog(getActivity());
            }
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }

        if (emptyDesc == null) {
            return;
        }

        // A value of 1 picks the video wording and image, any other value the picture ones; the
        // image is skipped when emptyBg is missing.
        emptyDesc.setText(mSourceType == 1 ? R.string.gallery_preview_no_video_tips
                : R.string.gallery_preview_no_picture_tips);
        if (emptyBg == null) {
            return;
        }
        emptyBg.setImageResource(mSourceType == 1 ? R.drawable.editor_gallery_empty_no_video_bg
                : R.drawable.editor_gallery_empty_no_picture_bg);
    }

    /**
     * Stores the group the next loadMediaItems call builds from, and hides the floating header
     * until a later scroll shows it.
     */
    public void setGroupItem(MediaGroupItem groupItem) {
        this.groupItem = groupItem;
        if (headerLayout != null) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    private void initHeaderScroll(RecyclerView recyclerView) {
        this.headerLayout = rootView.findViewById(R.id.layout_header_title);
        if (headerLayout == null) {
            return;
        }
        TextView headerTitle = headerLayout.findViewById(R.id.header_title);
        // On each scroll the header mirrors the title near the list's top, hides at the top, gains
        // a background once scrolled far enough, and is pushed up as the next title reaches it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Screen y of the title's first child when the header last became visible; later
            // distances are measured from it.
            int startY;
            boolean atTop;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                    atTop = true;
                    headerTitle.setBackgroundResource(0);
                } else {
                    atTop = false;
                }
                // Probes 5 px below the list's top at the header's horizontal centre; a child
                // there with a content description supplies the header text.
                View titleView = recyclerView.findChildViewUnder(headerLayout.getMeasuredWidth() / 2f, 5.0f);
                // Only on vertical scrolls while the list is on screen.
                if (titleView != null && titleView.getContentDescription() != null && dy != 0 && recyclerView.isShown()) {
                    View belowTitleView = null;
                    if (titleView instanceof ViewGroup) {
                        belowTitleView = ((ViewGroup) titleView).getChildAt(0);
                    }

                    // At the top the header hides and this call ends before the translation step
                    // below.
                    if (atTop) {
                        headerLayout.setVisibility(View.GONE);
                        return;
                    } else if (headerLayout.getVisibility() != View.VISIBLE) {
                        headerLayout.setVisibility(View.VISIBLE);
                        headerTitle.setBackgroundResource(0);
                        if (titleView instanceof ViewGroup) {
                            // A probe view that is not a ViewGroup has no first child, so no
                            // startY is taken and the background step is skipped.
                            startY = getScreenLocation(belowTitleView)[1];
                        }
                    }

                    if (belowTitleView != null) {
                        int top = Math.abs(getScreenLocation(belowTitleView)[1] - startY);
                        // Example: a 120 px header gives an offset of 80, so the background
                        // appears once the first child has moved more than 80 px from startY.
                        int offset = headerLayout.getMeasuredHeight() * 2 / 3;
                        if (top > offset && !atTop) {
                            headerTitle.setBackgroundResource(R.drawable.gallery_froup_header_bg);
                        }
                    }
                    headerTitle.setText(titleView.getContentDescription() + "");
                }

                // Second probe one pixel below the header's bottom edge; its integer tag decides
                // how the header is translated.
                titleView = recyclerView.findChildViewUnder(headerLayout.getMeasuredWidth() / 2f, headerLayout.getMeasuredHeight() + 1);
                if (titleView == null) return;
                Object tag = titleView.getTag();
                if (tag == null) return;
                int position = (int) tag;
                int translationY = titleView.getTop() - headerLayout.getMeasuredHeight();
                // Tag 2: while that view's top is positive the header moves by top minus header
                // height, e.g. top 80 and height 120 give translationY -40; at or above 0 it
                // returns to 0. Tag 3 resets to 0; other tags leave the translation unchanged.
                if (position == 2) {
                    if (titleView.getTop() > 0) {
                        headerLayout.setTranslationY(translationY);
                    } else {
                        headerLayout.setTranslationY(0);
                    }
                } else if (position == 3) {
                    headerLayout.setTranslationY(0);
                }
            }
        });
    }

    /**
     * list holds media already chosen, which markChosenItems flags in the group; without a group
     * this returns before touching the title or starting work.
     */
    public void loadMediaItems(List<MediaMissionModel> list) {
        if (groupItem == null) {
            return;
        }
        if (folderTitle != null) {
            folderTitle.setText(groupItem.strGroupDisplayName);
        }
        // The group is built on an io thread through MediaSubscriber and emitMediaGroup and
        // delivered on the main thread.
        Observable.create(new MediaSubscriber(this, list))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<MediaGroupResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Tracking lets onDestroyView's clear stop delivery to a destroyed view;
                        // before onCreateView the container is null and the subscription goes
                        // untracked.
                        if (compositeDisposable != null) {
                            compositeDisposable.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(MediaGroupResult mediaGroupResult) {
                        handleResult(mediaGroupResult);
                    }

                    // An error clears the previous group's data and shows the empty state.
                    @Override
                    public void onError(Throwable e) {
                        if (adapter != null) {
                            adapter.setDataSource(mSourceType, new MediaGroupResult());
                        }
                        showEmpty(true);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Feeds the adapter, and for source type 0 also replaces GallerySelection's
                    // list with the group's non-video items.
                    public void handleResult(MediaGroupResult mediaGroupResult) {
                        if (adapter != null) {
                            adapter.setDataSource(mSourceType, mediaGroupResult);
                        }
                        if (mSourceType == 0) {
                            storeMissionList(groupItem.mediaItemList);
                        }
                    }
                });
    }

    /**
     * Runs on the io thread: builds date-grouped rows for groupItem with the mapped media type,
     * flags preselected media and emits one result; exceptions leave through MediaSubscriber.
     */
    final void emitMediaGroup(List list, ObservableEmitter emitter) throws Exception {
        MediaGroupResult result = new MediaGroupResult();
        result.setGroupType(GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_DATE);
        // GroupMediaType 取值为 图片:1   视频:2
        result.buildGroups(getContext(), groupItem, mapSourceType(mSourceType));
        markChosenItems(result, list);
        emitter.onNext(result);
    }

    /**
     * Builds non-video models from paths only; a null or empty input stores an empty list,
     * replacing any earlier one.
     */
    private void storeMissionList(ArrayList<ExtMediaItem> itemList) {
        ArrayList<MediaMissionModel> list = new ArrayList<>();
        if (itemList != null && itemList.size() > 0) {
            for (ExtMediaItem item : itemList) {
                int fileType = FileTypeUtils.getFileType(item.path);
                if (!FileTypeUtils.isVideoType(fileType)) {
                    list.add(new MediaMissionModel.Builder().filePath(item.path).isVideo(false).build());
                }
            }
        }
        GallerySelection.getInstance().setMissionList(list);
    }

    /**
     * Hides rather than removes, so this instance and its state stay in the manager;
     * commitAllowingStateLoss avoids an exception after state is saved, and with no manager
     * nothing happens.
     */
    private void closeFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        manager.beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_right, R.anim.anim_slide_out_to_right)
                .hide(this)
                .commitAllowingStateLoss();
    }

    /**
     * A null view yields {0, 0}, which the header code then uses as a screen position.
     */
    private static int[] getScreenLocation(View view) {
        int[] location = new int[2];
        if (view == null) {
            return location;
        }
        view.getLocationOnScreen(location);
        return location;
    }

    @Override
    public void onDestroyView() {
        // The base class clears subscriptions and drops rootView before the presenter is released;
        // initView makes a new presenter for the next view.
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        if (titleLayout != null) {
            titleLayout = null;
        }
    }

    /**
     * Sets choose on group items whose paths match models with data set; models without data or
     * with paths outside groupItem's map are skipped, and nothing here ever clears choose.
     */
    public void markChosenItems(MediaGroupResult groupResult, List<MediaMissionModel> missionList) {
        if (groupResult == null || missionList == null || missionList.isEmpty()) {
            return;
        }

        for (MediaMissionModel model : missionList) {
            if (!model.isDataSetted()) {
                continue;
            }
            ExtMediaItem item = groupItem.mediaItemMap.get(model.getFilePath());
            if (item == null) {
                continue;
            }
            item.choose = model.isDataSetted();
        }
    }

    /**
     * 0 maps to 1, 1 to 2, and anything else, including the unset -1, to 0.
     */
    private int mapSourceType(int sourceType) {
        if (sourceType == 0) {
            return 1;
        } else if (sourceType == 1) {
            return 2;
        }
        return 0;
    }
}

/*
 * Shows a sticker picker made of a category tab strip over a five-column grid of sticker
 * templates, and forwards the chosen sticker to the host stage as a media mission. The presenter
 * loads packages and templates once the main thread is first idle, then calls back into
 * setTabData, setSpecificsCategoryData and the download and data-state methods here. A
 * StickerParams event can name a group and a template ahead of time; the group is selected when
 * tabs arrive, and the template is looked up again whenever the list changes or a download
 * finishes. EventBus registration made in initViews is only undone by release.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.promotion.editor.params.StickerParams;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageListener2;
import com.dordeno.vivacut.editor.stage.effect.sticker.analytics.StickerAnalytics;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贴纸界面，主要包括两个部分，分类tab和具体模板列表
 */
public final class StickerBoardStage extends StageLayout<CollageStageListener2> implements StickerBoardListener {

    public static final Companion Companion = new Companion();

    private TabThemeLayout tabLayout;
    private StickerBoardAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView loadingView;
    private TextView emptyView;
    private TextView confirmText;
    private RelativeLayout confirmLayout;
    /**
     * Receives this stage as its listener, so most data arrives through the overridden callbacks
     * below.
     */
    private StickerBoardPresenter controller;

    private boolean pendingSelect;

    public StickerBoardStage(Context context, CollageStageListener2 callBack) {
        super(context, callBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_sticker_board_layout;
    }

    @Override
    public void initViews() {
        controller = new StickerBoardPresenter(this);
        loadingView = findViewById(R.id.iv_loading);
        ImageLoader.loadImage(R.drawable.loading_icon, loadingView);
        emptyView = findViewById(R.id.tv_empty);
        tabLayout = findViewById(R.id.sticker_board_tab);
        recyclerView = findViewById(R.id.sticker_board_rec);

        adapter = new StickerBoardAdapter(getContext());
        adapter.setListener(new StickerBoardAdapter.AdapterItemListener() {
            @Override
            public void onItemClick(int position, TemplateItem templateItem) {
                StickerAnalytics.instance.reportClick(
                        templateItem != null && templateItem.getTemplateInfo() != null ? templateItem.getTemplateInfo().titleFromTemplate : null,
                        templateItem != null && templateItem.getTemplateInfo() != null ? templateItem.getTemplateInfo().title : null,
                        templateItem != null && templateItem.getTemplateInfo() != null ? templateItem.getTemplateInfo().templateCode : null
                );
                // A template that applyTemplate reports as not applied goes to
                // handleTemplateClick, and only when that returns true is a mission built and sent
                // to the host.
                if (templateItem != null && !controller.applyTemplate(position, templateItem)) {
                    if (controller.handleTemplateClick(position, templateItem)) {
                        callback.onMediaMissionSelected(controller.buildMissionModel(templateItem));
                    }
                }
            }

            @Override
            public boolean isVipTemplate(String templateCode) {
                // With no callback, every template is shown as neither VIP nor locked.
                return callback != null && callback.isVipTemplate(templateCode);
            }

            @Override
            public boolean isLockedTemplate(String templateCode) {
                return callback != null && callback.isLockedTemplate(templateCode);
            }
        });
        recyclerView.setAdapter(adapter);
        // The column count comes from getAdapterSpanCount, so the grid has five columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getAdapterSpanCount(), RecyclerView.VERTICAL, false));
        tabLayout.setListener((aBoolean, templatePackage) -> {
            StickerAnalytics.instance.reportCategoryClick(templatePackage != null ? templatePackage.title : null);
            controller.selectPackage(templatePackage);
        });
        confirmText = findViewById(R.id.confirm_btn);
        // The stage is hidden first, then the exit is tracked with whether no packages were
        // loaded.
        confirmText.setOnClickListener(view -> {
            hide(true);
            boolean noPackages = controller.hasNoPackages();
            ClipEventTracker.trackMaterialPageExitStatus("sticker_Exit", noPackages);
        });
        confirmLayout = findViewById(R.id.confirm_btn_layout);
        EventBus.getDefault().register(this);
        // Returning false removes the idle handler after its first run, so templates load and the
        // unlock helper starts once, after the views above are ready.
        Looper.myQueue().addIdleHandler(() -> {
            controller.loadTemplates();
            controller.initProUnlockHelper();
            return false;
        });
    }

    @Override
    public void setTabData(ArrayList<TemplatePackageItem> data) {
        tabLayout.updateTemplates(data, false);
        // The requested group is used once: it is cleared after selecting its tab so later tab
        // refreshes keep the user's choice, while templateCode stays set for the lookup.
        if (!TextUtils.isEmpty(groupCode)) {
            tabLayout.setSelected(groupCode);
            groupCode = "";
            if (!TextUtils.isEmpty(templateCode)) {
                updateSelection();
            }
        }
    }

    @Override
    public void setSpecificsCategoryData(ArrayList<TemplateItem> data) {
        // The presenter may pad the list before it reaches the adapter, so adapter positions index
        // this padded list rather than the raw category data.
        adapter.setDataList(controller.appendPlaceholders(data));
        // Each new category list gets a fresh search for the requested template.
        updateSelection();
    }

    @Override
    public Activity getHostActivity() {
        return callback.getActivity();
    }

    @Override
    public void onDownloadStart(int position, String url) {
        TemplateDownloadState state = new TemplateDownloadState(true, 0, url);
        // Passing the state as a payload lets the adapter refresh only the download progress of
        // that cell.
        adapter.notifyItemChanged(position, state);
    }

    @Override
    public void onDownloadProgress(int position, int progress, String url) {
        TemplateDownloadState state = new TemplateDownloadState(true, progress, url);
        adapter.notifyItemChanged(position, state);
    }

    @Override
    public void onDownloadSuccess(int position, TemplateItem item) {
        TemplateDownloadState state = new TemplateDownloadState(false, 100, item != null && item.getTemplateInfo() != null ? item.getTemplateInfo().downUrl : null);
        adapter.notifyItemChanged(position, state);
        // Each finished or failed download clears pendingSelect and retries the stored
        // templateCode, because the target item may only now be usable.
        pendingSelect = false;
        updateSelection();
    }

    @Override
    public void onDownloadFailed(int position, String url) {
        TemplateDownloadState state = new TemplateDownloadState(true, url);
        adapter.notifyItemChanged(position, state);
        pendingSelect = false;
        updateSelection();
    }

    @Override
    public void onDataLoaded() {
        // The confirm bar becomes visible only once data has loaded.
        loadingView.setVisibility(GONE);
        confirmLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onDataEmpty() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void onTemplateUpdated(int position, TemplateItem data) {
        adapter.notifyItemChanged(position, data);
    }

    public final void showBoard() {
        this.show();
    }

    @Override
    protected void onShowFinished() {
        // The presenter picks its pending package only after the show animation ends.
        controller.selectPendingPackage();
    }

    @Override
    protected void onHideFinished() {
        if (callback != null) {
            callback.checkStageLock();
        }
    }

    public final void release() {
        // Must run before the stage is dropped, or EventBus keeps a reference to it.
        controller.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both start as null and are only ever set to text or an empty string; an empty value means
     * nothing is requested.
     */
    private String groupCode;
    private String templateCode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(StickerParams event) {
        if (event != null) {
            this.groupCode = event.getGroupCode() != null ? event.getGroupCode() : "";
            this.templateCode = event.getTemplateCode() != null ? event.getTemplateCode() : "";
        }
    }

    private void updateSelection() {
        // Returns at once when no template was requested, including the initial null.
        if (TextUtils.isEmpty(this.templateCode)) {
            return;
        }
        List<TemplateItem> items = adapter.getDataList();
        if (items != null) {
            // The loop does not stop at the first hit, so the last match wins: for codes [A, B, B]
            // and a target of B the position is 2.
            int position = -1;
            int i = 0;
            for (TemplateItem item : items) {
                QETemplateInfo info = item.getTemplateInfo();
                // An item with no info or no code compares as "-1", so it only matches a request
                // for that exact code.
                if (TextUtils.equals(info != null && info.templateCode != null ? info.templateCode : "-1", this.templateCode)) {
                    position = i;
                }
                i++;
            }
            // getOrNull returns null for a position of -1, so no match leaves the state unchanged.
            TemplateItem item = CollectionsKt.getOrNull(adapter.getDataList(), position);
            if (position != -1 && item != null) {
                // On success the request is cleared so later list updates do not reapply it;
                // otherwise templateCode stays set and download callbacks retry it.
                if (!controller.applyTemplate(position, item) && controller.handleTemplateClick(position, item)) {
                    callback.onMediaMissionSelected(controller.buildMissionModel(item));
                    this.templateCode = "";
                } else {
                    pendingSelect = true;
                }
            }
        }
    }

    public final boolean canExit() {
        // Exit is allowed only once the presenter exists and reports no packages.
        if (controller != null && controller.hasNoPackages())
            return true;
        return false;
    }

    @Override
    public int getAdapterSpanCount() {
        return 5;
    }

    /**
     * Holds no members and cannot be created outside this class; only the static field above
     * refers to it.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.watermark.WatermarkHelper;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.share.ShareDialog;
import com.dordeno.vivacut.editor.share.ShareTracker;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.sns.share.ShareItemResources;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.List;

public class CollageOverlayStageView extends BaseCollageStageView<OverlayPresenter> implements OverlayView {
    RecyclerView recyclerView;
    CustomRecyclerViewAdapter adapter;
    OverlayBoardView degreeBar;
    /**
     * Shows the degree bar when playback reaches a key frame time. Off key frames, it hides the
     * bar only if the effect has opacity key frames; otherwise it leaves the bar as it is.
     */
    GestureListener playerListener = new GestureListener() {
        @Override
        public void onPlayerStateChanged(int state, int time, boolean isTouchSeeking) {
            EffectDataModel effectDataModel = collageEffect.getCurEffectDataModel();
            if (effectDataModel == null || effectDataModel.getKeyFrameTimes() == null) {
                return;
            }
            if (effectDataModel.getKeyFrameTimes().contains(time)) {
                if (degreeBar != null) {
                    degreeBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (effectDataModel.keyFrameCollection == null || effectDataModel.keyFrameCollection.getOpacityList() == null || effectDataModel.keyFrameCollection.getOpacityList().size() <= 0)
                    return;
                if (degreeBar != null) {
                    degreeBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPointSelected(int index, Point point) {

        }
    };

    public CollageOverlayStageView(FragmentActivity context, EditorStage stage) {
        super(context, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void setupViews() {
        // Without stage data the presenter gets index -1 and isPIP false. The presenter's
        // applyItem then returns before any edit, because -1 fails its bounds check.
        int effectIndex = stageData == null ? -1 : stageData.getTargetIndex();
        // isPIP is true only for group id 8, and it is passed on to the presenter.
        boolean isPIP = stageData != null && stageData.getGroupId() == 8;
        collageEffect = new OverlayPresenter(effectIndex, getEngineService().getEffectOperator(), this, isPIP);
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        // Adds 8 dp on the left of the first item only, which gives the row a leading margin
        // without spacing out the other items.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = DimenUtils.dpToPixel(8.0f);
                }
            }
        });
        List<RecyclerItem> effectItems = getOverlayItem();
        adapter.setData(effectItems);
        // Runs once the view has been laid out. addDegreeBar must run before selectTodoItem,
        // because applyItem reads degreeBar.getProgress() and degreeBar is null until then.
        post(new Runnable() {
            @Override
            public void run() {
                addDegreeBar();
                // refreshSelectedIndex also resets the presenter's selected index and item from
                // the effect's current path, and returns 0 when the path matches no item.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(collageEffect.refreshSelectedIndex(), 0);
                }
                selectTodoItem();
            }
        });
        // Paired with removePlayerObserver in releaseViews.
        getPlayerService().addPlayerObserver(playerListener);
    }

    private void selectTodoItem() {
        int todoCode = stageData != null ? stageData.getTodoCode() : -1;
        if (todoCode == -1) {
            return;
        }
        int position = findTodoPosition(todoCode);
        if (position >= 0) {
            applyItem(((OverlayAdapter) adapter.getItemAt(position)).getData(), position, false);
        }
    }

    /**
     * Turns the code into a template id through OverlayTodo, then scans the adapter for the first
     * item with that id. It returns -1 when the code is unknown or no item matches. Example: if
     * code 1's template id belongs to the item at position 3, the result is 3.
     */
    private int findTodoPosition(int todoCode) {
        long templateId = OverlayTodo.getTemplateId(todoCode);
        if (templateId == -1) {
            return -1;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((OverlayItem) ((OverlayAdapter) adapter.getItemAt(i)).getData()).id == templateId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only eventType 2 passes oldDegree on; every other event passes -1. In the presenter, -1
     * means a drag step that records no earlier value to undo back to.
     */
    private void addDegreeBar() {
        degreeBar = new OverlayBoardView(getContext(), new ProgressCallback() {
            @Override
            public void notifyProgress(int degree, int oldDegree, int eventType, int mode) {
                int value = -1;
                if (eventType == 2) {
                    value = oldDegree;
                }
                collageEffect.updateOverlayDegree(collageEffect.getCurEditEffectIndex(), degree, value, true, true);
            }
        }, 211);
        getBoardService().getTimelineContainer().addView(degreeBar);
        // Starts the bar at the presenter's default level.
        degreeBar.setProgress(collageEffect.getDefaultLevel());
    }

    /**
     * The steps run in this order. First comes restricted material: when ensureResourceReady
     * returns true, the apply is left to its download callback. Next comes the pro check, but only
     * when checkRestrict is true. Last comes the apply itself, with the current item as the
     * previous value.
     */
    private void applyItem(OverlayItem data, int pos, boolean checkRestrict) {
        if (ensureResourceReady(data, pos, degreeBar.getProgress())) {
            return;
        }
        // The share prompt appears only when all four conditions hold: the check was requested,
        // the user is not pro, the path is a pro overlay, and the share-to-free-use flag has not
        // been stored yet.
        if (checkRestrict && !IapRouter.isProUser() && CollageUtils.isProOverlay(data.path) && !EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false)) {
            showShareDialog(data, pos, degreeBar.getProgress());
            CollageEventTracker.reportBlendingClick(data.id, collageEffect.maskMode);
            return;
        }
        // The item matching the effect's current path, or the first item when none matches,
        // becomes lastItem, so the presenter can pass it as the previous attribute value.
        OverlayItem overlayItem = collageEffect.findCurrentItem();
        collageEffect.applyItem(data, overlayItem, pos, degreeBar.getProgress());
    }

    private List<RecyclerItem> getOverlayItem() {
        List<RecyclerItem> list = new ArrayList<>();
        List<OverlayItem> items = collageEffect.getItems();
        for (OverlayItem item : items) {
            // Each row gets its own listener. Its callbacks query the presenter whenever the
            // adapter calls them, so they follow the effect's current path and level rather than
            // values fixed at creation.
            list.add(new OverlayAdapter(getContext(), item, new OverlayListener() {
                @Override
                public void onItemClick(OverlayItem item, int position) {
                    applyItem(item, position, true);
                }

                @Override
                public boolean isItemApplicable(OverlayItem item) {
                    return collageEffect.isCurrent(item);
                }

                @Override
                public boolean isUnlockRestricted() {
                    return collageEffect.hasSelection();
                }

                @Override
                public int getDegree() {
                    return collageEffect.getDefaultLevel();
                }
            }));
        }
        return list;
    }

    /**
     * Returns true when WatermarkHelper says it is handling the material; the caller must then not
     * apply the item. Its onSuccess redraws the list and applies the item with lastItem null,
     * using the degree captured at click time. Without a host activity it returns false, and the
     * item is applied directly.
     */
    private boolean ensureResourceReady(OverlayItem data, int pos, int degree) {
        if (getHostActivity() == null) {
            return false;
        }
        boolean ensureDownload = WatermarkHelper.INSTANCE.handleRestrictedMaterial(getHostActivity(), EffectKind.Collage_Overlay, data.path, new WatermarkHelper.DownloadCallback() {
            @Override
            public void onSuccess() {
                adapter.notifyDataSetChanged();
                if (collageEffect != null) {
                    collageEffect.applyItem(data, null, pos, degree);
                }
            }

            @Override
            public void onCancelled() {
                // do nothing
            }
        });

        return ensureDownload;
    }

    @Override
    protected int getOverlayDegree() {
        // Prefers the live bar value. Before addDegreeBar has run, it falls back to the
        // presenter's sub-effect level.
        if (degreeBar != null) {
            return degreeBar.getProgress();
        }
        return collageEffect.getSubEffectLevel();
    }

    @Override
    public void releaseViews() {
        // Undoes what setup registered: the presenter observer, the bar in the timeline container
        // and the player listener. It then reports the chosen template, level and mode to the
        // event tracker.
        collageEffect.removeObserver();
        if (degreeBar != null) {
            degreeBar.destroy();
        }
        getBoardService().getTimelineContainer().removeView(degreeBar);
        getPlayerService().removePlayerObserver(playerListener);
        CollageEventTracker.reportBlendingChosen(TemplateService.getInstance().getTemplateID(collageEffect.getCurrentPath()),
                String.valueOf(collageEffect.getSubEffectLevel()),
                CollageUtils.isSpecialOverlay(collageEffect.getCurrentPath()), collageEffect.maskMode);
    }

    @Override
    public boolean onBackPressed(boolean byHostActivity) {
        return super.onBackPressed(byHostActivity);
    }


    @Override
    protected void onKeyFramesUpdated() {

    }

    @Override
    protected void onEffectModelChanged(EffectDataModel effectDataModel) {

    }

    @Override
    public void updateItem(int pos, Object payload) {
        // The presenter sends either a degree string or the bar's progress as the payload.
        // Scrolling keeps the changed row in view.
        adapter.notifyItemChanged(pos, payload);
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(pos);
        }
    }

    @Override
    public int getDegreeBarProgress() {
        if (degreeBar == null) {
            // Returns 100 before the bar exists, which onDegreeChanged's degree / 100 scale turns
            // into opacity 1.0.
            return 100;
        }
        return degreeBar.getProgress();
    }

    @Override
    public void updateHoverState(String name) {
        if (getHoverService() == null) {
            return;
        }
        // Shows the hover for special overlay paths and hides it for every other name.
        if (CollageUtils.isSpecialOverlay(name)) {
            getHoverService().showOverlayHover();
        } else {
            getHoverService().hideOverlayHover(false);
        }
    }

    @Override
    public void onDegreeChanged(int degree, boolean updateOverlayView, boolean updateDegreeBar) {
        // Degrees 0 to 100 map to opacity 0.0 to 1.0; for example, 60 becomes 0.6. The two flags
        // let the presenter update the overlay, the bar, both or neither.
        if (scaleRotateOverlay != null && updateOverlayView) {
            scaleRotateOverlay.setOpacity(degree / 100.0f);
        }

        if (degreeBar != null && updateDegreeBar) {
            degreeBar.setProgress(degree);
        }
    }

    private void showShareDialog(OverlayItem data, int pos, int degree) {
        // hasShareFreeUse is a one-element array so the anonymous listener can change it. It stops
        // repeated onSuccess calls from storing the flag and applying the item more than once.
        // data, pos and degree are the values captured at click time.
        boolean[] hasShareFreeUse = {false};
        ShareDialog shareDialog = new ShareDialog((getHostActivity() == null ? AppContextHolder.getIns() : getHostActivity()),
                ShareConfig.companion.getShareIconIds(DeviceUserRouter.getCountryCode()), ShareConfig.companion.getShareLink(DeviceUserRouter.getCountryCode()), new ShareListener() {
            @Override
            public void onShareStart(int i) {
                showShareDialog(data, pos, degree);
            }

            @Override
            public void onCancel(int i) {
                // A cancelled share still applies the item, with lastItem null.
                if (collageEffect != null) {
                    collageEffect.applyItem(data, null, pos, degree);
                }
            }

            @Override
            public void onError(int i, int i1, String s) {
                showShareDialog(data, pos, degree);
            }

            @Override
            public void onSuccess(int shareChannel) {
                // On the first success the free-use flag is stored, so later clicks skip the share
                // prompt in applyItem. The list is redrawn before the item is applied, and the
                // channel name goes to the share tracker.
                if (!hasShareFreeUse[0]) {
                        hasShareFreeUse[0] = true;
                        EffectEditorPrefs.getPrefs().setBoolean("has_share_to_free_use", true);
                        adapter.notifyDataSetChanged();
                        if (collageEffect != null) {
                            collageEffect.applyItem(data, null, pos, degree);
                        }
                        ShareTracker.trackDialogClick("blending",
                                AppContextHolder.getIns().getString(ShareItemResources.getNameRes(shareChannel)));
                    }
            }
        });
        shareDialog.showDialog();
        ShareTracker.trackDialogShow("blending");
    }
}

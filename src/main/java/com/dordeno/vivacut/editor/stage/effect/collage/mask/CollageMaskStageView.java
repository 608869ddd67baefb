/*
 * Stage for editing a collage effect's mask. It combines a horizontal list of mask-type items, a
 * gesture overlay on the player preview and keyframe timeline hooks. setupViews creates the
 * CollageMaskDataManager, reads the stored mask to preselect an item, binds the gesture view and
 * starts an Rx pipeline. Item clicks and gesture callbacks push MaskData into that pipeline, which
 * debounces them by 50 ms and delivers them on the main thread to onMaskData, which commits
 * through the data manager. Engine events return through onEffectMaskChanged to refresh the
 * timeline, items and overlay; items stay enabled only while the playhead is inside the effect's
 * range.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CollageMaskStageView extends BaseCollageStageView<CollageMaskDataManager> implements MaskStageContract {

    RecyclerView recyclerView;

    CustomRecyclerViewAdapter adapter;

    /**
     * Set by MaskSourceBinder when the pipeline is subscribed; until then every push is skipped by
     * the null checks.
     */
    private ObservableEmitter<MaskData> maskEmitter;
    private CusMaskGestureView maskGestureView;
    private Disposable disposable;
    /**
     * Mode 0 is handled apart from the others: it hides the keyframe button, hides the timeline at
     * setup, and makes a freshly selected item start inverted.
     */
    private int maskMode = 0;
    private boolean maskInverted = false;
    /**
     * Snapshot of the stored mask taken just before an edit, on touch-down or item click;
     * onMaskData passes it as the companion model.
     */
    private EffectMaskModel maskParams;

    /**
     * Row of the selected item; it stays -1 until findSelectedItem finds one, and it is not reset
     * when none is found.
     */
    private int selectedPosition = -1;

    private ArrayList<RecyclerItem> itemList;
    /**
     * False while the playhead is outside the effect range; refreshMask does nothing then.
     */
    private boolean itemsEnabled = true;
    /**
     * Set when the user lets go of the seek bar, so the next setItemsEnabled call refreshes the
     * mask once and clears the flag.
     */
    private boolean pendingUpdate = false;
    private boolean seeking = false;
    /**
     * Time of the last click accepted by isFastClick; -1 lets the first click through.
     */
    private long lastClickTime = -1L;

    public CollageMaskStageView(FragmentActivity activity, EditorStage editorStage) {
        super(activity, editorStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void setupViews() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        // Without stage data the index is -1 and the stage stops before creating the manager or
        // the adapter.
        int index = stageData == null ? -1 : stageData.getTargetIndex();
        boolean isBuy = stageData != null && stageData.getGroupId() == 8;
        if (index == -1) return;
        collageEffect = new CollageMaskDataManager(index, getEngineService().getOperateManager(), this,isBuy);
        if (collageEffect.getCurEffectDataModel() == null) return;

        // Refreshes the rectangle first so createMaskData below converts with the transform at the
        // current time.
        collageEffect.refreshRectArea(getPlayerService().getPlayerCurrentTime());

        adapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37), DimenUtils.dpToPixel(60),
                DimenUtils.dpToPixel(4)));

        // When no mask can be read, the defaults stay at mode 0 and not inverted.
        MaskData maskData = collageEffect.createMaskData(getPlayerService().getPlayerCurrentTime());
        if (maskData != null) {
            maskMode = maskData.maskMode;
            maskInverted = maskData.invert;
        }
        itemList = MaskItemFactory.createMaskItems(listener, maskMode, maskInverted);

        // This must follow createMaskItems because it indexes into the new itemList.
        findSelectedItem();

        adapter.setData(itemList);
        // The emitter is handed over only when this subscription happens; gesture pushes before
        // that are dropped.
        subscribeMaskData();
        bindGestureView(maskData);

        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setKeyFrameType(KeyFrameType.MASK);
            // Mask type is chosen for the keyframe timeline, but it stays hidden while no mask
            // mode is set.
            if (maskMode == 0) {
                setTimelineVisible(false);
            }
        }
        collageEffect.addDefaultMaskEffect(index);

        // Starting outside the effect range disables the items and hides the gesture controls at
        // once.
        if (!isCurrentTimeInRange()) {
            setItemsEnabled(false);
        }

        updateKeyFrames();
    }

    /**
     * Keeps the first MaskItemView whose model is selected; other row types are skipped.
     */
    private void findSelectedItem() {
        for (int i = 0; i < itemList.size(); i++) {
            RecyclerItem item = itemList.get(i);
            if (!(item instanceof MaskItemView)) {
                continue;
            }
            MaskItemModel itemData = (MaskItemModel) ((MaskItemView) item).getData();
            if (itemData.selected) {
                selectedPosition = i;
                break;
            }
        }
    }

    private MaskItemView.MaskItemListener listener = new MaskItemView.MaskItemListener() {

        // Only accepted clicks move lastClickTime. Clicks at 0, 300 and 600 ms: 300 is rejected
        // (300 < 500), and 600 is accepted because it is measured from 0.
        @Override
        public boolean isFastClick() {
            if (System.currentTimeMillis() - lastClickTime < 500) return true;
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        // Walks every item: the one with the clicked mode becomes selected, or flips its invert
        // flag if it was already selected and is invertible, and every other item is deselected.
        // It returns without applying anything if the clicked item is disabled, if any item model
        // is null or disabled, or if the selected item cannot be inverted.
        @Override
        public void onItemClick(MaskItemModel item, int position) {
            if (itemList == null) return;
            if (!item.enable || itemList.size() < 1) return;

            for (RecyclerItem rcItem : itemList) {
                if (!(rcItem instanceof MaskItemView)) {
                    continue;
                }
                MaskItemModel itemData = (MaskItemModel) ((MaskItemView) rcItem).getData();
                if (itemData == null || !itemData.enable) return; // 禁用状态,都不可点击
                if (item.mode == itemData.mode) {
                    if (!itemData.selected) {
                        itemData.selected = true;
                        // A newly selected item starts inverted only when its mode is 0.
                        itemData.invert = item.mode == 0;
                    } else if (itemData.invertible) {
                        // reverse
                        itemData.invert = !itemData.invert;
                    } else {
                        return; // 不可逆
                    }
                    maskMode = itemData.mode;
                    maskInverted = itemData.invert;
                } else {
                    itemData.selected = false;
                    // Deselected items get the same invert default, so re-selecting them starts
                    // from it.
                    itemData.invert = item.mode == 0;
                }
            }

            // 刷新其它
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                // Only the clicked row and the previous selection are rebound, with payloads true
                // and false.
                recyclerView.getAdapter().notifyItemChanged(position, true);
                if (selectedPosition > -1) {
                    recyclerView.getAdapter().notifyItemChanged(selectedPosition, false);
                }
            }

            // 应用到 gestureview
            applyMaskItem(item, item.titleResId);

            // Updated after the notifications so the previous row is the one notified above.
            selectedPosition = position;

        }

        @Override
        public void onScrolled(int position, float percent, int scrollState) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                if (getHoverService() != null) {
                    getHoverService().hideHoverView();
                    return;
                }
            }
            if (getHoverService() != null) {
                float offset;
                if (adapter == null) {
                    offset = 0f;
                } else {
                    offset = position + percent / 2f;
                }
                getHoverService().updateHoverView(offset, percent);
            }
        }
    };

    /**
     * Takes the pre-edit snapshot, rebinds the gesture view to the stored mask at the current time
     * and applies the new mode. It then emits the result flagged as changed, with extraIndex 100
     * when not inverted or mode 0 and 104 otherwise.
     */
    private void applyMaskItem(MaskItemModel item, int titleResId) {
        if (maskGestureView != null && collageEffect != null) {
            refreshMaskParams();

            setKeyFrameEnable(item.mode);

            getHoverService().hideHoverView();
            collageEffect.refreshRectArea(getPlayerService().getPlayerCurrentTime());
            maskGestureView.bindAndShow(collageEffect.createMaskData(getPlayerService().getPlayerCurrentTime()), ((CollageMaskDataManager) collageEffect).rectArea, ((CollageMaskDataManager) collageEffect).rotation, false);
            maskGestureView.setMaskMode(item.mode, item.invert);
            MaskData data = maskGestureView.getMaskData();
            if (maskEmitter != null && data != null) {
                data.maskChanged = true;
                if (!item.invert || item.mode == 0) {
                    data.extraIndex = 100;
                } else {
                    data.extraIndex = 104;
                }
                data.dirty = true;
                maskEmitter.onNext(data);
            }
        }
    }

    /**
     * Hides the keyframe button for mode 0 and shows it for any other mode.
     */
    private void setKeyFrameEnable(int mode) {
        if (scaleRotateOverlay != null) {
            if (scaleRotateOverlay.getKeyFrameView() != null) {
                scaleRotateOverlay.getKeyFrameView().setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Uses the topmost child of the preview layout; when that is not a PlayerFakeView, no gesture
     * view is bound and playerListener is not registered either.
     */
    private void bindGestureView(MaskData maskData) {
        View view = getPlayerService().getPreviewLayout().getChildAt(getPlayerService().getPreviewLayout().getChildCount() - 1);
        if (!(view instanceof PlayerFakeView)) return;

        playerFakeView = (PlayerFakeView) view;
        playerFakeView.reset();
        maskGestureView = playerFakeView.getMaskGestureView();
        maskGestureView.bind(maskData, ((CollageMaskDataManager) collageEffect).rectArea, ((CollageMaskDataManager) collageEffect).rotation, new CusMaskGestureView.MaskActionListener() {

            @Override
            public void onTouchDown() {
                // Snapshots the stored mask before the drag changes it.
                refreshMaskParams();
            }

            @Override
            public void onMaskChanged() {
                if (maskEmitter != null) {
                    MaskData maskData;
                    maskData = maskGestureView.getMaskData();
                    // False marks an intermediate update, so commitMaskParam sends no companion
                    // model for it.
                    maskData.maskChanged = false;
                    maskEmitter.onNext(maskData);
                }
            }

            @Override
            public void onMaskReleased(int msgId) {
                if (maskEmitter != null) {
                    MaskData data = maskGestureView.getMaskData();
                    // On release the message id becomes extraIndex and maskChanged is true.
                    data.extraIndex = msgId;
                    data.maskChanged = true;
                    maskEmitter.onNext(data);
                }
            }

            @Override
            public void onTap() {
                // Pauses even when the checks below return early.
                getPlayerService().pause();
                if (collageEffect == null || maskGestureView == null) return;
                int curTime = getPlayerService().getPlayerCurrentTime();
                ((CollageMaskDataManager) collageEffect).refreshRectArea(curTime);
                maskGestureView.bindAndShow(((CollageMaskDataManager) collageEffect).createMaskData(curTime), ((CollageMaskDataManager) collageEffect).rectArea, ((CollageMaskDataManager) collageEffect).rotation, false);
            }
        });

        getPlayerService().addGestureListener(playerListener);
    }

    GestureListener playerListener = new GestureListener() {
        @Override
        public void onPlayerStateChanged(int state, int time, boolean isTouchSeeking) {
            if (playerFakeView != null) {
                playerFakeView.reset();
            }
            if (state != 3) {
                refreshMask();
            } else {
                if (maskGestureView != null) {
                    maskGestureView.setHideOperaView(true);
                }
            }
        }

        @Override
        public void onPointSelected(int state, Point point) {

        }
    };

    /**
     * Debounce keeps only the last item of a burst: pushes at 0, 20 and 40 ms yield just the 40 ms
     * one, delivered about 50 ms later. An error reaches ErrorLogConsumer and ends the
     * subscription.
     */
    private void subscribeMaskData() {
        disposable = Observable.create(new MaskSourceBinder(this))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).debounce(50, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MaskDataConsumer(this), ErrorLogConsumer.ERROR_HANDLER);
    }

    void setMaskEmitter(ObservableEmitter emitter) {
        maskEmitter = emitter;
    }

    /**
     * Passes the pre-edit snapshot so the manager can build the companion model.
     */
    void onMaskData(MaskData data) {
        if (collageEffect != null) {
            ((CollageMaskDataManager) collageEffect).applyMaskData(data, maskParams);
        }
    }

    static void logError(Throwable throwable) {
        LogUtilsV2.d("mask --> error" + throwable);
    }

    @Override
    public void onTimeChanged(long time, boolean isPlaying) {
        // Stores the playing flag, then enables the items only if the effect range contains the
        // time.
        seeking = isPlaying;

        if (collageEffect != null && collageEffect.getCurEffectDataModel() != null && collageEffect.getCurEffectDataModel().getRange() != null) {
            setItemsEnabled(collageEffect.getCurEffectDataModel().getRange().contains2((int) (time)));
        }

    }

    @Override
    public void onStopTrackingTouch() {
        // Defers the mask refresh until the next setItemsEnabled call.
        pendingUpdate = true;
    }

    @Override
    protected void onEffectModelChanged(EffectDataModel effectDataModel) {
        // Re-evaluates whether the items are enabled each time the effect model changes, as long
        // as it has a range.
        if (effectDataModel == null || effectDataModel.getRange() == null) return;
        if (!isCurrentTimeInRange()) {
            setItemsEnabled(false);
        } else {
            setItemsEnabled(true);
        }
    }

    /**
     * itemsEnabled is assigned before the pending refresh, so a pending refresh only redraws when
     * enabling. Disabling also hides the gesture controls, and the adapter is redrawn only if some
     * item's flag actually changed.
     */
    private void setItemsEnabled(boolean enable) {
        itemsEnabled = enable;
        if (pendingUpdate) {
            refreshMask();
        }
        pendingUpdate = false;

        // disable mask canvas
        if (maskGestureView != null) {
            if (!enable) {
                maskGestureView.setHideOperaView(true);
            }
        }

        if (adapter == null) {
            return;
        }
        boolean needUpdate = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!(adapter.getItemAt(i).getData() instanceof MaskItemModel)) {
                continue;
            }
            MaskItemModel data = (MaskItemModel) adapter.getItemAt(i).getData();
            if (data.enable != enable) {
                data.enable = enable;
                needUpdate = true;
            }
        }

        if (needUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs both a keyframe collection and a non-empty unique id, which keys the update on the
     * timeline.
     */
    private void updateKeyFrames() {
        if (collageEffect == null) return;
        EffectDataModel dataModel = collageEffect.getCurEffectDataModel();
        if (dataModel == null) return;
        EffectKeyFrameCollection keyFrameCollection = dataModel.keyFrameCollection;
        if (keyFrameCollection == null || TextUtils.isEmpty(dataModel.getUniqueId())) return;

        List<KeyFrameBean> beans = buildKeyFrameBeans(keyFrameCollection, true);
        getBoardService().getTimelineService().onKeyFramesUpdated(dataModel.getUniqueId(), beans);
    }

    @Override
    protected void onEnterExtra() {
        // Switches the overlay to mode 16 with mask keyframes, then shows or hides the keyframe
        // button for the current mode.
        if (scaleRotateOverlay != null) {
            scaleRotateOverlay.setMode(16);
            scaleRotateOverlay.setKeyFrameType(KeyFrameType.MASK);
        }
        setKeyFrameEnable(maskMode);
    }

    /**
     * Leaves the previous snapshot in place when the stored mask cannot be read.
     */
    private void refreshMaskParams() {
        MaskData data = collageEffect.createMaskData(getPlayerService().getPlayerCurrentTime());

        if (data != null) {
            maskParams = MaskValueUtils.toEffectMaskModel(data, ((CollageMaskDataManager) collageEffect).rectArea, ((CollageMaskDataManager) collageEffect).rotation);
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private void setTimelineVisible(boolean visible) {
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setKeyFrameActive(visible);
        }
    }

    /**
     * Rebuilds the items from the stored mask, re-finds the selection and rebinds the gesture
     * view, mirroring setupViews.
     */
    private void refreshItems() {
        if (maskGestureView == null
                || collageEffect == null
                || adapter == null) {
            return;
        }
        MaskData data = collageEffect.createMaskData(getPlayerService().getPlayerCurrentTime());
        if (data != null) {
            maskMode = data.maskMode;
            maskInverted = data.invert;
        }
        itemList = MaskItemFactory.createMaskItems(listener, maskMode, maskInverted);

        findSelectedItem();

        adapter.setData(itemList);

        // Reads the row at selectedPosition, as found by findSelectedItem in the rebuilt list.
        MaskItemModel selectedData = (MaskItemModel) adapter.getItemAt(selectedPosition).getData();

        setKeyFrameEnable(selectedData.mode);
        getHoverService().hideHoverView();
        collageEffect.refreshRectArea(getPlayerService().getPlayerCurrentTime());
        maskGestureView.bindAndShow(collageEffect.createMaskData(getPlayerService().getPlayerCurrentTime()), ((CollageMaskDataManager) collageEffect).rectArea, ((CollageMaskDataManager) collageEffect).rotation, false);

        maskGestureView.setMaskMode(selectedData.mode, selectedData.invert);
    }

    @Override
    public void onEffectMaskChanged(EffectMaskModel maskParams, boolean refreshItems, int extra) {
        if (maskParams == null) {
            return;
        }
        // Type 1010 is the type commitMaskParam gives a default companion model; it hides the
        // timeline, and any other type shows it and refreshes the overlay keyframes.
        if (maskParams.maskType == 1010) {
            setTimelineVisible(false);
        } else {
            setTimelineVisible(true);
            if (scaleRotateOverlay != null) {
                scaleRotateOverlay.refreshKeyFrame();
            }
        }

        if (refreshItems) {
            refreshItems();
        }

        if (scaleRotateOverlay == null) return;
        // A keyframe change is reported only when no item refresh was requested and the mask is
        // disabled.
        if (!refreshItems &&
                !maskParams.maskEnabled) {
            scaleRotateOverlay.onKeyFrameChanged(maskParams.maskChanged, getPlayerService().getPlayerCurrentTime());
        }
    }

    @Override
    public void onKeyFramesUpdated() {
        refreshMask();
    }

    /**
     * Skipped while items are disabled; unlike the click and tap paths, it passes true as the last
     * bindAndShow argument.
     */
    private void refreshMask() {
        if (!itemsEnabled) return;

        if (collageEffect != null) {
            if (maskGestureView != null) {
                collageEffect.refreshRectArea(getPlayerService().getPlayerCurrentTime());
                maskGestureView.bindAndShow(collageEffect.createMaskData(getPlayerService().getPlayerCurrentTime()), ((CollageMaskDataManager) collageEffect).rectArea, ((CollageMaskDataManager) collageEffect).rotation, true);
            }
        }
    }

    @Override
    public void releaseViews() {
        // Listeners are removed before the views they call into are released.
        getPlayerService().removeGestureListener(playerListener);

        if (collageEffect != null) {
            collageEffect.removeObserver();
        }

        if (maskGestureView != null) {
            maskGestureView.release();
        }
        if (playerFakeView != null) {
            playerFakeView.release();
        }

        setTimelineVisible(false);

        if (collageEffect != null) {
            EffectDataModel effectDataModel = collageEffect.getCurEffectDataModel();
            // Reapplies the effect's scale state only while the playhead is inside its range.
            if (effectDataModel != null && isCurrentTimeInRange()) {
                applyScaleState(effectDataModel.getScaleRotateState());
            }
        }

        // Disposing last stops any debounced item from being committed after release.
        if (disposable == null || disposable.isDisposed()) {
            return;
        }

        disposable.dispose();
        disposable = null;
    }
}

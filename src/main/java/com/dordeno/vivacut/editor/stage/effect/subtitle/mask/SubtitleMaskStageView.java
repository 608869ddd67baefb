/*
 * Drives the subtitle mask editing stage: a horizontal list of mask types, an on-preview gesture
 * overlay for shaping the mask, and the keyframe timeline. Item clicks and gestures write MaskData
 * into an Rx stream that is debounced to 50 ms, and the last value reaches effectHolder.updateMask
 * together with maskModel, which updateMaskRegion recomputes before edits. The animator reports
 * back through onMaskModelChanged, which switches timeline keyframes on or off and rebuilds the
 * list when the change comes from outside. Player state and playhead changes reload the overlay
 * and enable or disable the items, depending on whether the playhead lies inside the effect.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.observer.PlayerObserver;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskItemFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskItemModel;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskItemView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskValueUtils;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.BaseSubtitleStageView;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubtitleMaskStageView extends BaseSubtitleStageView<SubtitleMaskEffectAnimator> implements SubtitleMaskCallback {

    /**
     * Mode 0 is treated as no mask: the keyframe view and the timeline keyframes are hidden, and a
     * newly selected item's invert flag is set to true.
     */
    private int maskMode = 0;
    private boolean maskInverted = false;

    private RecyclerView contentRecyclerView;
    private ArrayList<RecyclerItem> maskItems;
    private CusMaskGestureView maskGestureView;
    private CustomRecyclerViewAdapter adapter;
    /**
     * Set only once the Rx subscription runs, so every producer null-checks it before emitting.
     */
    private ObservableEmitter<MaskData> maskEmitter;
    private Disposable maskDisposable;

    /**
     * List position of the selected mask item, or -1; onItemClick uses it to rebind the previously
     * selected row.
     */
    private int selectedIndex = -1;
    /**
     * Engine-side mask region computed by updateMaskRegion and sent with every debounced update.
     */
    private EffectMaskModel maskModel;
    private long lastClickTime = -1L;
    private MaskItemView.MaskItemListener maskItemListener = new MaskItemView.MaskItemListener() {
        @Override
        public boolean isFastClick() {
            // Clicks less than 500 ms after the last counted click are reported as fast and do not
            // reset the clock: clicks at 0, 300 and 600 ms give false, true and false, because 600
            // is measured from 0.
            boolean isDoubleClick = System.currentTimeMillis() - lastClickTime < 500L;
            if (!isDoubleClick) lastClickTime = System.currentTimeMillis();
            return isDoubleClick;
        }

        @Override
        public void onItemClick(MaskItemModel data, int position) {
            // Every list item is updated: the clicked mode becomes selected or toggles its invert
            // flag, and every other mode is deselected. A disabled item or a repeat click on a
            // non-invertible item leaves the method early.
            if (maskItems != null && data.enable) {

                if (maskItems.size() < 1) return;
                for (RecyclerItem i : maskItems) {
                    if (i instanceof MaskItemView) {
                        MaskItemModel item = (MaskItemModel) ((MaskItemView) i).getData();
                        if (item == null || !item.enable) {
                            return;
                        }
                        if (data.mode == item.mode) {
                            if (!item.selected) {
                                item.selected = true;
                                item.invert = (data.mode == 0);
                            } else if (item.invertible) {
                                item.invert = !item.invert;
                            } else {
                                return;
                            }
                            maskMode = item.mode;
                            maskInverted = item.invert;
                        } else {
                            item.selected = false;
                            item.invert = (data.mode == 0);
                        }
                    }
                }
                if (contentRecyclerView != null && contentRecyclerView.getAdapter() != null) {
                    // The payload true marks the new row and false the previously selected row, so
                    // only those two rows are rebound.
                    contentRecyclerView.getAdapter().notifyItemChanged(position, true);
                    if (selectedIndex > -1) {
                        contentRecyclerView.getAdapter().notifyItemChanged(selectedIndex, false);
                    }
                }
                selectMaskItem(data, data.titleResId);
                // Updated after the notifications so the previous row can still be reached through
                // selectedIndex above.
                selectedIndex = position;
            }
        }

        @Override
        public void onScrolled(int index, float positionOffset, int positionOffsetPixels) {
            // When the pixel offset is 0 the hover is hidden; otherwise it is placed at index plus
            // half the fractional offset, so index 2 with offset 0.4 gives 2.2.
            if (positionOffsetPixels == 0 && getHoverService() != null) {
                getHoverService().hideHover();
            } else {
                if (getHoverService() != null) {
                    float hoverPosition = adapter == null ? 0f : index + positionOffset / 2;
                    getHoverService().showHover(hoverPosition, positionOffset);
                }
            }
        }
    };

    public SubtitleMaskStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    protected void setupViews() {
        // Setup stops early without a target effect index or an effect data model, which leaves
        // the list, the adapter and the gesture overlay unset.
        int effIndex = stageData == null ? -1 : stageData.getTargetIndex();
        if (effIndex == -1) {
            return;
        }

        effectHolder = new SubtitleMaskEffectAnimator(effIndex, getEngineService().getEffectApi(), this);
        if (effectHolder.getCurEffectDataModel() == null) {
            return;
        }
        // The animator is refreshed at the playhead before initMaskList reads mask data at that
        // time.
        effectHolder.refreshAtTime(getPlayerService().getPlayerCurrentTime());

        contentRecyclerView = findViewById(R.id.rc_view);
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // Horizontal scrolling is allowed even though the view has a fixed size.
                return true;
            }
        });
        initMaskList();
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setKeyFrameType(KeyFrameType.MASK);
            // With no mask selected, timeline keyframes start hidden; onMaskModelChanged switches
            // them on later.
            if (maskMode == 0) {
                setTimelineVisible(false);
            }
        }

        if (subtitleBoardView != null) {
            subtitleBoardView.setMode(16);
            subtitleBoardView.setKeyFrameType(KeyFrameType.MASK);
        }
        effectHolder.setCurEditEffectIndex(effIndex);
        // Items start disabled when the playhead is outside the effect; onTimeChanged enables them
        // once it enters the range.
        if(!isCurrentTimeInEffect()){
            setItemsEnabled(false);
        }
        updateTimelineKeyFrames();
    }


    /**
     * Sends the effect's mask keyframes to the timeline under the effect's unique id; nothing is
     * sent without a keyframe collection or with an empty id.
     */
    private void updateTimelineKeyFrames() {
        if (effectHolder == null) {
            return;
        }
        EffectDataModel curEffectDataModel = effectHolder.getCurEffectDataModel();
        if (curEffectDataModel == null) {
            return;
        }
        EffectKeyFrameCollection keyFrameCollection = curEffectDataModel.keyFrameCollection;
        if (keyFrameCollection == null || TextUtils.isEmpty(curEffectDataModel.getUniqueId())) {
            return;
        }
        List<KeyFrameBean> keyFrameBeanList = buildKeyFrameBeans(keyFrameCollection, true);
        getBoardService().getTimelineService().onKeyFramesUpdated(curEffectDataModel.getUniqueId(), keyFrameBeanList);
    }

    @Override
    protected void onPostShow() {
        if (subtitleBoardView != null) {
            subtitleBoardView.setMode(16);
            subtitleBoardView.setKeyFrameType(KeyFrameType.MASK);
        }
        setKeyFrameEnable(maskMode);
    }

    private void initMaskList() {
        adapter = new CustomRecyclerViewAdapter();
        contentRecyclerView.setAdapter(adapter);
        contentRecyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.getDimenPx(37f), DimenUtils.getDimenPx(60f), DimenUtils.getDimenPx(4f)));
        // The mask at the playhead sets the starting mode and invert state; with no mask data the
        // field values stay as they are.
        MaskData maskData = effectHolder.getMaskDataAtTime(getPlayerService().getPlayerCurrentTime());
        if(maskData !=null) {
            maskMode = maskData.maskMode;
            maskInverted = maskData.invert;
        }
        maskItems = MaskItemFactory.createMaskItems(maskItemListener, maskMode, maskInverted);
        findSelectedMaskIndex();
        adapter.setData(maskItems);
        // The stream is subscribed before the overlay is bound, so gesture callbacks have an
        // emitter once the subscription has run.
        subscribeMaskData();
        setupGestureView(maskData);
    }

    /**
     * Does nothing without the overlay. Otherwise it recomputes maskModel, switches the overlay to
     * the new mode and pushes the overlay's data through the stream as a completed change.
     */
    private void selectMaskItem(MaskItemModel data, int titleResId) {
        if (maskGestureView == null) return;
        updateMaskRegion();
        setKeyFrameEnable(data.mode);
        getHoverService().hideHover();
        effectHolder.refreshAtTime(getPlayerService().getPlayerCurrentTime());
        maskGestureView.setMaskMode(data.mode, data.invert);
        MaskData gestureData = maskGestureView.getMaskData();
        if (maskEmitter != null && gestureData != null) {
            gestureData.maskChanged = true;
            // extraIndex is 100 for a non-inverted mask or mode 0, and 104 otherwise. dirty
            // makes onMaskModelChanged skip the keyframe callback.
            if (!data.invert || data.mode == 0) {
                gestureData.extraIndex = 100;
            } else {
                gestureData.extraIndex = 104;
            }
            gestureData.dirty = true;
            maskEmitter.onNext(gestureData);
        }
    }


    private void setKeyFrameEnable(int maskMode) {
        if (subtitleBoardView != null && subtitleBoardView.getKeyFrameView() != null) {
            int visibility = maskMode == 0 ? View.GONE : View.VISIBLE;
            subtitleBoardView.getKeyFrameView().setVisibility(visibility);
        }
    }

    private void subscribeMaskData() {
        // debounce passes on a value only after 50 ms without a newer one, so a drag that emits
        // every 10 ms applies only its final state. An error is logged, and under Rx rules it ends
        // the stream, so later emits are dropped.
        maskDisposable = Observable.<MaskData>create(emitter -> {
            SubtitleMaskStageView.this.setMaskEmitter(emitter);
        }).debounce(50L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(mask -> {
            SubtitleMaskStageView.this.applyMaskData(mask);
        }, throwable -> {
            SubtitleMaskStageView.logMaskError(throwable);
        });
    }

    final void setMaskEmitter(ObservableEmitter<MaskData> emitter) throws Exception {
        this.maskEmitter = emitter;
    }

    final void applyMaskData(MaskData maskData) throws Exception {
        if (effectHolder != null) {
            // Uses the maskModel from the latest updateMaskRegion call, so that call has to come
            // before the emit.
            effectHolder.updateMask(maskData, maskModel);
        }
    }

    static void logMaskError(Throwable throwable) throws Exception {
        LogUtilsV2.d("mask --> error" + throwable);
    }


    private void setupGestureView(MaskData maskData) {
        // The overlay is attached only when the topmost child of the preview layout is a
        // PlayerFakeView and the effect has a scale and rotate state; otherwise maskGestureView
        // stays null and selectMaskItem does nothing.
        View childAt = getPlayerService().getPreviewLayout().getChildAt(getPlayerService().getPreviewLayout().getChildCount() - 1);
        if (!(childAt instanceof PlayerFakeView)) {
            return;
        }
        EffectDataModel curEffectDataModel = effectHolder.getCurEffectDataModel();
        if (curEffectDataModel == null || curEffectDataModel.getScaleRotateViewState() == null) {
            return;
        }

        playerView = (PlayerFakeView) childAt;
        playerView.clearOperaView();
        maskGestureView = playerView.showMaskGestureView();
        // Dragging is limited to the full surface rectangle, which is null when no surface size is
        // available.
        maskGestureView.bind(maskData, getLimitMoveRectF(), 0, new CusMaskGestureView.MaskActionListener() {
            @Override
            public void onTouchDown() {
                // The region is recomputed at touch-down, so the updates that follow use the mask
                // as it was at that moment.
                updateMaskRegion();
            }

            @Override
            public void onTap() {
            }

            @Override
            public void onMaskChanged() {
                if (maskEmitter != null) {
                    MaskData maskData = maskGestureView.getMaskData();
                    // maskChanged is false while dragging and true on release. onMaskModelChanged
                    // passes it on to onKeyFrameChanged.
                    maskData.maskChanged = false;
                    maskEmitter.onNext(maskData);
                }
            }

            @Override
            public void onMaskReleased(int msgId) {
                if (maskEmitter != null) {
                    MaskData maskData = maskGestureView.getMaskData();
                    // The overlay's message id is used as extraIndex, taking the place of the 100
                    // or 104 that selectMaskItem sets.
                    maskData.extraIndex = msgId;
                    maskData.maskChanged = true;
                    maskEmitter.onNext(maskData);
                }
            }
        });
        // The observer is registered only when the overlay was bound, but releaseViews removes it
        // in every case.
        getPlayerService().addPlayerObserver(playerStateListener);
    }

    PlayerObserver playerStateListener = new PlayerObserver() {

        @Override
        public void onPlayerStateChanged(int state, int time, boolean isTouchSeeking) {
            if (null != playerView) {
                playerView.clearOperaView();
            }
            // State 3 only hides the overlay controls. Any other value reloads the overlay from
            // the mask at the playhead.
            if (state != 3) {
                SubtitleMaskStageView.this.refreshMaskGesture();
            } else if (maskGestureView != null) {
                maskGestureView.setHideOperaView(true);
            }
        }

        @Override
        public void onPointSelected(int position, Point point) {

        }
    };

    /**
     * Converts the mask at the playhead into an EffectMaskModel against the full surface and the
     * animator's current rotation. With no mask data, the previous maskModel is kept.
     */
    private void updateMaskRegion() {
        MaskData maskData = effectHolder.getMaskDataAtTime(getPlayerService().getPlayerCurrentTime());
        if (maskData != null) {
            VeMSize size = getSurfaceSize();
            maskModel = MaskValueUtils.toEffectMaskModel(maskData, new RectF(
                    0, 0, size.width, size.height)
                    , ((SubtitleMaskEffectAnimator)effectHolder).rotation);
        }
    }

    /**
     * Takes the first selected item. When none is selected, selectedIndex keeps its old value
     * rather than returning to -1.
     */
    private void findSelectedMaskIndex() {
        for (int i = 0; i < maskItems.size(); i++) {
            RecyclerItem item = maskItems.get(i);
            if (item instanceof MaskItemView && ((MaskItemModel) ((MaskItemView) item).getData()).selected) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return contentRecyclerView;
    }

    private RectF getLimitMoveRectF() {
        VeMSize size = getSurfaceSize();
        return size != null ? new RectF(0, 0, size.width, size.height) : null;
    }

    @Override
    protected void releaseViews() {
        getPlayerService().removePlayerObserver(playerStateListener);
        if(effectHolder!=null) {
            effectHolder.removeObserver();
        }
        if (maskGestureView != null) {
            maskGestureView.release();
        }
        if (null != playerView) {
            playerView.hideMaskGestureView();
        }
        setTimelineVisible(false);
        if(effectHolder!=null&& playerView!=null&& effectHolder.getCurEffectDataModel()!=null) {
            // Re-applies the effect's scale and rotate state once the mask overlay has been
            // hidden.
            applyScaleRotate(effectHolder.getCurEffectDataModel().getScaleRotateViewState());
        }
        // The stream is disposed last, and any debounced value still pending is dropped.
        if (maskDisposable != null && !maskDisposable.isDisposed()) {
            maskDisposable.dispose();
            maskDisposable = null;
        }
    }


    @Override
    public void onTimeChanged(long time, boolean force) {
        super.onTimeChanged(time, force);
        if (effectHolder != null && effectHolder.getCurEffectDataModel() != null) {
            if (effectHolder.getCurEffectDataModel().getDestRange() != null) {
                // The playhead is cast to int for the range check. The items, the overlay controls
                // and the board keyframe view are enabled only while the playhead lies inside the
                // effect.
                boolean contains = effectHolder.getCurEffectDataModel().getDestRange().contains2((int) time);
                setItemsEnabled(contains);
                if (subtitleBoardView != null) {
                    subtitleBoardView.setKeyFrameEnabled(contains);
                }
            }
        }
    }


    /**
     * Refreshes the animator at the playhead and then loads the mask at that time into the
     * overlay, with no change to the list.
     */
    private void refreshMaskGesture() {
        if (effectHolder != null && maskGestureView != null) {
            effectHolder.refreshAtTime(getPlayerService().getPlayerCurrentTime());
            maskGestureView.setMaskData(effectHolder.getMaskDataAtTime(getPlayerService().getPlayerCurrentTime()));
        }
    }

    @Override
    protected void applyEffectData(EffectDataModel curEffectDataModel) {
        if (curEffectDataModel != null) {
            if (curEffectDataModel.getDestRange() != null) {
                if (!isCurrentTimeInEffect()) {
                    setItemsEnabled(false);
                } else {
                    setItemsEnabled(true);
                }
            }
        }
    }

    /**
     * Rebuilds the list from the mask stored at the playhead, then restores the overlay's
     * rectangle, rotation, mode and invert. It reads the item at selectedIndex, so that index has
     * to point at a valid row.
     */
    private void refreshMaskState() {
        if (maskGestureView != null && effectHolder != null && adapter != null) {
            MaskData maskData = effectHolder.getMaskDataAtTime(getPlayerService().getPlayerCurrentTime());
            if(maskData!= null) {
                maskMode = maskData.maskMode;
                maskInverted = maskData.invert;
            }
            maskItems = MaskItemFactory.createMaskItems(maskItemListener, maskMode, maskInverted);
            findSelectedMaskIndex();
            adapter.setData(maskItems);
            MaskItemModel data = (MaskItemModel) adapter.getItemAt(selectedIndex).getData();
            setKeyFrameEnable(data.mode);
            getHoverService().hideHover();
            effectHolder.refreshAtTime(getPlayerService().getPlayerCurrentTime());
            maskGestureView.bindAndShow(effectHolder.getMaskDataAtTime(getPlayerService().getPlayerCurrentTime()), ((SubtitleMaskEffectAnimator)effectHolder).effectRect, ((SubtitleMaskEffectAnimator)effectHolder).rotation, false);
            maskGestureView.setMaskMode(data.mode, data.invert);
        }
    }

    /**
     * Hides the overlay controls when disabling. The adapter is notified only if at least one
     * item's enable flag actually flipped, which avoids rebinding on every time tick.
     */
    private void setItemsEnabled(boolean enable) {
        if (maskGestureView != null) {
            maskGestureView.setHideOperaView(!enable);
        }
        if (adapter == null) {
            return;
        }
        boolean isChanged = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i).getData() instanceof MaskItemModel) {
                if (((MaskItemModel) adapter.getItemAt(i).getData()).enable != enable) {
                    isChanged = true;
                    ((MaskItemModel) adapter.getItemAt(i).getData()).enable = enable;
                }
            }
        }
        if (isChanged) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onMaskModelChanged(EffectMaskModel effectMaskModel, boolean changed, int curTime) {
        if (effectMaskModel == null) {
            return;
        }
        // Mask type 1010 hides timeline keyframes; any other type shows them and refreshes the
        // board's keyframe view.
        if (effectMaskModel.maskType == 1010) {
            setTimelineVisible(false);
        } else {
            setTimelineVisible(true);
            if (subtitleBoardView != null) {
                subtitleBoardView.refreshKeyFrame();
            }
        }
        // A changed model means the mask changed outside this stage's list, so the list and
        // overlay are rebuilt from the stored mask.
        if (changed) {
            refreshMaskState();
        }
        if (subtitleBoardView == null) {
            return;
        }
        // The keyframe callback fires only for unchanged models whose maskEnabled is false, and
        // passes on the maskChanged flag that the gesture callbacks set.
        if (!changed && !effectMaskModel.maskEnabled) {
            subtitleBoardView.onKeyFrameChanged(effectMaskModel.maskChanged, curTime);
        }
    }


    private void setTimelineVisible(boolean isVisible) {
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setKeyFrameActive(isVisible);
        }
    }

    @Override
    protected void onKeyFramesUpdated() {
        refreshMaskGesture();
    }
}

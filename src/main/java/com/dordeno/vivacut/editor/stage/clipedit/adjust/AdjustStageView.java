/*
 * Drives the clip and overlay adjust stage: a horizontal list of adjustment items, where picking
 * one opens a slider panel, a colour curve panel or another stage. initViews picks the controller
 * from the stage params, builds the list and the apply-all panel, then calls prepare on the
 * controller, which reports back through the AdjustStageView2 and CurveCallback methods. Slider
 * moves update the list row at once but reach the controller only on release or on a discrete
 * value change, while non-list curve edits pass through a debounced Rx stream. selectedIndex is
 * the shared cursor linking the list, the slider listener and event reporting; release removes all
 * three added panels and disposes the stream.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustAdapter;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItem;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItemFactory;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.AdjustCurveView;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.CurveCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.curve.ColorCurveEffectStage;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * @desc 调节
 */
public class AdjustStageView extends AbstractStageView<ClipStageParams> implements CurveCallback, AdjustStageView2 {

    private RecyclerView recyclerView;
    private AdjustAdapter adapter;
    /**
     * Adapter position of the highlighted item; starts at 0 and becomes -1 after the QR code item
     * is picked, and slider callbacks and event reporting read whatever it points to.
     */
    private int selectedIndex;
    private AdjustSeekPanel seekBarView;
    private AdjustCurveView curveView;
    /**
     * Apply-all panel; created in state 2 or 0, and states 1 and 3 are the ones the back key
     * closes.
     */
    private ApplyAllPanel stateView;
    private AdjustEffectBase controller;
    /**
     * Set through setColorCurveEmitter; saveCurveData pushes non-list curve edits into it.
     */
    private io.reactivex.ObservableEmitter<QKeyFrameColorCurveData> colorCurveEmitter;
    private io.reactivex.disposables.Disposable curveDisposable;
    /**
     * Clip id captured in onPrepared so onStop can reselect that clip; only used with
     * AdjustPresenter.
     */
    private String clipCacheId;

    public AdjustStageView(FragmentActivity hostActivity, EditorStage stage) {
        super(hostActivity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initViews() {
        // Without stage data, or with a negative clip index, clip index 0 and from 0 are used.
        int index = 0;
        int from = 0;
        if (stageData != null && stageData.getClipIndex() > -1) {
            index = stageData.getClipIndex();
            from = stageData.getFrom();
        }
        // from 0 edits a clip through AdjustPresenter; any other value edits through
        // ColorCurveEffectStage, whose flag is true only for from 2.
        if (from == 0) {
            controller =  new AdjustPresenter(this, index);
        } else {
            controller =  new ColorCurveEffectStage(this, index, from == 2);
        }

        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        initAdapter();
        initStateView();
        // prepare runs last so any callback it triggers finds the adapter and apply-all panel
        // already built.
        controller.prepare();
    }

    private void initStateView() {
        if (stateView == null) {
            stateView = new ApplyAllPanel(getHostActivity(), new StageCallbackAdapter(this));
            // Starts in state 2 only when the controller is both initialized and available,
            // otherwise in state 0.
            boolean available = controller.isInitialized() && controller.isAvailable();
            stateView.setCurState(available ? 2 : 0);
            getBoardService().getTimelineContainer().addView(stateView);
        }
    }

    /**
     * Only a true flag acts: it logs the event and asks the controller to apply to all, passing
     * mode 0, no title, value 0 and no param.
     */
    void handleApplyAll(boolean applyAll) {
        if (!applyAll) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Clip_Edit_Adjust_Apply_All", map);
        controller.applyEffect(0, null, 0, null, true);
    }

    @Override
    public boolean onBackPressed(boolean isFromHome) {
        // In panel states 3 and 1 the back key only closes the panel and is consumed, so the stage
        // stays open.
        if (stateView != null && (stateView.getCurState() == 3 ||
                stateView.getCurState() == 1)) {
            stateView.close();
            return true;
        } else {
            return super.onBackPressed(isFromHome);
        }
    }

    private void initAdapter() {
        adapter = new AdjustAdapter(getContext());
        adapter.setItemClickListener((position, item) -> selectItem(position, item));
        recyclerView.setAdapter(adapter);
        // The list always starts from the factory defaults; the numbers it shows come from
        // setSparseValues.
        List<AdjustItem> list = AdjustItemFactory.createDefaultItems();
        adapter.setItems(list);
    }

    /**
     * Three outcomes: the curve item swaps the slider for the curve panel, the QR code item clears
     * the selection and opens a separate stage, and any other item shows the slider loaded with
     * the controller's intensity for that mode.
     */
    void selectItem(int position, AdjustItem item) {
        if (item == null) {
            return;
        }
        if (item.mode == AdjustType.CURVE.getId()) {
            if (seekBarView != null) {
                seekBarView.setVisibility(View.GONE);
            }
            adapter.setItemSelected(selectedIndex, false);
            adapter.setItemSelected(position, true);

            // The curve panel is built on first use; after that it is only reshown when hidden.
            if ((curveView == null) || (curveView.getVisibility() != View.VISIBLE)) {
                initCurveView();
            }
            selectedIndex = position;
            return;
        }
        if (item.mode == AdjustType.QRCODE.getId()) {
            if (seekBarView != null) {
                seekBarView.setVisibility(View.GONE);
            }
            adapter.setItemSelected(selectedIndex, false);
            // -1 leaves no item highlighted, so the next selection deselects nothing.
            selectedIndex = -1;
            if (curveView != null) {
                curveView.setVisibility(View.GONE);
            }
            // The QR code stage follows the controller kind: overlays pass their group id, clips
            // only the index, and both pass 47 as the first builder argument.
            if (controller instanceof ColorCurveEffectStage) {
                MediaMissionStageParams params = new MediaMissionStageParams.Builder(47, controller.index)
                        .setGroupId(((ColorCurveEffectStage) controller).groupId).build();
                getStageService().showStage(EditorStage.EFFECT_COLLAGE_ADJUST_QRCODE, params);
            } else if (controller instanceof AdjustPresenter) {
                ClipStageParams params = new ClipStageParams.Builder(47, controller.index).build();

                getStageService().showStage(EditorStage.CLIP_ADJUST_QRCODE, params);
            }
            return;
        }
        if (seekBarView != null && seekBarView.getVisibility() != View.VISIBLE) {
            seekBarView.setVisibility(View.VISIBLE);
        }
        if (curveView != null) {
            curveView.setVisibility(View.GONE);
        }
        // The slider panel is created once, lazily, and anchored bottom-centre in the root content
        // layout.
        if (seekBarView == null) {
            seekBarView = new AdjustSeekPanel(getHostActivity(), seekListener);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            seekBarView.setLayoutParams(layoutParams);
            seekBarView.setClickable(false);
            getRootContentLayout().addView(seekBarView);
        }
        // Noise gets a centred slider; every other slider mode gets a non-centred one.
        if (item.mode == AdjustType.NOISE.getId()) {
            seekBarView.setCenterMode(true);
        } else {
            seekBarView.setCenterMode(false);
        }

        adapter.setItemSelected(selectedIndex, false);
        adapter.setItemSelected(position, true);
        selectedIndex = position;
        // The slider and the row both start from the controller's stored intensity, so a
        // saturation of 30 shows 30 on both.
        int value = controller.getIntensity(item.mode);
        adapter.setItemValue(position, value);
        recyclerView.scrollToPosition(position);

        // Null for modes without a gradient, as getColorArray returns.
        seekBarView.setColorArray(getColorArray(item.mode));
        seekBarView.setProgress(value);

    }

    private void initCurveView() {
        if (curveView == null) {
            // The curve stream is subscribed only when the curve panel is first created, before
            // the panel exists.
            subscribeCurveData();
            curveView = new AdjustCurveView(getHostActivity(), this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) AppContextHolder.getAppContext().getResources().getDimension(R.dimen.editor_board_whole_height)
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            curveView.setLayoutParams(layoutParams);
            // under the apply-all row (added first), which stays in reach at the board's top
            getBoardService().getTimelineContainer().addView(curveView, getBoardService().getTimelineContainer().indexOfChild(stateView));
        }
        curveView.setVisibility(View.VISIBLE);
        curveView.onShow();
    }

    // Curve edits are emitted here and applied at most once per 100 ms on the main thread
    private void subscribeCurveData() {
        // Debounce passes an edit only after 100 ms with no newer one, so a continuous drag is
        // applied once it pauses; errors go to ErrorConsumer.
        curveDisposable = Observable.create(new StageSubscribeAction(this))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CurveDataConsumer(this), ErrorConsumer.INSTANCE);
    }

    /**
     * Stores the emitter that saveCurveData pushes to; a later call replaces the earlier one.
     */
    void setColorCurveEmitter(io.reactivex.ObservableEmitter<QKeyFrameColorCurveData> emitter) {
        colorCurveEmitter = emitter;
    }

    /**
     * Applies a curve with false as the second argument, where saveCurveData's list mode makes the
     * same call with true.
     */
    void applyColorCurve(QKeyFrameColorCurveData data) {
        if (controller != null) {
            controller.applyCurve(data, false);
        }
    }

    static void ignoreError(Throwable throwable) {
        // ignore
    }

    @Override
    public void onPrepared() {
        // Only the clip controller hides the slider and remembers the clip; overlay stages ignore
        // this callback.
        if (!(controller instanceof AdjustPresenter)) {
            return;
        }
        if (seekBarView != null) {
            seekBarView.setVisibility(View.GONE);
        }
        ClipCacheEntry entry = ((AdjustPresenter) controller).getClipInfo();
        // With no clip info the previously stored clipCacheId is kept.
        if (entry == null) {
            return;
        }
        clipCacheId = entry.getClipId();
    }

    @Override
    public void addClip(ClipBean clip, int from, int to) {
        if (!(controller instanceof AdjustPresenter)) {
            return;
        }
        if (seekBarView != null) {
            seekBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        // Overlay stages drop the id; clip stages reselect the clip remembered in onPrepared,
        // which stays null if onPrepared never found an entry.
        if (!(controller instanceof AdjustPresenter)) {
            clipCacheId = null;
            return;
        }
        ((AdjustPresenter) controller).selectClipById(clipCacheId);
    }

    @Override
    public TimelineRange adjustTrackItem(TrackBean trackBean, TimelineRange range, MoveState moveState, KeyFrameListener.Anchor anchor) {
        // Only overlay stages adjust a dragged track range; otherwise the proposed range is
        // returned unchanged.
        if (!(controller instanceof ColorCurveEffectStage)) {
            return range;
        }
        return ((ColorCurveEffectStage) controller).onDragClip(trackBean, range, moveState, anchor);
    }

    private AdjustEditView seekListener = new AdjustEditView() {
        @Override
        public void setItemSelected(int value, boolean isLast) {
            // Every slider movement updates the highlighted row's number, but only the event with
            // isLast applies the effect, with id -1 and no effect param.
            if (adapter != null) {
                adapter.setItemValue(selectedIndex, value);
            }
            if (isLast) {
                applyCurrentItem(value, -1, false);
            }
        }

        @Override
        public void setItemValue(int value, int id) {
            // A discrete value change is reported first, then applied with an effect param built
            // for that id.
            reportAdjustClick();
            applyCurrentItem(value, id, true);
        }
    };

    @Override
    public void setSparseValues(SparseIntArray array) {
        if (adapter == null) {
            return;
        }
        List<AdjustItem> items = adapter.getItems();
        for (AdjustItem item : items) {
            // SparseIntArray.get returns 0 for a mode not in the array, so missing modes show 0.
            item.value = array.get(item.mode);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCurveValues(final int mode, SparseIntArray array) {
        if (adapter != null) {
            int position = adapter.findItemPosition(mode);
            // -1 means the mode has no item in the list, and nothing changes.
            if (position != -1) {
                selectItem(position, adapter.getItem(position));
            }
        }
    }

    @Override
    public void setPanelMode(int mode) {
        if (stateView != null) {
            stateView.setCurState(mode);
        }
    }

    @Override
    public void setColorCurveData(QKeyFrameColorCurveData data) {
        if (curveView != null) {
            curveView.setCurveData(data);
        }
    }

    @Override
    public void saveCurveData(QKeyFrameColorCurveData data, boolean curveListMode) {
        if (!curveListMode) {
            // Non-list edits go through the debounced stream; list-mode edits skip it and are
            // applied at once with true.
            colorCurveEmitter.onNext(data);
            return;
        }

        controller.applyCurve(data, true);
    }


    @Override
    public QKeyFrameColorCurveData getCurColorCurveData() {
        return controller.getCurColorCurveData();
    }

    private int[] getColorArray(int mode) {
        // Gradient stops for the slider track: eleven for saturation and two each for temperature
        // and hue; other modes get null.
        if (mode == AdjustType.SATURATION.getId()) {
            return new int[]{0xff38383b, 0xff454048, 0xff4a414e, 0xff413646, 0xff3c3c61,
                    0xff336878, 0xff4c8c3a, 0xff7a931b, 0xffb59012, 0xffd3530d, 0xffde2029
            };
        } else if (mode == AdjustType.TEMPERATURE.getId()) {
            return new int[]{0xff3838a2, 0xffaeac61};
        } else if (mode == AdjustType.HUE.getId()) {
            return new int[]{0xff5f834b, 0xff733c7e};
        }
        return null;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private void reportAdjustClick() {
        String adjustType = AdjustType.getNameById(adapter.getItemMode(selectedIndex));
        // Stays empty if the controller is neither of the two known kinds.
        String stageType = "";
        if (controller instanceof ColorCurveEffectStage) {
            stageType = "overlay";
        } else if (controller instanceof AdjustPresenter) {
            stageType = "clip";
        }
        ClipEventTracker.trackClipEditAdjust(adjustType, stageType);
    }

    /**
     * Worked example: releasing the slider at 40 on saturation calls applyEffect with the
     * saturation mode, its title, 40, null and false; a discrete change with id 5 first builds a
     * param from that mode, title and id.
     */
    private void applyCurrentItem(int value, int id, boolean writeValue) {
        if (adapter == null || controller == null) {
            return;
        }
        AdjustItem item = adapter.getItem(selectedIndex);
        if (item == null) {
            return;
        }
        // The item's title string is looked up and passed to the controller with the value.
        String title = AppContextHolder.getAppContext().getResources().getString(item.titleResId);
        AdjustEffectParam param = writeValue ? controller.createEffectParam(item.mode, title, id) : null;
        controller.applyEffect(item.mode, title, value, param, false);
    }

    @Override
    public void release() {
        // Each panel is removed from the container it was added to: the slider from the root
        // layout, the apply-all and curve panels from the timeline container.
        if (seekBarView != null) {
            getRootContentLayout().removeView(seekBarView);
        }
        if (stateView != null) {
            getBoardService().getTimelineContainer().removeView(stateView);
        }
        if (curveView != null) {
            getBoardService().getTimelineContainer().removeView(curveView);
        }
        if (controller != null) {
            controller.release();
        }
        // Disposing stops any pending debounced curve edit from being delivered, and clearing the
        // field makes a second release skip this step.
        if (curveDisposable != null && !curveDisposable.isDisposed()) {
            curveDisposable.dispose();
            curveDisposable = null;
        }
    }

    /**
     * Exposes the inherited hover service to callers outside this class.
     */
    public ViewCallbacks getMHoverService() {
        return getHoverService();
    }
}

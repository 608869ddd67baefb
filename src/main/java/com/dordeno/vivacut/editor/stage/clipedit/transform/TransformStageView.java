/*
 * Runs the transform stage. initStageViews creates a TransformController for the clip index in the
 * stage data and fills a horizontal RecyclerView with the tools for the stage type. A tap reaches
 * applyItemMode, which pauses playback and then, by item mode, toggles Fit (44), rotates (42) or
 * mirrors (41 and 40). The selected flag holds the Fit state: a user tap (toggleFitMode) and an
 * engine event (toggleFit) both flip it and push it to the adapter as a focus payload. Time
 * changes and onStop recompute key-frame and edit enablement, and releaseResources unregisters the
 * controller's engine listener.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipStageView;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.toolbar.ToolListProvider;

import java.util.List;

public class TransformStageView extends BaseClipStageView<TransformController> implements TransformCallback {
    private RecyclerView recyclerView;
    private TransformAdapter adapter;

    /**
     * Fit state; it starts false and flips on each Fit tap or engine toggle.
     */
    private boolean selected = false;

    public TransformStageView(@NonNull FragmentActivity activity, @NonNull EditorStage editorStage) {
        super(activity, editorStage);
    }

    @Override
    protected void setTransformEnabled(boolean enabled) {
        clipEditor.updatePreview(enabled);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initStageViews() {
        int index = 0;
        // The clip index defaults to 0 when there is no stage data or its index is negative.
        if (stageData != null && stageData.getClipIndex() > -1) {
            index = stageData.getClipIndex();
        }

        // The controller registers an engine listener in its constructor, which releaseResources
        // later removes.
        clipEditor = new TransformController((TransformCallback) this, index);
        this.recyclerView = findViewById(R.id.rc_view);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37.0F), DimenUtils.dpToPixel(68.0F), DimenUtils.dpToPixel(17.0F)));
        this.recyclerView.setLayoutManager(layoutManager);
        this.setupRecyclerView();
    }

    // 列表项点击经 TransformRatioListener.onRatioItemClick 回调到 handleItemClick
    private void setupRecyclerView() {
        this.adapter = new TransformAdapter(this.getContext());
        this.adapter.setRatioListener(new TransformRatioListener((TransformStageView) this));
        this.recyclerView.setAdapter(this.adapter);

        List<ToolItem> items = ToolListProvider.getToolsForMode(stageType);
        adapter.setItems(items);
    }

    void handleItemClick(ToolItem item, int position) {
        this.applyItemMode(item);
    }

    private void applyItemMode(ToolItem item) {
        // Taps are ignored until the adapter and controller exist, and while touchEnabled is
        // false.
        if (this.adapter != null && this.clipEditor != null && this.touchEnabled) {
            this.getPlayerService().pause();
            int mode = item.getMode();
            if (mode == 44) {
                this.toggleFitMode();
            }

            if (mode == 42) {
                this.onRotateClicked();
            }

            // Mode 41 passes true to setMirror (tracked as "mirror") and mode 40 passes false
            // ("flip").
            if (mode == 41 || mode == 40) {
                this.clipEditor.setMirror(mode == 41);
            }
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void onTimeChanged(long currentPosition, boolean isSeek) {
        super.onTimeChanged(currentPosition, isSeek);
        this.clipEditor.updateKeyFrameEnable();
        // The long position is cast to int before the key-frame check; the key-frame view and edit
        // enablement both follow the result.
        boolean isEnable = this.clipEditor.isKeyFrameAvailable((int) currentPosition);
        this.setClipKeyFrameEnable(isEnable);
        this.setEditEnable(isEnable);
    }

    @Override
    public void onStart() {
        this.setEditEnable(true);
    }

    public void setClipKeyFrameEnable(boolean enable) {
        if (this.keyFrameView != null) {
            this.keyFrameView.setEnable(enable);
        }
    }

    @Override
    public void toggleFit() {
        // Unlike toggleFitMode, this only flips the flag and the Fit item's focus; it sets no
        // transform state and records no event.
        if (this.clipEditor == null) {
            return;
        }

        this.selected = !this.selected;
        if (this.adapter != null) {
            this.adapter.setItemFocus(this.getFitItemPosition(), this.selected);
        }
    }

    private void toggleFitMode() {
        if (this.clipEditor == null) {
            return;
        }

        this.isRotating = false;
        float curDegree = this.getRotateAligned();
        // The ratio is computed with the flag's value before it flips below. For example, when
        // selected is false, false is passed; selected then becomes true and "Fit-out" is tracked.
        float scaleRatio = this.clipEditor.calcScaleRatio(this.getPlayerService().getSurfaceSize(), curDegree, this.selected);
        this.prepareRotation();
        if (this.transformView != null) {
            this.transformView.setTransformState(scaleRatio, 0.0F, 0.0F, curDegree);
        }

        this.selected = !this.selected;
        if (this.adapter != null) {
            this.adapter.setItemFocus(this.getFitItemPosition(), this.selected);
        }

        ClipEventTracker.trackClipTransform(this.selected ? "Fit-out" : "Fit-in");
        this.notifyTransformChanged(0, !this.hasKeyFrameData());
    }

    private int getFitItemPosition() {
        // If no item has mode 44, findPositionByMode returns 0, so the focus change lands on the
        // first item.
        return this.adapter.findPositionByMode(44);
    }

    @Override
    public void releaseResources() {
        if (clipEditor != null) {
            clipEditor.release();
        }
    }

    @Override
    public void onStop() {
        // With no controller, the cached key is cleared. Otherwise enablement is recomputed at the
        // player's current time, but only if selectClipByName(lastCacheKey) returns true and a
        // player service exists.
        if (this.clipEditor == null) {
            this.lastCacheKey = null;
        } else {
            if (this.clipEditor.selectClipByName(this.lastCacheKey) && this.getPlayerService() != null) {
                boolean isEnable = this.clipEditor.isKeyFrameAvailable(this.getPlayerService().getPlayerCurrentTime());
                this.setClipKeyFrameEnable(isEnable);
                this.setEditEnable(isEnable);
            }
        }
    }
}

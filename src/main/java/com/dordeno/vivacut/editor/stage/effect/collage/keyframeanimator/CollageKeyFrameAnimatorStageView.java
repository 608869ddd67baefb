/*
 * Stage for animating an overlay or sticker with key frames. setupViews builds the effect holder
 * for the target effect and fills a horizontal tool list from the key frame templates. Tapping a
 * tool moves the focus to it and sets the matching key frame type on the shared scale-rotate
 * overlay. Entering resets that type to position, a change to the effect model refreshes its key
 * frames, and leaving sets it to mask.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFrameAnimatorController;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffect;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

/**
 * Key frame animator of an overlay or sticker: a tool per animated value (position, rotate,
 * scale, opacity) picks the type of key frame that the shared key frame button edits.
 */
public class CollageKeyFrameAnimatorStageView extends BaseCollageStageView<CollageEffect<EffectStageHost>> {

    private RecyclerView recyclerView;

    public CollageKeyFrameAnimatorStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    protected void setupViews() {
        // Without stage data the index is -1 and the effect counts as an overlay. Group 8 marks a
        // sticker.
        int index = stageData == null ? -1 : stageData.getTargetIndex();
        boolean sticker = stageData != null && stageData.getGroupId() == 8;
        // The stage passes itself as the host of the effect holder, which works on the engine's
        // effect operator.
        collageEffect = new CollageEffect<EffectStageHost>(index, getEngineService().getEffectOperator(), this, sticker) {
        };
        CommonToolAdapter adapter = new CommonToolAdapter(getContext(), false);
        adapter.submitItems(KeyFrameTemplates.Companion.loadTemplates());
        // the first tool (position, the mode the stage starts in) shows selected, then the tapped one only
        adapter.setToolFocus(KeyFrameAnimatorController.MODE_POSITION, true);
        // When a tool is tapped, every mode from position to opacity loses focus except the tapped
        // one. A mode outside that integer range would never be cleared.
        adapter.setOnToolClickListener((position, model) -> {
            for (int mode = KeyFrameAnimatorController.MODE_POSITION; mode <= KeyFrameAnimatorController.MODE_OPACITY; mode++) {
                adapter.setToolFocus(mode, mode == model.getMode());
            }
            scaleRotateOverlay.setKeyFrameType(toKeyFrameType(model.getMode()));
        });
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onEnterExtra() {
        // This matches the position tool that setupViews focuses first.
        scaleRotateOverlay.setKeyFrameType(KeyFrameType.POSITION);
    }

    /**
     * Any mode that isn't rotate, scale or opacity, including position itself, maps to POSITION.
     */
    public static KeyFrameType toKeyFrameType(int mode) {
        switch (mode) {
            case KeyFrameAnimatorController.MODE_ROTATE:
                return KeyFrameType.ROTATE;
            case KeyFrameAnimatorController.MODE_SCALE:
                return KeyFrameType.SCALE;
            case KeyFrameAnimatorController.MODE_OPACITY:
                return KeyFrameType.TRANSPARENCY;
            default:
                return KeyFrameType.POSITION;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onEffectModelChanged(EffectDataModel dataModel) {
        // Any change to the effect model reloads the key frames shown on the overlay.
        scaleRotateOverlay.refreshKeyFrame();
    }

    @Override
    protected void releaseViews() {
        // On leaving, the shared overlay's key frame type is set to MASK rather than left at the
        // last tool.
        scaleRotateOverlay.setKeyFrameType(KeyFrameType.MASK);
    }
}

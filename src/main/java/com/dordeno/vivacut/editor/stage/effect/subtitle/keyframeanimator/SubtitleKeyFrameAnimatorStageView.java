/*
 * Shows a horizontal row of key frame tools for the edited text and tells the shared subtitle
 * board which key frame type it edits. setupViews builds the transformer for the target effect and
 * the tool adapter, and each tap switches the board's type. onPostShow starts the board on
 * POSITION, applyEffectData only refreshes the board's key frames, and releaseViews leaves the
 * board in MASK type.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.keyframeanimator;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFrameAnimatorController;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageKeyFrameAnimator;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyFrameTemplates;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.BaseSubtitleStageView;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

/**
 * Key frame animator of a text: a tool per animated value (position, rotate, scale, opacity) picks
 * the type of key frame that the shared key frame board edits.
 */
public class SubtitleKeyFrameAnimatorStageView extends BaseSubtitleStageView<SubtitleKeyFrameTransformer> implements CollageKeyFrameAnimator {

    private RecyclerView recyclerView;

    public SubtitleKeyFrameAnimatorStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    protected void setupViews() {
        // Without stage data the index is -1, and the transformer is built with it as it is.
        int index = stageData == null ? -1 : stageData.getTargetIndex();
        effectHolder = new SubtitleKeyFrameTransformer(index, getEngineService().getEffectApi(), this);
        CommonToolAdapter adapter = new CommonToolAdapter(getContext(), false);
        adapter.submitItems(KeyFrameTemplates.Companion.loadTemplates());
        // the first tool (position, the mode the stage starts in) shows selected, then the tapped one only
        adapter.setToolFocus(KeyFrameAnimatorController.MODE_POSITION, true);
        // A tap refocuses every tool, so exactly one tool stays focused, the one whose mode
        // matches the tapped model.
        adapter.setOnToolClickListener((position, model) -> {
            // The loop steps the mode by one, so it reaches every tool only while the modes from
            // MODE_POSITION to MODE_OPACITY are consecutive integers.
            for (int mode = KeyFrameAnimatorController.MODE_POSITION; mode <= KeyFrameAnimatorController.MODE_OPACITY; mode++) {
                adapter.setToolFocus(mode, mode == model.getMode());
            }
            // The tool's mode becomes a board KeyFrameType through the collage stage's mapping, so
            // both stages map modes the same way.
            subtitleBoardView.setKeyFrameType(CollageKeyFrameAnimatorStageView.toKeyFrameType(model.getMode()));
        });
        // rc_view comes from the shared common stage layout that getLayoutId returns.
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPostShow() {
        // This matches the position tool that setupViews focuses, so the board and the row agree
        // when the stage opens.
        subtitleBoardView.setKeyFrameType(KeyFrameType.POSITION);
    }

    @Override
    protected void applyEffectData(EffectDataModel effectDataModel) {
        subtitleBoardView.refreshKeyFrame();
    }

    @Override
    protected void releaseViews() {
        // On leaving, the board is set to MASK type rather than back to whatever type it had
        // before this stage.
        subtitleBoardView.setKeyFrameType(KeyFrameType.MASK);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        // This is null until setupViews has run.
        return recyclerView;
    }
}

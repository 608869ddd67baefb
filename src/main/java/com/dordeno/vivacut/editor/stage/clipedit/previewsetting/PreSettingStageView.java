package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;

/**
 * Preview setting stage (CLIP_PREVIEWSETTING), opened from the timeline's preview-setting button.
 * It shows the common stage layout; back closes it.
 */
public class PreSettingStageView extends AbstractStageView<ClipStageParams> {

    public PreSettingStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void release() {
    }
}

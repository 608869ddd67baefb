/*
 * Timer callback that opens an editor stage chosen by the model's edit mode string. A mode of "60"
 * attaches EDIT_MODE_SELECTED and "61" attaches EDIT_MODE_TEMPLATE, each with
 * MediaMissionStageParams built from that same number and 0.
 */
package com.dordeno.vivacut.editor.promotion.editor;

import io.reactivex.functions.Consumer;

import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;

final class EditModeHandler implements Consumer<Long> {

    final EditorPromotionTodoCodeModel model;
    final StageHost stageHost;

    EditModeHandler(EditorPromotionTodoCodeModel model, StageHost stageHost) {
        this.model = model;
        this.stageHost = stageHost;
    }

    @Override
    public void accept(Long aLong) {
        // The mode is compared as a string, so the numbers are turned into text first. Any other
        // mode, null included, attaches nothing, and the timer value passed in is never read.
        if (String.valueOf(60).equals(model.getEditMode())) {
            StageHost stageHost = this.stageHost;
            EditorStage stage = EditorStage.EDIT_MODE_SELECTED;
            MediaMissionStageParams.Builder builder = new MediaMissionStageParams.Builder(60, 0);
            stageHost.attachStageView(stage, builder.build());
        } else if (String.valueOf(61).equals(model.getEditMode())) {
            StageHost stageHost2 = this.stageHost;
            EditorStage stage2 = EditorStage.EDIT_MODE_TEMPLATE;
            MediaMissionStageParams.Builder builder2 = new MediaMissionStageParams.Builder(61, 0);
            stageHost2.attachStageView(stage2, builder2.build());
        }
    }
}

/*
 * Callback contract for mode UI: it exposes the template mode service and the stage controller,
 * and receives mode item clicks with position, selection and user-origin flags.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.view.View;

import com.dordeno.vivacut.editor.controller.service.TemplateHost;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.editor.stage.mode.model.ModeItem;

public interface ModeHost extends StageCallback {
    TemplateHost getModeService();

    EditorStageHost getStageController();

    void onModeItemClick(View view, ModeItem item, int position, boolean selected, boolean fromUser);
}

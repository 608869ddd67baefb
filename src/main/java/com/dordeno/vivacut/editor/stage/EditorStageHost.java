/*
 * Services a stage needs from the editor that hosts it: the engine, template mode, stage, player,
 * hover and timeline services, plus the root content RelativeLayout.
 */
package com.dordeno.vivacut.editor.stage;

import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TemplateHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;

public interface EditorStageHost {

    EngineHost getEngineService();
    TemplateHost getModeService();

    StageHost getStageService();

    PlayerView getPlayerService();

    ViewCallbacks getHoverService();

    TimelineHost getBoardService();

    RelativeLayout getRootContentLayout();
}

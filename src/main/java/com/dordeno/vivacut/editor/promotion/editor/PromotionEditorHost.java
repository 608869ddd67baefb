package com.dordeno.vivacut.editor.promotion.editor;

import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

public interface PromotionEditorHost {

    void showPromotion();

    void dismissPromotion();

    void handleTodoCode(EditorPromotionTodoCodeModel todoCode);

    void handleMediaMission(MediaMissionModel mediaMissionModel);

    EngineHost getEngineService();

    StageHost getStageService();

    PlayerView getPlayerService();

    TimelineHost getBoardService();

}

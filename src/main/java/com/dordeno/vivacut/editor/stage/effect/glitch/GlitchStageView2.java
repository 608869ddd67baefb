/*
 * Host contract for the glitch stage: it exposes the hover, player, engine and timeline services,
 * the list of current glitch overlay items and the editing flag. It receives insert results, state
 * resets, and package and template lists to display. DefaultImpls supplies the form of
 * onInsertSuccess used when the last argument is left out.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayItem;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;

public interface GlitchStageView2 extends EffectStageHost {

    ViewCallbacks getMHoverService();

    ArrayList<OverlayItem> getGlitchModelList();

    PlayerView getMPlayerService();

    EngineHost getMEngineService();

    TimelineListener getTimelineService();

    boolean isEditing();

    void onInsertSuccess(EffectDataModel effectDataModel, boolean isNew, boolean playAfter);

    void resetState();

    void showOverlayList(ArrayList<TemplatePackageItem> glitchPackages);

    void showTemplateList(ArrayList<TemplateItem> glitchTemplates);

    final class DefaultImpls {

        /**
         * Every call is forwarded to the view's own onInsertSuccess. A non-null superMarker throws
         * before anything is dispatched, and the isNew argument is always passed through
         * unchanged.
         */
        public static void onInsertSuccess$default(GlitchStageView2 view, EffectDataModel effectDataModel,
                boolean isNew, boolean playAfter, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onInsertSuccess");
            }
            // Bit 4 of the mask means the last argument was omitted; it defaults to true
            view.onInsertSuccess(effectDataModel, isNew, (defaultMask & 4) != 0 ? true : playAfter);
        }
    }
}

/*
 * Callback through which the glitch stage asks its host to show a template package, possibly all
 * groups, and to toggle an item's hover state by template code.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.vivacut.editor.stage.base.StageCallback;

public interface GlitchStageCallback extends StageCallback {
    void showTemplatePackage(boolean isAllGroup, QETemplatePackage groupItem);

    void updateItemState(String templateCode, boolean isShowHover);
}

/*
 * Declares no members of its own beyond those of EffectStageHost.
 */
package com.dordeno.vivacut.editor.stage.mode.contract;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface TemplateReplaceEffect extends EffectStageHost {
}

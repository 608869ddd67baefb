/*
 * Adds no members; it only makes a mode stage an EffectStageHost.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface ModeStage extends EffectStageHost {
}

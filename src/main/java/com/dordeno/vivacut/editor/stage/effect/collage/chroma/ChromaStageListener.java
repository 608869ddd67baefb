package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

/** The chroma key stage as ChromaEffectController sees it: what it hears of the effect's key colour. */
public interface ChromaStageListener extends EffectStageHost {

    /** The picked colour was taken back (undo or reset). */
    void onDeselect();

    void onVisible();

    /** The accuracy (0 to 50) changed; isDragging while the slider still moves. */
    void onProgressChanged(float progress, boolean isDragging);

    /** The stage comes back to its first state. */
    void onEnter();

    /** The effect's key colour is now color. */
    void onColorChanged(int color);
}

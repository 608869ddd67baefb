/*
 * Action holding a template type and a mode, built with explicit values or through defaults.
 */
package com.dordeno.vivacut.editor.stage.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemplateAction extends BaseAction {
    private final int templateType;

    public final int getTemplateType() {
        return this.templateType;
    }


    // Default-argument bridge: bit 0 of mask defaults templateType to 1, bit 1 defaults mode to 61.
    public TemplateAction(final int templateType, final int mode, final int mask, final DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1 : templateType, (mask & 2) != 0 ? 61 : mode);
    }

    public TemplateAction(final int templateType, final int mode) {
        this.templateType = templateType;
        this.mode = mode;
    }

    /**
     * Mask 3 sets both bits, so the bridge ignores the zeros passed here: templateType becomes 1
     * and mode becomes 61.
     */
    public TemplateAction() {
        this(0, 0, 3, null);
    }

}

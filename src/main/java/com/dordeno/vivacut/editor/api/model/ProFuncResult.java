/*
 * An immutable pair of maps from effect kinds to strings, one for plain functions and one for
 * complex functions.
 */
package com.dordeno.vivacut.editor.api.model;

import com.dordeno.xiaoying.sdk.editor.EffectKind;

import java.util.Map;

public final class ProFuncResult {
    public final Map<EffectKind, String> funMap;
    public final Map<EffectKind, String> complexFunMap;

    /**
     * The maps are stored as passed, not copied, so later changes the caller makes to them show
     * through this result.
     */
    public ProFuncResult(Map<EffectKind, String> funMap, Map<EffectKind, String> complexFunMap) {
        this.funMap = funMap;
        this.complexFunMap = complexFunMap;
    }
}

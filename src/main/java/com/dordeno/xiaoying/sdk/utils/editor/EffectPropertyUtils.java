package com.dordeno.xiaoying.sdk.utils.editor;

/** The effect property helpers under the name their callers use (see engine.EffectPropertyUtils). */
public class EffectPropertyUtils extends com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils {
}

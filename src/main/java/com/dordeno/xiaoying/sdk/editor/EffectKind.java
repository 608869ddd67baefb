/*
 * Lists the kinds of editing effect, with NONE standing for no kind.
 */
package com.dordeno.xiaoying.sdk.editor;

public enum EffectKind {
    Transition,
    Filter,
    Collage_Overlay,
    Collage_Filter,
    Sticker,
    Sticker_Overlay,
    Sticker_Filter,
    Glitch,
    SubGlitch,
    Adjust,
    ColorCurve,
    CollageColorCurve,
    StickerColorCurve,
    CollagePlugin,
    Music,
    Sound,
    NONE;
}

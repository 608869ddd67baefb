package com.dordeno.vivacut.editor.util;

/**
 * The most effect layers a project may hold before its layers count as pro content. Lowered to 3
 * for users from non-organic installs.
 */
public class EffectLayerLimit {
    public static int maxCount = Integer.MAX_VALUE;
}

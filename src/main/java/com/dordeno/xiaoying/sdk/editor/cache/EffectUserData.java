package com.dordeno.xiaoying.sdk.editor.cache;

/**
 * The app's own data kept on an effect: the angle of its crop, -1 when it has none.
 */
public class EffectUserData {
    public int cropAngle = -1;
}

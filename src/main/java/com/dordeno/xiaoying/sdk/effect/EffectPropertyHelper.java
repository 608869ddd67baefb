package com.dordeno.xiaoying.sdk.effect;

public class EffectPropertyHelper {
}

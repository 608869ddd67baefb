package com.dordeno.xiaoying.sdk.utils;

import com.dordeno.xiaoying.sdk.editor.cache.EffectUserData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xiaoying.engine.clip.QEffect;

/** The app's own data on an effect, kept in one of its properties. */
public final class EffectUserDataHelper {
    public static final EffectUserDataHelper INSTANCE = new EffectUserDataHelper();
    /** Effect property that holds the crop angle of the app's user data. */
    public static final int PROP_USER_DATA = 4309;

    private EffectUserDataHelper() {
    }

    public EffectUserData getUserData(QEffect effect) {
        EffectUserData data = new EffectUserData();
        Object angle = effect == null ? null : effect.getProperty(PROP_USER_DATA);
        if (angle instanceof Integer) {
            data.cropAngle = (Integer) angle;
        }
        return data;
    }

    /** Reads the effect's user data, lets update change it and writes it back. */
    public void updateUserData(QEffect effect, Function1<EffectUserData, Unit> update) {
        if (effect == null) {
            return;
        }
        EffectUserData data = getUserData(effect);
        update.invoke(data);
        effect.setProperty(PROP_USER_DATA, data.cropAngle);
    }
}

/*
 * Orders QEffect objects by BaseEffectPresenter.compareEffectLevel; as a raw Comparator it casts
 * both arguments, so non-QEffect elements throw ClassCastException.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import java.util.Comparator;

import xiaoying.engine.clip.QEffect;

class QEffectComparator implements Comparator {
    public static final QEffectComparator INSTANCE = new QEffectComparator();

    public QEffectComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return BaseEffectPresenter.compareEffectLevel((QEffect) o1, (QEffect) o2);
    }
}

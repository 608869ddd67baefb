/*
 * Delegates to EngineHolder, so engine() returns the shared engine, creating it on first call, or
 * null while creation keeps failing.
 */
package com.dordeno.xiaoying.sdk.utils.keyframe;

import xiaoying.engine.QEngine;

/** Hands out the process's engine (see EngineHolder). */
public class QEngineInstance {
    private static final QEngineInstance INSTANCE = new QEngineInstance();

    public static QEngineInstance get() {
        return INSTANCE;
    }

    public QEngine engine() {
        return EngineHolder.getInstance().getEngine();
    }
}

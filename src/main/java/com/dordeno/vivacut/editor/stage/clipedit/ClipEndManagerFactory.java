/*
 * Zero-argument Kotlin function that ClipEndManager's lazy delegate invokes to build its instance.
 * INSTANCE is the shared function object, and each invoke creates a new manager.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import kotlin.jvm.internal.Lambda;

final class ClipEndManagerFactory extends Lambda implements kotlin.jvm.functions.Function0 {

    public static final ClipEndManagerFactory INSTANCE = new ClipEndManagerFactory();

    @Override
    public Object invoke() {
        return createInstance();
    }

    public final ClipEndManager createInstance() {
        return new ClipEndManager();
    }

    ClipEndManagerFactory() {
        super(0);
    }
}

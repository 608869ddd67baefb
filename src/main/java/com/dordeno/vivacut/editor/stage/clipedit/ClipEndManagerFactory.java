package com.dordeno.vivacut.editor.stage.clipedit;

import d.e.b.m;

/**
 * Initializer for ClipEndManager's instanceLazy. Each call to invoke builds a new ClipEndManager.
 */
final class ClipEndManagerFactory extends m implements d.e.a.a_2 {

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

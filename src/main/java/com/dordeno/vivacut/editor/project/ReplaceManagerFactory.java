package com.dordeno.vivacut.editor.project;

import d.e.a.Function0;
import d.e.b.Lambda;

/**
 * Each invoke builds a new ClipReplaceManager for the companion's holder.
 */
final class ReplaceManagerFactory extends Lambda implements Function0 {
    public static final ReplaceManagerFactory INSTANCE = new ReplaceManagerFactory();

    ReplaceManagerFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new ClipReplaceManager();
    }
}

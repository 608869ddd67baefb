/*
 * Supplies the initializer for ClipReplaceManager's lazy holder; each invoke builds a new manager,
 * and the holder keeps the first one.
 */
package com.dordeno.vivacut.editor.project;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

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

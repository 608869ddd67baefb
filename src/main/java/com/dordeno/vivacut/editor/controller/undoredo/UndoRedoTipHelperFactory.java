/*
 * Supplies the Function0 that the helper's Lazy calls once, constructing the shared instance
 * through the marker constructor with a null marker.
 */
package com.dordeno.vivacut.editor.controller.undoredo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UndoRedoTipHelperFactory extends Lambda implements Function0 {
    public static final UndoRedoTipHelperFactory instance = new UndoRedoTipHelperFactory();

    public final UndoRedoTipHelper createInstance() {
        return new UndoRedoTipHelper(null);
    }

    UndoRedoTipHelperFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createInstance();
    }
}

package com.dordeno.vivacut.editor.controller;

import java.util.Map;

/**
 * Combines two maps through the hover controller.
 */
class MapMergeFunction implements io.reactivex.functions.BiFunction {

    /**
     * Shared stateless instance.
     */
    public static final MapMergeFunction INSTANCE = new MapMergeFunction();

    public MapMergeFunction() {
    }

    /**
     * Combines two maps.
     *
     * @param m1 first map
     * @param m2 second map
     */
    @Override
    public Object apply(Object m1, Object m2) {
        try {
            return EditorHoverController.createProFuncResult((Map) m1, (Map) m2);
        } catch (Throwable thrown) {
            // Anything caught is rethrown as it is, checked exceptions included, so downstream
            // error handlers see the original type. Arguments that are not Maps throw
            // ClassCastException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

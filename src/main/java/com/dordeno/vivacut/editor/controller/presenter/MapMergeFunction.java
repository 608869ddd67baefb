/*
 * Shared stateless Rx BiFunction that casts both inputs to Map and returns whatever the static
 * EditorMainController.createProFuncResult builds from them.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import java.util.Map;

import io.reactivex.functions.BiFunction;

/** @noinspection ALL*/
class MapMergeFunction implements BiFunction {
    public static final MapMergeFunction INSTANCE = new MapMergeFunction();

    @Override
    public Object apply(Object projects, Object drafts) throws Exception {
        return EditorMainController.createProFuncResult((Map) projects, (Map) drafts);
    }
}

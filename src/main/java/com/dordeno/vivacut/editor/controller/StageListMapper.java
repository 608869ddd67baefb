package com.dordeno.vivacut.editor.controller;

import java.util.List;

/**
 * Stage list mapper.
 *
 * <pre>
 * This class maps a list through the stage controller.
 * </pre>
 */
class StageListMapper implements io.reactivex.functions.Function {

    /**
     * Stage controller.
     */
    private final EditorStageController stageController;

    /**
     * Init with stage controller.
     *
     * @param stageController the stage controller.
     */
    public StageListMapper(EditorStageController stageController) {
        this.stageController = stageController;
    }

    /**
     * Maps a list.
     *
     * @param list the list to be mapped.
     */
    @Override
    public Object apply(Object list) {
        try {
            return stageController.requireProjectReadyList((List) list);
        } catch (Throwable thrown) {
            // Anything caught is rethrown as it is, checked exceptions included, so the stream
            // reports the original error. Items that are not a List throw ClassCastException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

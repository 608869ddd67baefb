package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * Mapper for media missions through the stage controller.
 */
class StageMissionMapper implements io.reactivex.functions.Function {

    /**
     * EditorStageController instance.
     */
    private final EditorStageController stageController;

    /**
     * Constructs a new StageMissionMapper with the given EditorStageController.
     *
     * @param stageController The EditorStageController instance to use.
     */
    public StageMissionMapper(EditorStageController stageController) {
        this.stageController = stageController;
    }

    /**
     * Maps the given mission.
     *
     * @param mission The mission to map.
     */
    @Override
    public Object apply(Object mission) {
        try {
            return stageController.requireProjectReady((MediaMissionModel) mission);
        } catch (Throwable thrown) {
            // Anything caught is rethrown as it is, checked exceptions included, so the stream
            // reports the original error type. Items that are not a MediaMissionModel throw
            // ClassCastException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

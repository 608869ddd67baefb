package com.dordeno.vivacut.editor.controller;

import java.util.List;

/**
 * Stage list subscriber that emits a list through the stage controller.
 */
class StageListSubscriber implements io.reactivex.ObservableOnSubscribe {

    /**
     * List of items to emit.
     */
    private final List list;

    /**
     * Init subscriber with list.
     *
     * @param list list contains items
     */
    public StageListSubscriber(List list) {
        this.list = list;
    }

    /**
     * Call stage controller emitMissionList.
     *
     * @param emitter The emitter
     */
    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // The list is held by reference, so its contents at subscription time are what gets
        // emitted.
        EditorStageController.emitMissionList(list, emitter);
    }
}

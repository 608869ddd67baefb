package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * Subscriber that emits a media mission through the stage controller.
 */
class StageMissionSubscriber implements io.reactivex.ObservableOnSubscribe {

    /**
     * Media mission model to emit.
     */
    private final MediaMissionModel mission;

    /**
     * Init with media mission model.
     *
     * @param mission media mission model
     */
    public StageMissionSubscriber(MediaMissionModel mission) {
        this.mission = mission;
    }

    /**
     * Call stage controller emitMission.
     *
     * @param emitter The emitter
     */
    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // Each subscription passes its own emitter, together with the mission captured at
        // construction, to the static emitMission.
        EditorStageController.emitMission(mission, emitter);
    }
}

/*
 * Holds the storyboard and engine captured when the pro-feature check starts and, on subscription,
 * passes them with the emitter to PreviewStageListener.evaluateProRequirement. checkProFeatures
 * runs it on the io scheduler, and its Boolean reaches HoverShowConsumer.
 */
package com.dordeno.vivacut.editor.stage.preview;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

class ProRequirementSubscriber implements ObservableOnSubscribe {
    private final QStoryboard storyboard;
    private final QEngine engine;


    public ProRequirementSubscriber(QStoryboard storyboard, QEngine engine) {
        this.storyboard = storyboard;
        this.engine = engine;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        try {
            PreviewStageListener.evaluateProRequirement(this.storyboard, this.engine, emitter);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

}

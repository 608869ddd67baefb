/*
 * Adapts the feature check into an Observable source. Each subscription runs evaluateFeatureGate
 * on the captured storyboard and engine, on the thread where subscribing happens, which
 * scheduleHoverCheck sets to the io scheduler.
 */
package com.dordeno.vivacut.editor.stage.preview;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

class StoryboardCheckSubscriber implements ObservableOnSubscribe {

    private final QStoryboard storyboard;
    private final QEngine engine;

    public StoryboardCheckSubscriber(QStoryboard storyboard, QEngine engine) {
        this.storyboard = storyboard;
        this.engine = engine;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            PreviewEngineListener.evaluateFeatureGate(storyboard, engine, emitter);
        } catch (Throwable thrown) {
            // evaluateFeatureGate declares Exception while subscribe declares nothing. Rethrowing
            // it unchanged lets Observable.create catch it and route it to the error consumer.
            throw rethrow(thrown);
        }
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

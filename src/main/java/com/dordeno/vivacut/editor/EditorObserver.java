/*
 * Source for an RxJava Observable: each subscription calls the held activity's
 * collectAdvancedFeatures with its own emitter, so that method decides what the stream emits.
 */
package com.dordeno.vivacut.editor;

// Lambda: emitter source for VideoEditActivity - collectAdvancedFeatures
class EditorObserver implements io.reactivex.ObservableOnSubscribe {

    private final VideoEditActivity activity;

    public EditorObserver(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter editorFeaturesEmitter) throws Exception {
        activity.collectAdvancedFeatures(editorFeaturesEmitter);
    }
}

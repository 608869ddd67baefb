package com.dordeno.vivacut.editor;

// Lambda: emitter source for VideoEditActivity - collectAdvancedFeatures
class EditorObserver implements b.a.n {

    private final VideoEditActivity activity;

    public EditorObserver(VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the emitter unchanged to collectAdvancedFeatures of the captured activity.
     */
    @Override
    public void a(b.a.m editorFeaturesEmitter) throws Exception {
        activity.collectAdvancedFeatures(editorFeaturesEmitter);
    }
}

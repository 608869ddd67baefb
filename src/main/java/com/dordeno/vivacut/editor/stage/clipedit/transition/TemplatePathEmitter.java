/*
 * RxJava source bound to one path: each subscription hands the stored path and the emitter to the
 * presenter's resolveTemplate, which emits the result or an error.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

class TemplatePathEmitter implements io.reactivex.ObservableOnSubscribe {

    private final TransitionPresenter presenter;

    private final String path;

    public TemplatePathEmitter(TransitionPresenter presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) throws Exception {
        presenter.resolveTemplate(path, emitter);
    }
}

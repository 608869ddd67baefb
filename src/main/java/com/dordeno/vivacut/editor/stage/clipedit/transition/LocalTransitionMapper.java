/*
 * RxJava map step that casts its input to Boolean and returns the presenter's
 * queryLocalTransitions list as the mapped value.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

class LocalTransitionMapper implements io.reactivex.functions.Function {

    private final TransitionPresenter presenter;

    public LocalTransitionMapper(TransitionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object t) throws Exception {
        return presenter.queryLocalTransitions((Boolean) t);
    }
}

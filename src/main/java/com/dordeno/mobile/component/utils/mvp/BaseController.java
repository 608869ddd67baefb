package com.dordeno.mobile.component.utils.mvp;

/** A controller that drives one view (its host) until it is detached or released. */
public class BaseController<V> {
    private V mvpView;

    public BaseController(V mvpView) {
        this.mvpView = mvpView;
    }

    public void attachView(V view) {
        this.mvpView = view;
    }

    public void detachView() {
        this.mvpView = null;
    }

    public void release() {
        detachView();
    }

    public V getMvpView() {
        return mvpView;
    }

    public V getHost() {
        return mvpView;
    }

    public V getEditorView() {
        return mvpView;
    }
}

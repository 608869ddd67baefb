package com.dordeno.mobile.component.utils.mvp;

/** A presenter of one view until it is detached. */
public class BasePresenter<V> extends BaseController<V> {
    public BasePresenter(V mvpView) {
        super(mvpView);
    }

    public V getView() {
        return getMvpView();
    }

    public V getIView() {
        return getMvpView();
    }
}

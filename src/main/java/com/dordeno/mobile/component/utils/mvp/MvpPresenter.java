package com.dordeno.mobile.component.utils.mvp;

/** A presenter of one view of any type. */
public class MvpPresenter<V> {
    private final V mvpView;

    public MvpPresenter(V mvpView) {
        this.mvpView = mvpView;
    }

    public V getMvpView() {
        return mvpView;
    }
}

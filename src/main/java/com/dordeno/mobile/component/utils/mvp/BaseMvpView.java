package com.dordeno.mobile.component.utils.mvp;

/** The view side of a presenter or controller, as {@link MvpView}. */
public interface BaseMvpView extends MvpView {
}

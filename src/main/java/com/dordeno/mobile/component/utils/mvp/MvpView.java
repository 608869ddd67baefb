package com.dordeno.mobile.component.utils.mvp;

/** The view side of a presenter or controller; its sub-interfaces name the calls. */
public interface MvpView {
}

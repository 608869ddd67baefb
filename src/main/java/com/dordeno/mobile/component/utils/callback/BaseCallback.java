package com.dordeno.mobile.component.utils.callback;

/** A callback; its sub-interfaces name the calls. */
public interface BaseCallback {
}

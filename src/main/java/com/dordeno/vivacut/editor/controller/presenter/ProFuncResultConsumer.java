/*
 * Rx consumer that casts each emitted value to ProFuncResult and calls
 * EditorMainController.exportWithProFuncs with the Activity and type captured at construction.
 * Holding the Activity keeps it reachable as long as a subscription holds this consumer.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.app.Activity;

import com.dordeno.vivacut.editor.api.model.ProFuncResult;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class ProFuncResultConsumer implements Consumer {
    private final EditorMainController controller;
    private final Activity activity;
    private final int type;

    public ProFuncResultConsumer(EditorMainController controller, Activity activity, int type) {
        this.controller = controller;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void accept(Object value) throws Exception {
        controller.exportWithProFuncs(activity, type, (ProFuncResult) value);
    }
}

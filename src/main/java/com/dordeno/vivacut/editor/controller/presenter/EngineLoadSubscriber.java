/*
 * Turns a controller call into an RxJava source. On each subscription, the controller's
 * processAsync gets the captured engine host, both flags and the subscriber's emitter, and does
 * the emitting itself.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.editor.controller.service.EngineHost;

class EngineLoadSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final EditorMainController controller;
    private final EngineHost engineHost;
    private final boolean forceReload;
    private final boolean needsRefresh;

    /**
     * These values are fixed here, so repeated subscriptions to one instance reuse the same
     * arguments.
     */
    public EngineLoadSubscriber(EditorMainController instance, EngineHost host, boolean forceReload, boolean needsRefresh) {
        this.controller = instance;
        this.engineHost = host;
        this.forceReload = forceReload;
        this.needsRefresh = needsRefresh;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter subscriber) throws Exception {
        // 将订阅转发到主控制器
        controller.processAsync(engineHost, forceReload, needsRefresh, subscriber);
    }
}

/*
 * Stateless RxJava error callback, normally used through INSTANCE, that hands each Throwable to
 * EditorPlayerView.logActiveError.
 */
package com.dordeno.vivacut.editor.player;

class PlayerErrorHandler implements io.reactivex.functions.Consumer {
    public static final PlayerErrorHandler INSTANCE = new PlayerErrorHandler();

    public PlayerErrorHandler() {
    }

    @Override
    public void accept(Object obj) throws Exception {
        EditorPlayerView.logActiveError((Throwable) obj);
    }
}

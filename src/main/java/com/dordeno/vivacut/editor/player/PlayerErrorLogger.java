/*
 * Stateless RxJava error callback, normally used through INSTANCE, passing each Throwable to
 * EditorPlayerView.logInitError.
 */
package com.dordeno.vivacut.editor.player;

class PlayerErrorLogger implements io.reactivex.functions.Consumer {
    public static final PlayerErrorLogger INSTANCE = new PlayerErrorLogger();

    public PlayerErrorLogger() {
    }

    @Override
    public void accept(Object obj) throws Exception {
        EditorPlayerView.logInitError((Throwable) obj);
    }
}

/*
 * Singleton Rx source for the splash init chain; on subscribe it emits true through
 * SplashActivity.signalReady and does not complete.
 */
package com.dordeno.vivacut.app.splash;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class SplashInitConsumer implements ObservableOnSubscribe {
    public static final SplashInitConsumer INSTANCE = new SplashInitConsumer();

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        SplashActivity.signalReady(emitter);
    }
}

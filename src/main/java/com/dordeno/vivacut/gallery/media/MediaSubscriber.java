/*
 * Runs MediaFragment.emitMediaGroup with the stored list of chosen media when subscribed.
 * Throwables are rethrown unchanged through the generic rethrow, escaping subscribe without a
 * checked-exception declaration, so Observable.create passes non-fatal ones to onError.
 */
package com.dordeno.vivacut.gallery.media;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class MediaSubscriber implements ObservableOnSubscribe {

    private final MediaFragment fragment;
    private final List mediaList;

    public MediaSubscriber(MediaFragment fragment, List mediaList) {
        this.fragment = fragment;
        this.mediaList = mediaList;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            fragment.emitMediaGroup(mediaList, emitter);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

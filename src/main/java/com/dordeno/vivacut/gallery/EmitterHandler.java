/*
 * Source for an RxJava Observable: on each subscription it hands the emitter to
 * GalleryActivity.onProgressEmitter so the activity can emit through it. Any Throwable from that
 * call is rethrown unchanged through sneakyThrow, without wrapping.
 */
package com.dordeno.vivacut.gallery;

class EmitterHandler implements io.reactivex.ObservableOnSubscribe {
    private final GalleryActivity activity;

    public EmitterHandler(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        try {
            activity.onProgressEmitter(emitter);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常，原样重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

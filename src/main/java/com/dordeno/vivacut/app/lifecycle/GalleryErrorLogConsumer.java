package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.vivacut.router.app.crash.CrashRouter;

/**
 * A single RxJava error handler that passes each error to CrashRouter; exceptions thrown while
 * logging propagate.
 */
class GalleryErrorLogConsumer implements io.reactivex.functions.Consumer {
    public static final GalleryErrorLogConsumer instance = new GalleryErrorLogConsumer();

    @Override
    public void accept(Object o) {
        CrashRouter.logException((Throwable) o);
    }
}

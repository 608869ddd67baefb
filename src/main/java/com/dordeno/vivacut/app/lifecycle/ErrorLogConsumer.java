/*
 * A single RxJava error handler that passes each error to CrashRouter and swallows any exception
 * thrown while logging it.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.vivacut.router.app.crash.CrashRouter;

class ErrorLogConsumer implements io.reactivex.functions.Consumer {
    public static final ErrorLogConsumer instance = new ErrorLogConsumer();

    @Override
    public void accept(Object o) {
        try {
            CrashRouter.logException((Throwable) o);
        } catch (Exception e) {
        }
    }
}

/*
 * Used with retryWhen, each upstream error raises one count. Up to maxRetries errors each emit a
 * timer after delayMillis, which makes retryWhen resubscribe to the source. The next error is
 * passed on and ends the stream.
 */
package com.dordeno.mobile.component.utils.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import java.util.concurrent.TimeUnit;

/** For retryWhen: resubscribes after delayMillis, at most maxRetries times; then the error goes on. */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final long delayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        retryCount = 0;
        return errors.flatMap(error -> {
            // With maxRetries 2, errors one and two are retried and the third fails.
            if (++retryCount <= maxRetries) {
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(error);
        });
    }
}

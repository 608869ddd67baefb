package com.dordeno.vivacut.iap.front;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Counts seconds down on the main thread.
 */
public final class CountdownHelper {

    private CountdownHelper() {
    }

    /**
     * Emits seconds, seconds - 1, ... 1, one a second starting at once, then completes.
     */
    public static Observable<Long> countDown(final int seconds) {
        return Observable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS)
                .map(tick -> seconds - tick)
                .observeOn(AndroidSchedulers.mainThread());
    }
}

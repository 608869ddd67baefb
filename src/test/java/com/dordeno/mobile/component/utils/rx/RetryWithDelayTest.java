/*
 * Tests RetryWithDelay as a retryWhen handler. The computation scheduler is swapped for a
 * TestScheduler, so the retry delays pass only when virtual time is advanced.
 */
package com.dordeno.mobile.component.utils.rx;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class RetryWithDelayTest {
    private final TestScheduler scheduler = new TestScheduler();

    @After
    public void reset() {
        // Restores the default schedulers so the swap doesn't carry over into other tests.
        RxJavaPlugins.reset();
    }

    /**
     * Fails for the first failures calls and then emits the call count, so the value shows how
     * many subscriptions it took.
     */
    private Observable<Integer> failingTimes(AtomicInteger calls, int failures) {
        return Observable.fromCallable(() -> {
            if (calls.incrementAndGet() <= failures) {
                throw new IllegalStateException("not ready");
            }
            return calls.get();
        });
    }

    @Test
    public void resubscribesAfterTheDelayUntilTheSourceSucceeds() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        AtomicInteger calls = new AtomicInteger();
        // Two failures and then success: both retries fit within 250 ms of virtual time, and the
        // third call emits 3.
        TestObserver<Integer> observer = failingTimes(calls, 2).retryWhen(new RetryWithDelay(3, 100)).test();
        scheduler.advanceTimeBy(250, TimeUnit.MILLISECONDS);
        observer.assertValue(3).assertComplete();
    }

    @Test
    public void passesTheErrorOnAfterTheLastRetry() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        AtomicInteger calls = new AtomicInteger();
        TestObserver<Integer> observer = failingTimes(calls, 10).retryWhen(new RetryWithDelay(2, 100)).test();
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        observer.assertError(IllegalStateException.class);
        // With at most two retries, the first call plus two retries make three calls, and then the
        // error is passed on.
        org.junit.Assert.assertEquals(3, calls.get());
    }
}

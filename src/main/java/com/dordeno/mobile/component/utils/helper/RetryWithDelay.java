/*
 * Builds the rx RetryWithDelay with the same retry limit and delay in milliseconds, and adds no
 * behaviour.
 */
package com.dordeno.mobile.component.utils.helper;

/** For retryWhen, as {@link com.dordeno.mobile.component.utils.rx.RetryWithDelay}. */
public class RetryWithDelay extends com.dordeno.mobile.component.utils.rx.RetryWithDelay {
    public RetryWithDelay(int maxRetries, long delayMillis) {
        super(maxRetries, delayMillis);
    }
}

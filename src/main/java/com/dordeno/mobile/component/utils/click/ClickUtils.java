/*
 * Inherits ViewClickHelper's throttled bindings and adds five names for its callback: four
 * sub-interfaces and one abstract class. Inside this class, ClickCallback names that abstract
 * class, which still implements the inherited interface, so its instances can be passed to bind.
 */
package com.dordeno.mobile.component.utils.click;

/** Throttled click listeners, as {@link com.dordeno.mobile.component.utils.click.ViewClickHelper}. */
public class ClickUtils extends com.dordeno.mobile.component.utils.click.ViewClickHelper {
    public interface Callback<T> extends com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

    public interface ClickAction<T> extends com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

    public interface OnViewClickListener<T> extends com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

    public interface OnClickCallback<T> extends com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

    /** A callback class for callers that extend one. */
    public abstract static class ClickCallback<T> implements com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

    /**
     * Same as bind with a plain listener: it lets one click through per DEFAULT_INTERVAL, and all
     * the given views share one throttle.
     */
    public static void setThrottleClickListener(android.view.View.OnClickListener listener, android.view.View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }
}

/*
 * Wraps a click action in a View.OnClickListener that drops any click arriving within an interval
 * of the last click let through, then sets that one listener on every given view. A ClickCallback
 * is first adapted into a listener that calls dispatch, and dispatch invokes all seven of the
 * callback's default methods in a fixed order. A callback that overrides several of them runs each
 * of them on every click. The bind, register and setOn methods are aliases of listen.
 */
package com.dordeno.mobile.component.utils.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that let one click through per interval (500 ms unless given), so that a double tap
 * does not run an action twice. A callback overrides the one of its methods that its caller named.
 */
public class ViewClickHelper {
    /**
     * Measured in milliseconds and compared against differences of SystemClock.elapsedRealtime.
     */
    public static final long DEFAULT_INTERVAL = 500L;

    public interface ClickCallback<T> {
        /**
         * onClick and accept may throw checked exceptions, and dispatch rethrows these wrapped.
         */
        default void onClick(T view) throws Exception {
        }

        default void accept(T view) throws Exception {
        }

        default void onClicked(T view) {
        }

        default void onCallback(T view) {
        }

        default void onViewClick(T view) {
        }

        default void onViewClicked(T view) {
        }

        default void call(T view) {
        }
    }

    /** Hands the view to each of the callback's methods; only the one it overrides acts. */
    @SuppressWarnings("unchecked")
    public static void dispatch(ClickCallback callback, View view) {
        // The two throwing methods run first. A checked exception is wrapped in a
        // RuntimeException, and the five calls after it are skipped for that click; a
        // RuntimeException passes through unchanged.
        try {
            callback.onClick(view);
            callback.accept(view);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        callback.onClicked(view);
        callback.onCallback(view);
        callback.onViewClick(view);
        callback.onViewClicked(view);
        callback.call(view);
    }

    public static void listen(ClickCallback callback, long interval, View... views) {
        // The cast selects the listener overload, and each click then goes through dispatch with
        // the clicked view.
        listen((View.OnClickListener) v -> dispatch(callback, v), interval, views);
    }

    public static void listen(View.OnClickListener listener, long interval, View... views) {
        View.OnClickListener throttled = new View.OnClickListener() {
            // Starting far in the past lets the first click through. Long.MIN_VALUE / 2 keeps now
            // - lastClick from overflowing into a negative value, which Long.MIN_VALUE would do.
            private long lastClick = Long.MIN_VALUE / 2;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // For example, with interval 500 and clicks at 1000, 1300 and 1600 ms: 1000 passes
                // and 1300 is dropped. 1600 passes, because it is measured from 1000 and not from
                // the dropped click.
                if (now - lastClick < interval) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        };
        // Every view gets the same listener instance and so shares one lastClick, which means a
        // click on one view blocks the others for the interval. Null entries are skipped.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(throttled);
            }
        }
    }

    /**
     * This is the only alias that takes an interval; all the others pass DEFAULT_INTERVAL.
     */
    public static void bindClick(ClickCallback callback, long interval, View... views) {
        listen(callback, interval, views);
    }

    public static void bind(ClickCallback callback, View... views) {
        listen(callback, DEFAULT_INTERVAL, views);
    }

    /**
     * Calling any binding again on the same view replaces its listener and starts a fresh
     * throttle.
     */
    public static void bind(View.OnClickListener listener, View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }

    public static void bindClick(ClickCallback callback, View... views) {
        listen(callback, DEFAULT_INTERVAL, views);
    }

    public static void bindClick(View.OnClickListener listener, View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }

    public static void setClickListener(ClickCallback callback, View... views) {
        listen(callback, DEFAULT_INTERVAL, views);
    }

    public static void setClickListener(View.OnClickListener listener, View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }

    /**
     * The callback form wraps through dispatch, and the listener form below is throttled directly.
     */
    public static void setOnClickListener(ClickCallback callback, View... views) {
        listen(callback, DEFAULT_INTERVAL, views);
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }

    public static void setOnClickCallback(ClickCallback callback, View... views) {
        listen(callback, DEFAULT_INTERVAL, views);
    }

    public static void setOnClickCallback(View.OnClickListener listener, View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }

    public static void setOnClick(ClickCallback callback, View... views) {
        listen(callback, DEFAULT_INTERVAL, views);
    }

    public static void setOnClick(View.OnClickListener listener, View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }

    /**
     * register behaves exactly like bind in both of its forms.
     */
    public static void register(ClickCallback callback, View... views) {
        listen(callback, DEFAULT_INTERVAL, views);
    }

    public static void register(View.OnClickListener listener, View... views) {
        listen(listener, DEFAULT_INTERVAL, views);
    }
}

/*
 * Shows toasts from text or from a string resource. Every public method ends in one of the two
 * three-argument show overloads, and the resource form resolves the string and then calls the text
 * form. The many other names are aliases with identical behaviour: the two-argument forms use
 * Toast.LENGTH_SHORT, and no name changes the length on its own. A three-argument showShort given
 * LENGTH_LONG still shows a long toast.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast; a duration other than Toast.LENGTH_LONG shows it short. */
public class ToastUtils {
    public static void show(Context context, CharSequence text, int duration) {
        // A null context or null text makes the call do nothing instead of throwing.
        if (context == null || text == null) {
            return;
        }
        // Any value other than LENGTH_LONG, including a millisecond count such as 3000, shows a
        // short toast.
        Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, int duration) {
        // Only the context is checked; getString throws Resources.NotFoundException when resId
        // names no string.
        if (context != null) {
            show(context, context.getString(resId), duration);
        }
    }

    /**
     * Resource form with the default short length; every two-argument resource alias below does
     * the same.
     */
    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Text form with the default short length, used by the two-argument text aliases.
     */
    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * This is an alias of show(context, resId, duration), and it adds no behaviour of its own.
     */
    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * showText forwards without change, and its duration goes through the same long-or-short
     * mapping.
     */
    public static void showText(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showText(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Despite its name, the CharSequence form of showRes takes plain text and does no resource
     * lookup.
     */
    public static void showRes(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showRes(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * showShort keeps the caller's duration, so LENGTH_LONG passed here still shows a long toast.
     */
    public static void showShort(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    /**
     * Without a duration, showToastWithDuration falls back to LENGTH_SHORT like the other aliases.
     */
    public static void showToastWithDuration(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToastWithDuration(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * As in show, a resId for a missing string throws from getString.
     */
    public static void showMessage(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * The text forms of showMessageRes never touch resources.
     */
    public static void showMessageRes(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showMessageRes(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * showShortToast behaves exactly like showShort, and the duration is passed through.
     */
    public static void showShortToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * The text forms of showResource skip the resource lookup, like those of showRes.
     */
    public static void showResource(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showResource(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * showWarning shows the same plain toast as show, with no styling or length of its own.
     */
    public static void showWarning(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showWarning(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    /**
     * The two-argument showToastText forms use LENGTH_SHORT, like every other alias.
     */
    public static void showToastText(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}

/*
 * Re-exposes the click package's ViewClickHelper here, with its ClickCallback under the shorter
 * name Callback; nothing else is added.
 */
package com.dordeno.mobile.component.utils.view;

/** Throttled click listeners, as {@link com.dordeno.mobile.component.utils.click.ViewClickHelper}. */
public class ViewCallbacks extends com.dordeno.mobile.component.utils.click.ViewClickHelper {
    public interface Callback<T> extends com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

}

/*
 * Gives the click package's ViewClickHelper and its ClickCallback the name ClickUtils in this
 * package, with nothing added.
 */
package com.dordeno.mobile.component.utils.view;

/** Throttled click listeners, as {@link com.dordeno.mobile.component.utils.click.ViewClickHelper}. */
public class ClickUtils extends com.dordeno.mobile.component.utils.click.ViewClickHelper {
    public interface ClickCallback<T> extends com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

}

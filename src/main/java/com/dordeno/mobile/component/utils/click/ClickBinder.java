/*
 * Inherits every throttled binding from ViewClickHelper and adds Callback, a sub-interface of its
 * click callback with the same default methods.
 */
package com.dordeno.mobile.component.utils.click;

/** Throttled click listeners, as {@link com.dordeno.mobile.component.utils.click.ViewClickHelper}. */
public class ClickBinder extends com.dordeno.mobile.component.utils.click.ViewClickHelper {
    public interface Callback<T> extends com.dordeno.mobile.component.utils.click.ViewClickHelper.ClickCallback<T> {
    }

}

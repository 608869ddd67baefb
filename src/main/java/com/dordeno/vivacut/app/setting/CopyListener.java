/*
 * Marker callback type that adds no methods to BaseCallback.
 */
package com.dordeno.vivacut.app.setting;

public interface CopyListener extends com.dordeno.mobile.component.utils.callback.BaseCallback {
}

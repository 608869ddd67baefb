/*
 * Empty type used only as the IapManager callback slot.
 */
package com.dordeno.mobile.componnent.qviapservice.base.callback;

public interface Marker {
}

/*
 * Marker interface for in-app purchase callbacks; it declares no methods, so implementing it adds
 * no obligations.
 */
package com.dordeno.mobile.componnent.qviapservice.base.callback;

public interface IapCallback {
}

/*
 * A callback type with no methods; IapService.restore takes one as a parameter.
 */
package com.dordeno.vivacut.iap;

public interface IapResultCallback {

}

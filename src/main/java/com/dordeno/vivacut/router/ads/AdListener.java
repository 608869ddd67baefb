/*
 * Marker interface with no methods, stored by Advert.setListener and cleared by Advert.release.
 */
package com.dordeno.vivacut.router.ads;

public interface AdListener {

}

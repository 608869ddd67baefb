/*
 * Interface with no methods, passed to XYMediaSource.init, which ignores it.
 */
package com.dordeno.mobile.platform.d;

public interface MediaSourceCallback {
}

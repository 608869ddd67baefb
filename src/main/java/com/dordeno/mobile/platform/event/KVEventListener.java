package com.dordeno.mobile.platform.event;

/**
 * The HTTP core's name for the key/value event listener that the APM component declares.
 */
public interface KVEventListener extends com.dordeno.mobile.component.apm.KVEventListener {
}

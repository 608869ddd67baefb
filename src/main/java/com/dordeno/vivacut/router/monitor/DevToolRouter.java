/*
 * Static entry point that looks up the IDevToolService implementation through ServiceLocator on
 * each call and forwards watch(owner) to it, doing nothing when the lookup yields null.
 */
package com.dordeno.vivacut.router.monitor;

import androidx.lifecycle.LifecycleOwner;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

public final class DevToolRouter {

    public static void watch(LifecycleOwner owner)
    {
        IDevToolService service = ServiceLocator.getService(IDevToolService.class);
        if (service != null) {
            service.watch(owner);
        }
    }
}

/*
 * Static facade that resolves IPushService through ServiceLocator on every call and forwards
 * setPushTag, skipping silently when the lookup yields null.
 */
package com.dordeno.vivacut.router.push;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

public class PushRouter {
    public static void setPushTag(Context context) {
        IPushService service = ServiceLocator.getService(IPushService.class);
        if (service != null) {
            service.setPushTag(context);
        }
    }
}

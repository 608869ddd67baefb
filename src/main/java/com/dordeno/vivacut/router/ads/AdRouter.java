/*
 * Static entry point for ads: both methods look up IAdService through ServiceLocator on every call
 * and forward to it. init does nothing unless the context, a non-empty config list, the init
 * config, an application context and a service are all present. getAdvert returns null when no
 * service is found.
 */
package com.dordeno.vivacut.router.ads;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

import java.util.List;

public class AdRouter {

    public static void init(Context context, List<AdAppConfig> adConfigs, AdInitConfig adInitConfig) {
        if (context == null
                || adConfigs == null
                || adConfigs.isEmpty()
                || adInitConfig == null) {
            return;
        }

        if (context.getApplicationContext() == null) {
            return;
        }

        IAdService service = ServiceLocator.getService(IAdService.class);
        if (service == null) {
            return;
        }

        service.init(context, adConfigs, adInitConfig);
    }

    public static Advert getAdvert(int adType) {
        Advert advert = null;

        IAdService service = ServiceLocator.getService(IAdService.class);
        if (service != null) {
            advert = service.getAdvert(adType);
        }

        return advert;
    }

}

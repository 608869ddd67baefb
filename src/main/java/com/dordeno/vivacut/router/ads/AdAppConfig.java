/*
 * Immutable record of an app id with integer platform and type codes, passed in lists to
 * AdRouter.init.
 */
package com.dordeno.vivacut.router.ads;

public class AdAppConfig {
    public final int platformId;
    public final String appId;
    public final int type;

    public AdAppConfig(String appId, int platformId, int type) {
        this.platformId = platformId;
        this.appId = appId;
        this.type = type;
    }

}

/*
 * Ad service contract, an ARouter provider, that AdRouter finds through ServiceLocator and
 * forwards init and getAdvert to.
 */
package com.dordeno.vivacut.router.ads;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface IAdService extends IProvider {

    void init(Context context, List<AdAppConfig> adConfigs, AdInitConfig adInitConfig);

    Advert getAdvert(int adType);
}

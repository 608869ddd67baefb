// Stand-in for the app's ad module (ads are an outside service whose networks' SDKs are not in this build): registered as
// IAdService, it hands out adverts that never fill, so the code takes its own no-ad path.
package com.dordeno.vivacut.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dordeno.vivacut.router.ads.AdAppConfig;
import com.dordeno.vivacut.router.ads.AdInitConfig;
import com.dordeno.vivacut.router.ads.Advert;
import com.dordeno.vivacut.router.ads.IAdService;

import java.util.List;

public class AdServiceImpl implements IAdService {
    static final String TAG = "AdService";

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Context context, List<AdAppConfig> adConfigs, AdInitConfig adInitConfig) {
    }

    @Override
    public Advert getAdvert(int adType) {
        return new NoFillAdvert(adType);
    }

    /** An advert whose every load finds no ad: it has no view, and it can't be shown. */
    static final class NoFillAdvert extends Advert {
        private final int adType;

        NoFillAdvert(int adType) {
            this.adType = adType;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public boolean canShow(Context context) {
            return false;
        }

        @Override
        public void loadAd(Context context) {
            Log.i(TAG, "advert " + adType + ": no fill");
        }
    }
}

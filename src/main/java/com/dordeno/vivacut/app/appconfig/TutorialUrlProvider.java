/*
 * Builds tutorial page URLs on the current web domain. getPrivacyUrl adds a lower-cased language
 * query parameter, and getTermsUrl returns a fixed path.
 */
package com.dordeno.vivacut.app.appconfig;

import android.text.TextUtils;

import com.dordeno.vivacut.app.url.UrlBuilder;
import com.dordeno.vivacut.router.app.UrlProvider;

import java.util.Locale;

public class TutorialUrlProvider implements UrlProvider {


    @Override
    public String getPrivacyUrl() {
        String languageCode = Locale.getDefault().getLanguage();
        // Chinese locales use the country code instead, and HK maps to TW: zh_HK gives
        // language=tw, zh_CN gives language=cn and en_US gives language=en.
        if ("zh".equals(languageCode.toLowerCase())) {
            languageCode = Locale.getDefault().getCountry();
        }
        if ("hk".equals(languageCode.toLowerCase())) {
            languageCode = "TW";
        }
        if (!TextUtils.isEmpty(languageCode)) {
            return UrlBuilder.buildUrl("/videocut/turtorial/dist/index.html") + "?language=" + languageCode.toLowerCase();
        } else {
            return UrlBuilder.buildUrl("/videocut/turtorial/dist/index.html");
        }
    }

    @Override
    public String getTermsUrl() {
        return UrlBuilder.buildUrl("/videocut/tutorial-douyin/dist/index.html");
    }
}

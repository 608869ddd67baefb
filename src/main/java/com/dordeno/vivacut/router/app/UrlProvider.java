/*
 * Supplies the terms and privacy URLs; AppRouter.getUrlProvider may return null instead of a
 * provider.
 */
package com.dordeno.vivacut.router.app;

public interface UrlProvider {
    String getTermsUrl();

    String getPrivacyUrl();
}

/*
 * Exposes an H5NetworkHandler as a NetworkProvider, so H5Starter can register it as the network
 * provider when no injected provider exists.
 */
package com.dordeno.vivacut.app.hybrid;

import com.vivavideo.mobile.h5api.api.H5NetworkHandler;
import com.vivavideo.mobile.h5api.page.H5Page;
import com.vivavideo.mobile.h5api.provider.NetworkProvider;

class H5ProviderAdapter implements NetworkProvider {
    private final H5NetworkHandler provider;

    public H5ProviderAdapter(H5NetworkHandler networkHandler) {
        provider = networkHandler;
    }

    @Override
    public H5Page getH5Page() {
        return H5Starter.toH5Page(provider);
    }
}

/*
 * Stateless mapping step in the splash init chain; it throws until editor assets are ready, which
 * triggers a retry.
 */
package com.dordeno.vivacut.app.splash;

import io.reactivex.functions.Function;

class AssetReadyFunction implements Function {
    public static final AssetReadyFunction INSTANCE = new AssetReadyFunction();

    @Override
    public Object apply(Object data) throws Exception {
        return SplashActivity.checkAssetsReady((Boolean) data);
    }
}

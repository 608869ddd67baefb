/*
 * Relays each SKU id selected in ProHomeSkuAdapter to the fragment's selectSkuAndRefresh,
 * unchanged and unfiltered; the fragment reference is its only state.
 */
package com.dordeno.vivacut.iap.home.fragment;

import com.dordeno.vivacut.iap.home.adapter.ProHomeSkuAdapter;

class ProHomeSkuListener implements ProHomeSkuAdapter.SkuAdapterListener {

    private final BaseProHomeFragment fragment;

    public ProHomeSkuListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSkuSelected(String skuId) {
        fragment.selectSkuAndRefresh(skuId);
    }

}

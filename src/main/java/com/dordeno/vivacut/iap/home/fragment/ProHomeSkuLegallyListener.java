/*
 * Adapts ProHomeSkuLegallyAdapter's selection callback to the fragment: each selected SKU id goes
 * straight to selectSkuAndTrack, with no filtering or state of its own.
 */
package com.dordeno.vivacut.iap.home.fragment;

import com.dordeno.vivacut.iap.home.adapter.ProHomeSkuLegallyAdapter;

class ProHomeSkuLegallyListener implements ProHomeSkuLegallyAdapter.OnSkuSelectListener {

    private final BaseProHomeFragment fragment;

    public ProHomeSkuLegallyListener(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSkuSelected(String skuId) {
        fragment.selectSkuAndTrack(skuId);
    }
}

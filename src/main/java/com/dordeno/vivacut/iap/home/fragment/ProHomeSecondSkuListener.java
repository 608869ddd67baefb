package com.dordeno.vivacut.iap.home.fragment;

import com.dordeno.vivacut.iap.home.adapter.ProHomeSecondSkuLegallyAdapter;

/**
 * Hands a product picked in the list to the page.
 */
class ProHomeSecondSkuListener implements ProHomeSecondSkuLegallyAdapter.OnSkuSelectListener {
    private final SecondPageStyleProHomeFragment fragment;

    ProHomeSecondSkuListener(SecondPageStyleProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSkuSelected(String skuId) {
        fragment.selectSku(skuId);
    }
}

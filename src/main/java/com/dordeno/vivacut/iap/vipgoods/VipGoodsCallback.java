/*
 * Receives the goods config list from a successful VipGoodsManager fetch; it is not called when
 * the request fails.
 */
package com.dordeno.vivacut.iap.vipgoods;

import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;

import java.util.List;

/**
 * Vip Goods 回调
 *
 */
public interface VipGoodsCallback {
    void onGoodsLoaded(List<? extends VipGoodsConfig> list);
}

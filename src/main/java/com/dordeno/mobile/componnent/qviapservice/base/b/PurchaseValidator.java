/*
 * Inspector that reports whether the purchase warehouse holds any valid product.
 */
package com.dordeno.mobile.componnent.qviapservice.base.b;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.xiaoying.vivaiap.warehouse.Inspector;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

public class PurchaseValidator implements Inspector<ProductInfo> {

    @Override
    public boolean inspect(Warehouse<ProductInfo> coffer, String skuId) {
        boolean isValid = false;
        // A non-empty skuId only gates the check. The result is true as soon as any non-null
        // ProductInfo reports valid, and false for a null or empty warehouse.
        if (coffer != null && !TextUtils.isEmpty(skuId)) {
            if (coffer.isEmpty()) return false;
            for (ProductInfo productInfo : coffer.getAll()) {
                if(productInfo == null) continue;
                isValid = productInfo.isValid();
                if(isValid) return isValid;
            }
        }
        return isValid;
    }
}

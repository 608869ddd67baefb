/*
 * Decides whether a set of purchases grants a requested privilege or SKU id, using ProService for
 * purchased product titles and ProSkuIds for the mapping from titles to privileges. On the dome
 * flavor any valid purchase grants everything. On other flavors it first looks for a valid
 * purchase with exactly the requested id, then checks each valid purchase by its title.
 */
package com.dordeno.vivacut.iap.entitlement;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.entitlement.sku.ProSkuIds;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.vivaiap.warehouse.PrivilegeValidator;
import com.dordeno.xiaoying.vivaiap.warehouse.PurchaseContainer;

import java.util.List;

/**
 * @desc 权益检测器
 */
public class EntitlementChecker implements PrivilegeValidator<PurchaseItem> {
    /**
     * 根据提供的商品信息及产品Id，判断具有的权益
     *
     * @param purchaseItems  订阅商品信息
     * @param privilegeSkuId 期望有权益的商品Id
     * @return 是否具有权益
     */
    @Override
    public boolean hasPrivilege(PurchaseContainer<PurchaseItem> purchaseItems, String privilegeSkuId) {
        boolean result = false;
        // A null container or an empty or null requested id never grants a privilege.
        if (purchaseItems == null || TextUtils.isEmpty(privilegeSkuId)) {
            return false;
        }

        if (DeviceUserRouter.isDomeFlavor()) {
            if (purchaseItems.isEmpty()) {
                return false;
            }
            // The requested id is ignored here: the first non-null valid item makes the result
            // true.
            for (PurchaseItem purchaseItem : purchaseItems.getAllItems()) {
                if (purchaseItem == null) {
                    continue;
                }
                result = purchaseItem.isValid();
                if (result) {
                    break;
                }
            }
            return result;
        }

        List<String> payProducts = purchaseItems.getProductIds();
        if (payProducts == null) {
            return false;
        }
        // Fast path: a valid purchase whose id equals the requested id grants it directly.
        PurchaseItem purchasedItem = purchaseItems.getItem(privilegeSkuId);
        if (purchasedItem != null && purchasedItem.isValid()) {
            return true;
        }
        // Known ids are the package keys of ProSkuIds; feature names such as viva_filter are not
        // keys, so they are matched through the privilege list below.
        boolean isKnownPrivilegeSku = ProSkuIds.isKnownSku(privilegeSkuId);
        for (String payProductId : payProducts) {
            PurchaseItem purchaseItem = purchaseItems.getItem(payProductId);
            if (purchaseItem == null || !purchaseItem.isValid()) {
                continue;
            }
            String payedProductName = ProService.getInstance().getSkuTitle(payProductId);
            // 对于已知的商品，采用精确比对
            if (isKnownPrivilegeSku) {
                result = privilegeSkuId.equals(payedProductName);
            } else {
                // 对于未知商品名，使用权益列表匹配
                List<String> supportPrivileges = ProSkuIds.getPrivilegesForSku(payedProductName);
                if (supportPrivileges == null) {
                    continue;
                }
                result = supportPrivileges.contains(privilegeSkuId);
            }
            if (result) {
                break;
            }
        }

        return result;
    }
}

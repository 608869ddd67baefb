/*
 * Decides whether an inventory of purchases holds at least one valid item. The answer is true only
 * when the inventory is non-null, the second argument is non-empty and some non-null item reports
 * isValid.
 */
package com.dordeno.mobile.componnent.qviapservice.base.service;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Inventory;

public class ValidityAppraiser implements Appraiser<PurchaseItem> {

    @Override
    public boolean appraise(Inventory<PurchaseItem> tresses, String testament) {
        boolean valid = false;
        // A null inventory or a null or empty second argument returns false without looking at the
        // items.
        if (tresses != null && !TextUtils.isEmpty(testament)) {
            if (tresses.isEmpty()) {
                return false;
            }

            // Items in order invalid, null, valid: first sets false, second is skipped, third sets
            // true and stops the loop, so the result is true.
            for (PurchaseItem tress : tresses.getAll()) {
                if (tress == null)
                    continue;
                else {
                    valid = tress.isValid();
                    if (valid)
                        break;
                }
            }

        }

        return valid;
    }

}

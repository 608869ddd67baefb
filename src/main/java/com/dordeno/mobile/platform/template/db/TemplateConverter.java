package com.dordeno.mobile.platform.template.db;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns stored template records of one category into the items the template panels list.
 */
public class TemplateConverter {

    /**
     * One cloud item per record, in the given order; null records are skipped.
     */
    public static ArrayList<TemplateItem> convert(List<QETemplateInfo> infos, TemplateCategory category) {
        ArrayList<TemplateItem> items = new ArrayList<>();
        if (infos == null) {
            return items;
        }
        for (QETemplateInfo info : infos) {
            if (info != null) {
                items.add(new TemplateItem(info));
            }
        }
        return items;
    }
}

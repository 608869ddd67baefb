package com.dordeno.mobile.platform.template.db;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns stored template records of one category into the items the template panels list.
 */
public class TemplateConverter {

    /**
     * One cloud item per record, in the given order; null records are skipped.
     */
    /**
     * The items of every group, in group order.
     */
    public static ArrayList<TemplateItem> convert(Map<QETemplatePackage, ? extends List<TemplateItem>> groups,
                                                  TemplateCategory category) {
        ArrayList<TemplateItem> items = new ArrayList<>();
        if (groups != null) {
            for (List<TemplateItem> group : groups.values()) {
                items.addAll(group);
            }
        }
        return items;
    }

    /**
     * Gives each item the collect record of its template code, if there is one.
     */
    public static void attachCollect(List<TemplateItem> items, List<QECollect> collects) {
        if (items == null || collects == null) {
            return;
        }
        for (TemplateItem item : items) {
            QETemplateInfo info = item.getTemplateInfo();
            for (QECollect collect : collects) {
                if (info != null && info.templateCode != null && info.templateCode.equals(collect.templateCode)) {
                    item.setCollect(collect);
                }
            }
        }
    }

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

/*
 * Contract for saving and reading collect records by template category; getCollect is a default
 * that only delegates to listCollects, so implementations supply three methods.
 */
package com.dordeno.mobile.platform.template.db.repository;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QECollect;

import java.util.List;

public interface CollectRepository {
    boolean saveCollect(QECollect qeCollect);

    List<QECollect> listCollects(TemplateCategory templateCategory);

    default List<QECollect> getCollect(TemplateCategory templateCategory) {
        return listCollects(templateCategory);
    }

    QECollect findCollect(TemplateCategory templateCategory, String groupCode, String templateCode);
}

/*
 * Contract for template info records: bulk save, lookup by template code, listing by group or by a
 * category string, and deletion by group or by category.
 */
package com.dordeno.mobile.platform.template.db.repository;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

import java.util.List;

public interface TemplateInfoRepository {
    boolean saveTemplateInfos(List<QETemplateInfo> qeTemplateInfos);

    void deleteByCategory(TemplateCategory templateCategory);

    QETemplateInfo findByCode(String templateCode);

    List<QETemplateInfo> listByGroup(String groupCode);

    List<QETemplateInfo> listByCategory(String category);

    void deleteByGroup(String groupCode);

}

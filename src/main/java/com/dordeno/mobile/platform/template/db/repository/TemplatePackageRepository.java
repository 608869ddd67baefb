/*
 * Contract for saving, listing and deleting template packages, all scoped by a template category.
 */
package com.dordeno.mobile.platform.template.db.repository;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;

import java.util.List;

public interface TemplatePackageRepository {
    boolean savePackages(TemplateCategory templateCategory, List<QETemplatePackage> qeTemplatePackages);

    List<QETemplatePackage> listPackages(TemplateCategory templateCategory);

    void deletePackages(TemplateCategory templateCategory);

}

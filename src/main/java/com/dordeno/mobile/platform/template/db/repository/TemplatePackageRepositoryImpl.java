/*
 * Stores template packages through a DAO taken once from the session; listing and deleting select
 * rows whose Model column equals the category's value.
 */
package com.dordeno.mobile.platform.template.db.repository;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.templatex.db.QETemplatePackageDao;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

import java.util.ArrayList;
import java.util.List;

public class TemplatePackageRepositoryImpl implements TemplatePackageRepository {
    private QETemplatePackageDao templatePackageDao;

    public TemplatePackageRepositoryImpl(TemplateDaoSession daoSession) {
        templatePackageDao = daoSession.getTemplatePackageDao();
    }

    @Override
    public boolean savePackages(TemplateCategory category, List<QETemplatePackage> packages) {
        templatePackageDao.insertInTx(packages);
        return true;
    }

    @Override
    public List<QETemplatePackage> listPackages(TemplateCategory category) {
        List<QETemplatePackage> list = templatePackageDao.queryBuilder().where(QETemplatePackageDao.Properties.Model.eq(category.getValue())).build().list();
        if (list != null && list.size() > 0) {
            return list;
        }
        return new ArrayList<>();
    }

    @Override
    public void deletePackages(TemplateCategory category) {
        // Lists the category's rows first and then deletes exactly those in one transaction.
        List<QETemplatePackage> templatePackages = listPackages(category);
        templatePackageDao.deleteInTx(templatePackages);

    }
}

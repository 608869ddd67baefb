/*
 * Backs the collect contract with a DAO taken once from the session. Saves go through
 * insert-or-replace, and reads filter on the category's value, plus group and template codes for a
 * single lookup.
 */
package com.dordeno.mobile.platform.template.db.repository;

import android.text.TextUtils;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.templatex.db.QECollectDao;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

import java.util.ArrayList;
import java.util.List;

public class CollectRepositoryImpl implements CollectRepository {
    private QECollectDao collectDao;

    public CollectRepositoryImpl(TemplateDaoSession daoSession) {
        collectDao = daoSession.getCollectDao();
    }

    @Override
    public boolean saveCollect(QECollect col) {
        if (col == null) {
            return false;
        }
        // A record with an existing primary key overwrites that row instead of adding a second
        // one.
        collectDao.insertOrReplace(col);
        return true;
    }

    @Override
    public List<QECollect> listCollects(TemplateCategory category) {
        // A null category yields null rather than an empty list, so callers must handle both.
        if (category == null) {
            return null;
        }
        List<QECollect> list = collectDao.queryBuilder().where(QECollectDao.Properties.Category.eq(category.getValue())).build().list();
        return list == null ? new ArrayList<>(0) : list;
    }

    @Override
    public QECollect findCollect(TemplateCategory category, String groupCode, String templateCode) {
        if (category == null || TextUtils.isEmpty(groupCode) || TextUtils.isEmpty(templateCode)) {
            return null;
        }
        // greenDAO's unique() returns null when no row matches and throws if more than one row
        // matches all three keys.
        return collectDao.queryBuilder().where(QECollectDao.Properties.Category.eq(category.getValue())).where(QECollectDao.Properties.GroupCode.eq(groupCode)).where(QECollectDao.Properties.TemplateCode.eq(templateCode))
                .build().unique();
    }
}

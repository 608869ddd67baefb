/*
 * Keeps template info rows in a database table and mirrors them in an in-memory map keyed by
 * template code, loaded in full when the repository is built. Saves write the table and then the
 * map. Deletes list the matching rows, drop them from the map, then delete them from the table.
 * findByCode reads the map first and falls back to a query, while the list methods always query
 * the table directly.
 */
package com.dordeno.mobile.platform.template.db.repository;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.templatex.db.QETemplateInfoDao;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateInfoRepositoryImpl implements TemplateInfoRepository {
    /**
     * Keyed by templateCode; in the constructor a later row with the same code replaces an earlier
     * one, and a null code makes the put throw.
     */
    private final ConcurrentHashMap<String, QETemplateInfo> templateCache;
    private QETemplateInfoDao templateInfoDao;

    public TemplateInfoRepositoryImpl(TemplateDaoSession daoSession) {
        templateInfoDao = daoSession.getTemplateInfoDao();
        List<QETemplateInfo> templateInfos = loadAllTemplateInfos();
        templateCache = new ConcurrentHashMap<>(templateInfos.size());
        for (QETemplateInfo templateInfo : templateInfos) {
            templateCache.put(templateInfo.templateCode, templateInfo);
        }
    }


    @Override
    public boolean saveTemplateInfos(List<QETemplateInfo> templateInfoList) {
        // The database is written before the cache, so if the database write throws, the cache
        // gains no entries the table lacks. A null list or a null templateCode throws in the first
        // loop, before anything is written, and false is returned.
        try {
            ConcurrentHashMap<String, QETemplateInfo> saved = new ConcurrentHashMap<>();
            for (QETemplateInfo templateInfo : templateInfoList) {
                saved.put(templateInfo.templateCode, templateInfo);
            }
            templateInfoDao.insertOrReplaceInTx(templateInfoList);
            if (templateCache != null) {
                templateCache.putAll(saved);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public QETemplateInfo findByCode(String text) {
        if (text == null) {
            return null;
        } else {
            // A cache hit avoids the query; on a miss the first row with this code is returned, or
            // null if none, and that row is not added to the cache.
            QETemplateInfo templateInfo = templateCache != null ? templateCache.get(text) : null;
            if (templateInfo == null) {
                List<QETemplateInfo> list = templateInfoDao.queryBuilder().where(
                        QETemplateInfoDao.Properties.TemplateCode.eq(text))
                        .build().list();
                if (list != null && list.size() > 0) {
                    templateInfo = list.get(0);
                }
            }
            return templateInfo;
        }


    }

    @Override
    public List<QETemplateInfo> listByGroup(String groupCode) {
        List<QETemplateInfo> list = templateInfoDao.queryBuilder().where(QETemplateInfoDao.Properties.GroupCode.eq(groupCode)).build().list();
        if (list != null && list.size() > 0) {
            return list;
        }
        return new ArrayList<>();
    }

    @Override
    public List<QETemplateInfo> listByCategory(String model) {
        // Despite the method name, the argument is matched against the Model column.
        List<QETemplateInfo> list = templateInfoDao.queryBuilder().where(QETemplateInfoDao.Properties.Model.eq(model)).build().list();
        if (list != null && list.size() > 0) {
            return list;
        }
        return new ArrayList<>();

    }

    /**
     * Seeds the cache in the constructor; returns an empty list instead of null when the table has
     * no rows.
     */
    public List<QETemplateInfo> loadAllTemplateInfos() {
        List<QETemplateInfo> list = templateInfoDao.queryBuilder().list();
        if (list != null && list.size() > 0) {
            return list;
        }
        return new ArrayList<>();
    }


    @Override
    public void deleteByGroup(String groupCode) {
        // Cache entries are removed before the rows; if the table delete fails, findByCode still
        // reaches those rows through its query fallback.
        List<QETemplateInfo> list = listByGroup(groupCode);
        if (templateCache != null) {
            for (QETemplateInfo templateInfo : list) {
                templateCache.remove(templateInfo.templateCode);
            }
        }
        templateInfoDao.deleteInTx(list);
    }

    @Override
    public void deleteByCategory(TemplateCategory category) {
        // The category's value goes through listByCategory, so it is matched against the Model
        // column; a null category throws here.
        List<QETemplateInfo> list = listByCategory(category.getValue());
        if (templateCache != null) {
            for (QETemplateInfo templateInfo : list) {
                templateCache.remove(templateInfo.templateCode);
            }
        }

        templateInfoDao.deleteInTx(list);
    }

}

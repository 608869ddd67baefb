/*
 * Stores template lock records from a group response and answers lock checks by template code. A
 * static map shared by every instance is keyed by decoded template code and is filled from the
 * whole table on construction and after each save; entries are only added or overwritten, never
 * removed. Every check goes through lookupLockCode, which falls back to a table query on a map
 * miss or a group mismatch.
 */
package com.dordeno.mobile.platform.template.db.repository;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.template.TemplateUtils;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.db.entity.TemplateLockInfo;
import com.dordeno.mobile.platform.template.entity.TemplateModelInfo;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;
import com.dordeno.mobile.templatex.db.TemplateLockInfoDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateLockRepositoryImpl implements TemplateLockRepository {

    /**
     * Being static, entries outlive any one repository; when several rows share a template code,
     * the last one read wins.
     */
    private static final ConcurrentHashMap<Long, TemplateModelInfo> lockCache = new ConcurrentHashMap();


    private TemplateLockInfoDao lockInfoDao;

    public TemplateLockRepositoryImpl(TemplateDaoSession daoSession) {
        lockInfoDao = daoSession.getLockInfoDao();

        refreshLockCache();
    }

    @Override
    public boolean saveLockInfos(SpecificTemplateGroupResponse groupResponse) {
        if (!(groupResponse != null && groupResponse.data != null && !groupResponse.data.isEmpty())) {
            return false;
        }
        List<SpecificTemplateGroupResponse.Data> datas = groupResponse.data;
        List<TemplateLockInfo> list = new ArrayList<>();
        TemplateLockInfo templateLockInfo;
        for (SpecificTemplateGroupResponse.Data data : datas) {
            templateLockInfo = new TemplateLockInfo();
            templateLockInfo.templateCode = data.templateCode;
            templateLockInfo.groupCode = data.groupCode;
            templateLockInfo.model = data.model;
            String lockCode = TemplateUtils.computeLockCode(data.eventFromTemplateInfo);
            templateLockInfo.lockCode = lockCode;
            if (!TextUtils.isEmpty(data.groupCode)) {
                // The group code is looked up as a template code, giving the lock code of a record
                // whose template code equals it, or -1; rows from this batch are not seen, as they
                // are inserted after the loop.
                templateLockInfo.groupLockCode = lookupLockCode(data.groupCode, null);
            }

            list.add(templateLockInfo);
        }
        lockInfoDao.insertOrReplaceInTx(list);
        refreshLockCache();
        return true;
    }

    @Override
    public boolean isLoginRequired(String templateCode) {
        // Each check compares the resolved lock code with a fixed value; a missing record gives -1
        // and so answers false.
        return lookupLockCode(templateCode, null) == 16004;
    }

    @Override
    public boolean isLockedWithGroup(String templateCode, String groupCode) {
        return lookupLockCode(templateCode, groupCode) == 11000;
    }

    @Override
    public boolean isPurchaseRequired(String templateCode) {
        return lookupLockCode(templateCode, null) == 18_0000;
    }

    @Override
    public boolean isLockInfoEmpty() {
        List<TemplateLockInfo> list = lockInfoDao.queryBuilder().build().list();
        return list == null || list.isEmpty();
    }

    private int lookupLockCode(String templateCode, String groupCode) {
        TemplateModelInfo templateModelInfo = (TemplateModelInfo)lockCache.get(NumberUtils.decodeLong(templateCode));

        // && binds tighter than ||: the table is queried on a map miss, or when a group is given
        // and the cached fileSize, used here as the group code, differs. For example, cached group
        // 5 asked with "7" queries by both codes.
        if (templateModelInfo == null || !TextUtils.isEmpty(groupCode) && templateModelInfo.fileSize != NumberUtils.decodeLong(groupCode)) {
            return queryLockCode(templateCode, groupCode);
        } else {
            return templateModelInfo.fileCount;
        }
    }


    private void refreshLockCache() {
        List<TemplateLockInfo> list = lockInfoDao.queryBuilder().list();
        TemplateModelInfo templateModelInfo;
        for (TemplateLockInfo lockData : list) {
            long decodeLong = NumberUtils.decodeLong(lockData.templateCode);
            templateModelInfo = new TemplateModelInfo(decodeLong, NumberUtils.parseInt(lockData.lockCode), NumberUtils.decodeLong(lockData.groupCode), lockData.model);
            lockCache.put(decodeLong, templateModelInfo);
        }

    }

    private int queryLockCode(String templateCode, String groupCode) {
        QueryBuilder<TemplateLockInfo> lockInfoH = lockInfoDao.queryBuilder().where(TemplateLockInfoDao.Properties.TemplateCode.eq(templateCode));
        if (!TextUtils.isEmpty(groupCode)) {
            lockInfoH.where(TemplateLockInfoDao.Properties.GroupCode.eq(groupCode));
        }
        List<TemplateLockInfo> list = lockInfoH.build().list();
        if (list != null && list.size() > 0) {
            // Only the first matching row counts, and its text lock code is parsed to an int.
            return NumberUtils.parseInt(list.get(0).lockCode);
        }
        return -1;
    }
}

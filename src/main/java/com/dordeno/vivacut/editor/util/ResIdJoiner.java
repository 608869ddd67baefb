/*
 * Builds a comma-separated list of resource ids for the materials a project uses by looking up
 * each clip's file path and each effect's path in the template record table. Clip ids come first,
 * then effect ids, each in list order. Paths with no record are skipped, and a repeated path adds
 * its id again.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.platform.template.api.model.RemoteRecord;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.dao.RemoteRecordDao;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.ClipProvider;
import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.utils.ListUtils;

import java.util.List;

public final class ResIdJoiner {

    /**
     * 获取工程下素材的ID，以逗号分隔
     */
    public static String joinResIds(ClipProvider project, EditorData editorData) {
        StringBuilder resBuilder = new StringBuilder();
        RemoteRecordDao recordDao = TemplateDbManager.getInstance().getRemoteRecordDao();
        // Without the record DAO nothing is looked up and the result is the empty string, just as
        // when no path matches.
        if (recordDao != null) {
            RemoteRecord remoteRecord;
            //片段
            if (project != null) {
                List<ClipCacheEntry> clipList = project.getClipList();
                if (!ListUtils.isEmpty(clipList)) {
                    for (ClipCacheEntry clip : clipList) {
                        remoteRecord = recordDao.query(clip.getClipFilePath());
                        if (remoteRecord != null) {
                            resBuilder.append(remoteRecord.resId).append(",");
                        }
                    }
                }
            }

            if (editorData != null){
                // Only the effect list returned for 20 is scanned.
                List<EffectDataModel> transList = editorData.getEffectList(20);
                if (!ListUtils.isEmpty(transList)) {
                    for (EffectDataModel filter : transList) {
                        remoteRecord = recordDao.query(filter.getEffectPath());
                        if (remoteRecord != null) {
                            resBuilder.append(remoteRecord.resId).append(",");
                        }
                    }
                }
            }

        }
        // Every id is followed by a comma, so a single trailing comma is dropped: ids a and b give
        // "a,b".
        if (resBuilder.length() > 0) {
            //去掉尾部的","
            resBuilder.deleteCharAt(resBuilder.length() - 1);
        }
        return resBuilder.toString();
    }

}

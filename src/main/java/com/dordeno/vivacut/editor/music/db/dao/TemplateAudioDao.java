/*
 * Declares the storage operations for template audio records: querying records by status or by
 * category and status, saving one or many records, deleting by key singly or in batch, and listing
 * categories for a status.
 */
package com.dordeno.vivacut.editor.music.db.dao;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

import java.util.List;

public interface TemplateAudioDao {

    List<DBTemplateAudioInfo> queryAudioInfosByStatus(int status);

    List<DBTemplateAudioInfo> queryAudioInfosByCategory(String categoryId, int status);

    void deleteByKey(String status);

    void saveAudioInfo(DBTemplateAudioInfo item);

    /**
     * Batch counterpart of saveAudioInfo; the method name marks it as run in one transaction.
     */
    void insertOrReplaceInTx(Iterable<DBTemplateAudioInfo> items);

    List<TemplateAudioCategory> queryCategories(int status);

    /**
     * Batch counterpart of deleteByKey, taking a list of keys.
     */
    void deleteByKeyInTx(Iterable<String> codeList);

}

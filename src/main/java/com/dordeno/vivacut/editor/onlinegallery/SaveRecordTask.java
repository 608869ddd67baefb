/*
 * Saves a record of a template file into the template database, matched by its file path. run
 * looks up any record already stored for the path, converts the audio info into a new record,
 * copies over the old _id when one exists, and saves the result.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.ModelConverter;
import com.dordeno.mobile.platform.template.api.model.RemoteRecord;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.dao.RemoteRecordDao;

public final class SaveRecordTask implements Runnable {

    @Override
    public void run() {
        TemplateDbManager templateFactory =
                TemplateDbManager.getInstance();
        RemoteRecordDao dao = templateFactory.getRemoteRecordDao();
        RemoteRecord oldRecord = null;
        if (null != dao) {
            oldRecord = dao.query(filePath);
        }
        RemoteRecord newRecord = ModelConverter.toRemoteRecord(templateAudioInfo, filePath);
        Long id = null;
        if (null != oldRecord) {
            id = oldRecord._id;
        }
        // With no earlier record for this path, the id stays null.
        newRecord._id = id;
        dao.save(newRecord);
    }

    SaveRecordTask(String filePath, TemplateAudioInfo templateAudioInfo) {
        this.filePath = filePath;
        this.templateAudioInfo = templateAudioInfo;
    }

    final String filePath;
    final TemplateAudioInfo templateAudioInfo;
}

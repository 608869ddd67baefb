package com.dordeno.mobile.platform.template.db.dao;

import android.database.Cursor;

import com.dordeno.mobile.platform.template.api.model.RemoteRecord;

import org.greenrobot.greendao.database.Database;

/**
 * The REMOTE_RECORD table of the template DB: which server resource each downloaded file is.
 */
public class RemoteRecordDao {
    private final Database db;

    public RemoteRecordDao(Database db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS REMOTE_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "RES_ID TEXT, FILE_PATH TEXT)");
    }

    /** The record of the file, or null. */
    public RemoteRecord query(String filePath) {
        try (Cursor cursor = db.rawQuery("SELECT _id, RES_ID, FILE_PATH FROM REMOTE_RECORD WHERE FILE_PATH = ?",
                new String[]{String.valueOf(filePath)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RemoteRecord record = new RemoteRecord();
            record._id = cursor.getLong(0);
            record.resId = cursor.getString(1);
            record.filePath = cursor.getString(2);
            return record;
        }
    }

    /** A record with an _id replaces that row; one without is added. */
    public void save(RemoteRecord record) {
        db.execSQL("INSERT OR REPLACE INTO REMOTE_RECORD (_id, RES_ID, FILE_PATH) VALUES (?, ?, ?)",
                new Object[]{record._id, record.resId, record.filePath});
    }
}

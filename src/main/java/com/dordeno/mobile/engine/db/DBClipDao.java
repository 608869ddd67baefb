/*
 * Maps DBClip entities to the Clip table for greenDAO. Column 0 is the autoincrement _id key, and
 * column 1, file_path, holds the entity's url. Bind methods copy an entity into an insert or
 * update statement, read methods build or refill an entity from a cursor row starting at offset,
 * and updateKeyAfterInsert stores the new row id on the entity.
 */
package com.dordeno.mobile.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.xiaoying.sdk.database.model.DBClip;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** The Clip table of the engine database: row id and file_path. */
public class DBClipDao extends AbstractDao<DBClip, Long> {
    public static final String TABLENAME = "Clip";

    /**
     * Each Property's first argument is the column index used by the bind and read code; Url's
     * field is url, but its column is file_path.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "file_path");
    }

    public DBClipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so an existing table is
        // left as it is.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"file_path\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBClip entity) {
        // Clearing first keeps a reused statement from holding the last entity's values. An unset
        // id or url then goes in as NULL, and a NULL _id lets SQLite assign the row id.
        stmt.clearBindings();
        if (entity.get_id() != null) {
            stmt.bindLong(1, entity.get_id());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(2, entity.getUrl());
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBClip entity) {
        stmt.clearBindings();
        if (entity.get_id() != null) {
            stmt.bindLong(1, entity.get_id());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(2, entity.getUrl());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DBClip readEntity(Cursor cursor, int offset) {
        // A NULL file_path column gives a null url.
        return new DBClip(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, DBClip entity, int offset) {
        entity.set_id(readKey(cursor, offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBClip entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBClip entity) {
        return entity == null ? null : entity.get_id();
    }

    @Override
    public boolean hasKey(DBClip entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

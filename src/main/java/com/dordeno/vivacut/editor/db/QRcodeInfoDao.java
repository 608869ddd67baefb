/*
 * Maps QRcodeInfo entities to the QRCODE_INFO table for greenDAO. Properties, createTable, the two
 * bindValues overloads and the two readEntity forms all keep one column layout: _id, then the
 * nullable url, json and type strings, then a NOT NULL createTime. A property's ordinal is its
 * cursor offset and one less than its bind slot, so createTime is ordinal 4, slot 5, offset plus
 * 4.
 */
package com.dordeno.vivacut.editor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;

/**
 * DAO for table "QRCODE_INFO", in the form greenDAO generates.
 */
public class QRcodeInfoDao extends AbstractDao<QRcodeInfo, Long> {

    public static final String TABLENAME = "QRCODE_INFO";

    /**
     * Properties of entity QRcodeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
    }

    public QRcodeInfoDao(DaoConfig config) {
        super(config);
    }

    public QRcodeInfoDao(DaoConfig config, EditorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL _id gets a row id
        // from SQLite, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"QRCODE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"URL\" TEXT ," + // 1: url
                "\"JSON\" TEXT ," + // 2: json
                "\"TYPE\" TEXT ," + // 3: type
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 4: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QRCODE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QRcodeInfo entity) {
        // Cleared bindings are NULL, so skipping a null url, json or type stores NULL in that
        // column, not a value left from the statement's last use.
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
        String json = entity.json;
        if (json != null) {
            stmt.bindString(3, json);
        }
        String type = entity.type;
        if (type != null) {
            stmt.bindString(4, type);
        }
        // createTime is a primitive long with a NOT NULL column, so it is bound without a null
        // check. An unset field stores 0.
        stmt.bindLong(5, entity.createTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QRcodeInfo entity) {
        // Mirrors the DatabaseStatement overload for the Android SQLiteStatement type. Keep both
        // in step with the column order.
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
        String json = entity.json;
        if (json != null) {
            stmt.bindString(3, json);
        }
        String type = entity.type;
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.createTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first, so a missing key comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QRcodeInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset plus 4. With offset 0, json is column
        // 2.
        QRcodeInfo entity = new QRcodeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // json
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.getLong(offset + 4) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QRcodeInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor form.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.json = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.type = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.createTime = cursor.getLong(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(QRcodeInfo entity, long rowId) {
        // The row id becomes the entity's key, so hasKey turns true and updates can find the row.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(QRcodeInfo entity) {
        // A null entity yields a null key. hasKey below has no such check and needs a non-null
        // entity.
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QRcodeInfo entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

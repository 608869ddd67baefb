/*
 * Maps QECollect objects to rows of the "TemplateCollect" table for greenDAO. Column order is
 * shared by Properties, createTable, both bindValues methods and both readEntity methods: SQL
 * binding uses index ordinal+1 and cursor reads use offset+ordinal. _id is the primary key; after
 * an insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.dordeno.mobile.templatex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.mobile.platform.template.db.entity.QECollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TemplateCollect".
 */
public class QECollectDao extends AbstractDao<QECollect, Long> {

    /**
     * The table name in the createTable and dropTable SQL must match this constant.
     */
    public static final String TABLENAME = "TemplateCollect";

    /**
     * Properties of entity QECollect
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Category = new Property(1, String.class, "category", false, "category");
        public final static Property GroupCode = new Property(2, String.class, "groupCode", false, "groupCode");
        public final static Property TemplateCode = new Property(3, String.class, "templateCode", false, "templateCode");
        /**
         * Stored as an INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property Collected = new Property(4, boolean.class, "collected", false, "collected");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "updateTime");
    }

    public QECollectDao(DaoConfig config, TemplateDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, running this on a database that already has the table does nothing
     * instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TemplateCollect\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: _id
                "\"category\" TEXT," + // 1: category
                "\"groupCode\" TEXT," + // 2: groupCode
                "\"templateCode\" TEXT," + // 3: templateCode
                "\"collected\" INTEGER NOT NULL," + // 4: collected
                "\"updateTime\" INTEGER NOT NULL);"); // 5: updateTime
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TemplateCollect\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QECollect entity) {
        // The statement may be reused, so clearing first keeps a null field from inheriting the
        // previous entity's value; unbound slots go in as NULL.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null id stays unbound, so AUTOINCREMENT assigns the row id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }

        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(4, templateCode);
        }
        // true is bound as 1 and false as 0; readEntity treats any nonzero value as true.
        stmt.bindLong(5, entity.isCollected() ? 1L : 0L);
        stmt.bindLong(6, entity.getUpdateTime());
    }

    /**
     * Same binding for greenDAO's Database wrapper; change both overloads together or the two
     * paths write different columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QECollect entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }

        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(4, templateCode);
        }
        stmt.bindLong(5, entity.isCollected() ? 1L : 0L);
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the slice starting at offset; a NULL reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QECollect readEntity(Cursor cursor, int offset) {
        // Offset shifts every column, so with offset 6 the _id is read from cursor column 6 and
        // updateTime from column 11.
        return new QECollect( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // templateCode
                cursor.getShort(offset + 4) != 0, // collected
                cursor.getLong(offset + 5) // updateTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, QECollect entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same null handling as
        // the constructor path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemplateCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCollected(cursor.getShort(offset + 4) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(QECollect entity, long rowId) {
        // The SQLite row id becomes the entity's _id, so later updates and deletes find the row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QECollect entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(QECollect entity) {
        // True once an id has been set or written back after insert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this table, not only insert them.
        return true;
    }
}

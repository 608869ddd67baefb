/*
 * Maps TemplateLockInfo entities to a six-column SQLite table. Property ordinals, the column order
 * in CREATE TABLE, the statement bind slots and the cursor offsets all follow the same order 0 to
 * 5, so adding or moving a field means changing every one of them together. On insert, bindValues
 * fills a statement and updateKeyAfterInsert writes the new row id back into the entity. The
 * readEntity overloads either build a new entity from a cursor row or refill an existing one,
 * starting at a given column offset.
 */
package com.dordeno.mobile.templatex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.mobile.platform.template.db.entity.TemplateLockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TemplateLockInfo".
 */
public class TemplateLockInfoDao extends AbstractDao<TemplateLockInfo, Long> {

    /**
     * Also repeated literally inside the CREATE and DROP statements below, so renaming the table
     * means editing those strings too.
     */
    public static final String TABLENAME = "TemplateLockInfo";

    /**
     * Properties of entity TemplateLockInfo.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by the bind and read code; true marks _id
         * as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property TemplateCode = new Property(1, String.class, "templateCode", false, "templateCode");
        public final static Property GroupCode = new Property(2, String.class, "groupCode", false, "groupCode");
        public final static Property LockCode = new Property(3, String.class, "lockCode", false, "lockCode");
        /**
         * A primitive long backed by a NOT NULL column, so it is bound and read without any null
         * check, unlike the other fields.
         */
        public final static Property GroupLockCode = new Property(4, long.class, "groupLockCode", false, "groupLockCode");
        public final static Property Model = new Property(5, String.class, "model", false, "model");
    }


    public TemplateLockInfoDao(DaoConfig config, TemplateDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true produces CREATE TABLE IF NOT EXISTS "TemplateLockInfo" (...), which
        // does nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TemplateLockInfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"templateCode\" TEXT," + // 1: templateCode
                "\"groupCode\" TEXT," + // 2: groupCode
                "\"lockCode\" TEXT," + // 3: lockCode
                "\"groupLockCode\" INTEGER NOT NULL ," + // 4: groupLockCode
                "\"model\" TEXT);"); // 5: model
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TemplateLockInfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateLockInfo entity) {
        // Clearing first matters because a null field skips its bind; without this, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            // Bind slots are 1-based, so property ordinal n goes to slot n+1; a null id leaves
            // slot 1 NULL so AUTOINCREMENT assigns the key.
            stmt.bindLong(1, id);
        }

        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(2, templateCode);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }

        String lockCode = entity.getLockCode();
        if (lockCode != null) {
            stmt.bindString(4, lockCode);
        }
        // Always bound; a groupLockCode left unset in the entity is stored as its default value of
        // 0.
        stmt.bindLong(5, entity.getGroupLockCode());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateLockInfo entity) {
        // Same binding as the SQLiteStatement overload, but through greenDAO's Database wrapper;
        // the two must stay identical.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(2, templateCode);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }

        String lockCode = entity.getLockCode();
        if (lockCode != null) {
            stmt.bindString(4, lockCode);
        }
        stmt.bindLong(5, entity.getGroupLockCode());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 3, _id is
        // read from column 3 and model from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemplateLockInfo readEntity(Cursor cursor, int offset) {
        // Arguments must follow the entity constructor's parameter order: id, templateCode,
        // groupCode, lockCode, groupLockCode, model. NULL text columns become null fields.
        TemplateLockInfo entity = new TemplateLockInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // templateCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lockCode
                cursor.getLong(offset + 4), // groupLockCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // model
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateLockInfo entity, int offset) {
        // Overwrites every field of the given entity in place, including its id, from the row at
        // the given offset.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLockCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupLockCode(cursor.getLong(offset + 4));
        entity.setModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(TemplateLockInfo entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, SQLite's row id is the _id itself; for example, an
        // insert returning 7 leaves the entity with _id 7.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateLockInfo entity) {
        // A null entity yields a null key instead of throwing; hasKey below has no such guard.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateLockInfo entity) {
        // True as soon as _id is non-null, whether it was set by an insert, a read or the caller.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO.
        return true;
    }

}

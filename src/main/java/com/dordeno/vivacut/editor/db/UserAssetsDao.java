/*
 * Maps UserAssets entities to the USER_ASSETS table for greenDAO. Properties, createTable, both
 * bindValues overloads and both readEntity forms share one column order: _id, the nullable
 * identifier and parentIdentifier strings, then userId, createTime and type as NOT NULL integers.
 * Binding uses ordinal plus one as the slot and reading uses offset plus ordinal. The insert path
 * fills _id back through updateKeyAfterInsert.
 */
package com.dordeno.vivacut.editor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dordeno.vivacut.editor.userasset.UserAssets;

/**
 * DAO for table "USER_ASSETS", in the form greenDAO generates.
 */
public class UserAssetsDao extends AbstractDao<UserAssets, Long> {

    public static final String TABLENAME = "USER_ASSETS";

    /**
     * Properties of entity UserAssets.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a Long so a new entity can have no key. The other properties keep the Java types
         * of the entity fields: type is an int, and userId and createTime are longs.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property ParentIdentifier = new Property(2, String.class, "parentIdentifier", false, "PARENT_IDENTIFIER");
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    }

    public UserAssetsDao(DaoConfig config) {
        super(config);
    }

    public UserAssetsDao(DaoConfig config, EditorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are created in ordinal order. A new column added here also needs a Property, a
        // bind slot and a cursor read at the matching position.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ASSETS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"IDENTIFIER\" TEXT ," + // 1: identifier
                "\"PARENT_IDENTIFIER\" TEXT ," + // 2: parentIdentifier
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"TYPE\" INTEGER NOT NULL);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error. With false, DROP TABLE fails when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ASSETS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAssets entity) {
        // Clearing first makes a skipped null identifier or parentIdentifier, or a null _id, bind
        // as NULL. A null _id then gets a fresh key from AUTOINCREMENT.
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String identifier = entity.identifier;
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        String parentIdentifier = entity.parentIdentifier;
        if (parentIdentifier != null) {
            stmt.bindString(3, parentIdentifier);
        }
        // Slots 4 to 6 hold the three NOT NULL numbers. type, an int, widens to long for bindLong.
        stmt.bindLong(4, entity.userId);
        stmt.bindLong(5, entity.createTime);
        stmt.bindLong(6, entity.type);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAssets entity) {
        // Same binding as the overload above, for the Android SQLiteStatement type. The two must
        // stay identical.
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String identifier = entity.identifier;
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        String parentIdentifier = entity.parentIdentifier;
        if (parentIdentifier != null) {
            stmt.bindString(3, parentIdentifier);
        }
        stmt.bindLong(4, entity.userId);
        stmt.bindLong(5, entity.createTime);
        stmt.bindLong(6, entity.type);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAssets readEntity(Cursor cursor, int offset) {
        // With offset 0, userId is column 3 and type is column 5. The constructor's parameter
        // order has to match this column order.
        UserAssets entity = new UserAssets( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentIdentifier
            cursor.getLong(offset + 3), // userId
            cursor.getLong(offset + 4), // createTime
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAssets entity, int offset) {
        // Refills an existing UserAssets in place, using the same offsets as the constructor form
        // above.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.identifier = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.parentIdentifier = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.userId = cursor.getLong(offset + 3);
        entity.createTime = cursor.getLong(offset + 4);
        entity.type = cursor.getInt(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserAssets entity, long rowId) {
        // Sets _id to the new row id, so the entity can be updated or deleted by key afterwards.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UserAssets entity) {
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAssets entity) {
        // True once _id is set, whether by a caller or by updateKeyAfterInsert. False for an
        // entity whose _id is null.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update stored UserAssets rows, matched by the key that getKey returns.
        return true;
    }

}

/*
 * Maps Color entities to the COLOR table for greenDAO. createTable and dropTable manage the
 * schema, and the two bindValues overloads write an entity into an insert or update statement. The
 * two readEntity forms and readKey turn a cursor row back into fields. All of them share one
 * column order, so a property's ordinal is its cursor offset and one less than its bind slot.
 */
package com.dordeno.vivacut.editor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dordeno.vivacut.editor.colors.Color;

/**
 * DAO for table "COLOR", in the form greenDAO generates.
 */
public class ColorDao extends AbstractDao<Color, Long> {

    public static final String TABLENAME = "COLOR";

    /**
     * Properties of entity Color.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must follow the column order in createTable. Id is the only primary key,
         * and its Long type lets a new entity carry no id yet.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Duid = new Property(1, long.class, "duid", false, "DUID");
        public final static Property Color = new Property(2, int.class, "color", false, "COLOR");
        public final static Property Flag = new Property(3, int.class, "flag", false, "FLAG");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
    }

    public ColorDao(DaoConfig config) {
        super(config);
    }

    public ColorDao(DaoConfig config, EditorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "COLOR", so calling
        // it again on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DUID\" INTEGER NOT NULL ," + // 1: duid
                "\"COLOR\" INTEGER NOT NULL ," + // 2: color
                "\"FLAG\" INTEGER NOT NULL ," + // 3: flag
                "\"STATE\" INTEGER NOT NULL);"); // 4: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Color entity) {
        // Clearing first leaves any slot not bound below as NULL, not as a value left over from
        // the previous entity on a reused statement. A null _id therefore stays NULL, and SQLite
        // assigns the next key through AUTOINCREMENT.
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameters start at 1, so each bind slot is the ordinal plus one: color, ordinal
        // 2, goes to slot 3. The int fields widen to long here.
        stmt.bindLong(2, entity.duid);
        stmt.bindLong(3, entity.color);
        stmt.bindLong(4, entity.flag);
        stmt.bindLong(5, entity.state);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Color entity) {
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.duid);
        stmt.bindLong(3, entity.color);
        stmt.bindLong(4, entity.flag);
        stmt.bindLong(5, entity.state);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Color readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway into the row, and each field is read
        // at offset plus its ordinal. With offset 3, for example, state is read from column 7.
        Color entity = new Color( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // duid
            cursor.getInt(offset + 2), // color
            cursor.getInt(offset + 3), // flag
            cursor.getInt(offset + 4) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Color entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.duid = cursor.getLong(offset + 1);
        entity.color = cursor.getInt(offset + 2);
        entity.flag = cursor.getInt(offset + 3);
        entity.state = cursor.getInt(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(Color entity, long rowId) {
        // The new row id is written back into the entity after an insert, so a later hasKey call
        // returns true for it.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Color entity) {
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Color entity) {
        // This is false only while _id is null, which is the case before a row id has been set or
        // written back.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

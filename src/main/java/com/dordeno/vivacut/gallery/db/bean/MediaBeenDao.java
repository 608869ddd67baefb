/*
 * Maps MediaBeen objects to rows of MEDIA_BEEN and back for greenDAO. createTable and dropTable
 * manage the schema. On writes, bindValues fills seven columns in Properties order; on reads,
 * readEntity rebuilds the bean from the cursor, starting at an offset and using the same order.
 * The file path is the primary key, so updateKeyAfterInsert, getKey and hasKey all return or test
 * it. Column order in Properties, createTable, bindValues and readEntity has to stay in step.
 */
package com.dordeno.vivacut.gallery.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.vivacut.gallery.model.GRange;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of MediaBeen to the MEDIA_BEEN table, keyed by the file path. The range is kept
 * as two columns, null when the row has none.
 */
public class MediaBeenDao extends AbstractDao<MediaBeen, String> {

    public static final String TABLENAME = "MEDIA_BEEN";

    public static class Properties {
        /**
         * The first number of each Property is its column index, counted from the key column. true
         * marks the primary key.
         */
        public final static Property FilePath = new Property(0, String.class, "filePath", true, "FILE_PATH");
        public final static Property RawFilepath = new Property(1, String.class, "rawFilepath", false, "RAW_FILEPATH");
        public final static Property IsVideo = new Property(2, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property Duration = new Property(3, int.class, "duration", false, "DURATION");
        public final static Property Rotation = new Property(4, int.class, "rotation", false, "ROTATION");
        /**
         * Integer rather than int because these two columns may be NULL, which is how a missing
         * range is stored.
         */
        public final static Property RangePosition = new Property(5, Integer.class, "rangePosition", false, "RANGE_POSITION");
        public final static Property RangeLength = new Property(6, Integer.class, "rangeLength", false, "RANGE_LENGTH");
    }

    public MediaBeenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table.
        // DaoMaster.OpenHelper passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL ," +
                "\"RAW_FILEPATH\" TEXT," +
                "\"IS_VIDEO\" INTEGER NOT NULL ," +
                "\"DURATION\" INTEGER NOT NULL ," +
                "\"ROTATION\" INTEGER NOT NULL ," +
                "\"RANGE_POSITION\" INTEGER," +
                "\"RANGE_LENGTH\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaBeen entity) {
        // Bindings are cleared first because a null field skips its bind. Without the clear, that
        // slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        if (entity.filePath != null) {
            stmt.bindString(1, entity.filePath);
        }
        if (entity.rawFilepath != null) {
            stmt.bindString(2, entity.rawFilepath);
        }
        // The boolean is stored as 1 or 0; readEntity treats any non-zero value as true.
        stmt.bindLong(3, entity.isVideo ? 1L : 0L);
        stmt.bindLong(4, entity.duration);
        stmt.bindLong(5, entity.rotation);
        // Both range columns are written from the range, or both stay NULL.
        if (entity.rangeInFile != null) {
            stmt.bindLong(6, entity.rangeInFile.getmPosition());
            stmt.bindLong(7, entity.rangeInFile.getmTimeLength());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaBeen entity) {
        stmt.clearBindings();
        if (entity.filePath != null) {
            stmt.bindString(1, entity.filePath);
        }
        if (entity.rawFilepath != null) {
            stmt.bindString(2, entity.rawFilepath);
        }
        stmt.bindLong(3, entity.isVideo ? 1L : 0L);
        stmt.bindLong(4, entity.duration);
        stmt.bindLong(5, entity.rotation);
        if (entity.rangeInFile != null) {
            stmt.bindLong(6, entity.rangeInFile.getmPosition());
            stmt.bindLong(7, entity.rangeInFile.getmTimeLength());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset points at FILE_PATH, the key column.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public MediaBeen readEntity(Cursor cursor, int offset) {
        MediaBeen entity = new MediaBeen();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaBeen entity, int offset) {
        entity.filePath = cursor.isNull(offset) ? null : cursor.getString(offset);
        entity.rawFilepath = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.isVideo = cursor.getShort(offset + 2) != 0;
        entity.duration = cursor.getInt(offset + 3);
        entity.rotation = cursor.getInt(offset + 4);
        // If either range column is NULL there is no range. For example, position 500 with a NULL
        // length reads back as null rather than as a range of length 0.
        entity.rangeInFile = cursor.isNull(offset + 5) || cursor.isNull(offset + 6) ? null
                : new GRange(cursor.getInt(offset + 5), cursor.getInt(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(MediaBeen entity, long rowId) {
        // The key is the text path, not SQLite's rowid, so the rowid is ignored.
        return entity.filePath;
    }

    @Override
    public String getKey(MediaBeen entity) {
        return entity == null ? null : entity.filePath;
    }

    @Override
    public boolean hasKey(MediaBeen entity) {
        // A bean without a path has no key.
        return entity.filePath != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place by their key.
        return true;
    }
}

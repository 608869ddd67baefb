/*
 * Maps DBTemplateAudioInfo entities to the DBTEMPLATE_AUDIO_INFO table for greenDAO. createTable
 * and dropTable manage the schema. Both bindValues overloads write the 18 fields into statement
 * slots 1 to 18, and both readEntity forms read them back from cursor columns offset to offset
 * plus 17. The ten string fields are nullable TEXT columns and the numeric and boolean fields are
 * NOT NULL. Adding or moving a field therefore means changing Properties, createTable, both
 * binders and both readers together.
 */
package com.dordeno.vivacut.editor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

/**
 * DAO for table "DBTEMPLATE_AUDIO_INFO", in the form greenDAO generates.
 */
public class DBTemplateAudioInfoDao extends AbstractDao<DBTemplateAudioInfo, Long> {

    public static final String TABLENAME = "DBTEMPLATE_AUDIO_INFO";

    /**
     * Properties of entity DBTemplateAudioInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n here is cursor offset n and bind slot n plus one. IsDownloaded, ordinal 17, is
         * bound at slot 18 and read at offset plus 17.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Index = new Property(1, String.class, "index", false, "INDEX");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property Album = new Property(4, String.class, "album", false, "ALBUM");
        public final static Property AudioUrl = new Property(5, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property MusicFilePath = new Property(6, String.class, "musicFilePath", false, "MUSIC_FILE_PATH");
        public final static Property CoverUrl = new Property(7, String.class, "coverUrl", false, "COVER_URL");
        public final static Property TimeStr = new Property(8, String.class, "timeStr", false, "TIME_STR");
        public final static Property CategoryId = new Property(9, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(10, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property Duration = new Property(11, int.class, "duration", false, "DURATION");
        public final static Property MusicType = new Property(12, int.class, "musicType", false, "MUSIC_TYPE");
        public final static Property Order = new Property(13, long.class, "order", false, "ORDER");
        public final static Property NewFlag = new Property(14, int.class, "newFlag", false, "NEW_FLAG");
        public final static Property CategoryOrder = new Property(15, int.class, "categoryOrder", false, "CATEGORY_ORDER");
        public final static Property CreateTime = new Property(16, long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsDownloaded = new Property(17, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
    }

    public DBTemplateAudioInfoDao(DaoConfig config) {
        super(config);
    }

    public DBTemplateAudioInfoDao(DaoConfig config, EditorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INDEX and ORDER are SQL keywords, and the statement only parses because every column
        // name is double-quoted.
        db.execSQL("CREATE TABLE " + constraint + "\"DBTEMPLATE_AUDIO_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"INDEX\" TEXT ," + // 1: index
                "\"NAME\" TEXT ," + // 2: name
                "\"AUTHOR\" TEXT ," + // 3: author
                "\"ALBUM\" TEXT ," + // 4: album
                "\"AUDIO_URL\" TEXT ," + // 5: audioUrl
                "\"MUSIC_FILE_PATH\" TEXT ," + // 6: musicFilePath
                "\"COVER_URL\" TEXT ," + // 7: coverUrl
                "\"TIME_STR\" TEXT ," + // 8: timeStr
                "\"CATEGORY_ID\" TEXT ," + // 9: categoryId
                "\"CATEGORY_NAME\" TEXT ," + // 10: categoryName
                "\"DURATION\" INTEGER NOT NULL ," + // 11: duration
                "\"MUSIC_TYPE\" INTEGER NOT NULL ," + // 12: musicType
                "\"ORDER\" INTEGER NOT NULL ," + // 13: order
                "\"NEW_FLAG\" INTEGER NOT NULL ," + // 14: newFlag
                "\"CATEGORY_ORDER\" INTEGER NOT NULL ," + // 15: categoryOrder
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 16: createTime
                "\"IS_DOWNLOADED\" INTEGER NOT NULL);"); // 17: isDownloaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBTEMPLATE_AUDIO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBTemplateAudioInfo entity) {
        // Clearing the bindings first means a null string field, which is skipped below, goes in
        // as NULL, not as a value an earlier entity left in that slot.
        stmt.clearBindings();
        Long id = entity._id;
        // A null _id leaves slot 1 NULL, so the AUTOINCREMENT key column gets a fresh row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each string field is read into a local once and bound only when non-null. A null is left
        // to the cleared binding.
        String index = entity.index;
        if (index != null) {
            stmt.bindString(2, index);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String author = entity.author;
        if (author != null) {
            stmt.bindString(4, author);
        }
        String album = entity.album;
        if (album != null) {
            stmt.bindString(5, album);
        }
        String audioUrl = entity.audioUrl;
        if (audioUrl != null) {
            stmt.bindString(6, audioUrl);
        }
        String musicFilePath = entity.musicFilePath;
        if (musicFilePath != null) {
            stmt.bindString(7, musicFilePath);
        }
        String coverUrl = entity.coverUrl;
        if (coverUrl != null) {
            stmt.bindString(8, coverUrl);
        }
        String timeStr = entity.timeStr;
        if (timeStr != null) {
            stmt.bindString(9, timeStr);
        }
        String categoryId = entity.categoryId;
        if (categoryId != null) {
            stmt.bindString(10, categoryId);
        }
        String categoryName = entity.categoryName;
        if (categoryName != null) {
            stmt.bindString(11, categoryName);
        }
        // The int and long fields are bound without checks, matching their NOT NULL columns. The
        // int fields widen to long for bindLong.
        stmt.bindLong(12, entity.duration);
        stmt.bindLong(13, entity.musicType);
        stmt.bindLong(14, entity.order);
        stmt.bindLong(15, entity.newFlag);
        stmt.bindLong(16, entity.categoryOrder);
        stmt.bindLong(17, entity.createTime);
        // SQLite has no boolean type, so the flag is stored as 1 or 0 in an INTEGER column.
        // readEntity turns it back with a non-zero test.
        stmt.bindLong(18, entity.isDownloaded ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBTemplateAudioInfo entity) {
        // Same bindings as the DatabaseStatement overload above, for the Android SQLiteStatement
        // type. The two must be changed together, or writes through one path would store fields
        // differently from the other.
        stmt.clearBindings();
        Long id = entity._id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String index = entity.index;
        if (index != null) {
            stmt.bindString(2, index);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        String author = entity.author;
        if (author != null) {
            stmt.bindString(4, author);
        }
        String album = entity.album;
        if (album != null) {
            stmt.bindString(5, album);
        }
        String audioUrl = entity.audioUrl;
        if (audioUrl != null) {
            stmt.bindString(6, audioUrl);
        }
        String musicFilePath = entity.musicFilePath;
        if (musicFilePath != null) {
            stmt.bindString(7, musicFilePath);
        }
        String coverUrl = entity.coverUrl;
        if (coverUrl != null) {
            stmt.bindString(8, coverUrl);
        }
        String timeStr = entity.timeStr;
        if (timeStr != null) {
            stmt.bindString(9, timeStr);
        }
        String categoryId = entity.categoryId;
        if (categoryId != null) {
            stmt.bindString(10, categoryId);
        }
        String categoryName = entity.categoryName;
        if (categoryName != null) {
            stmt.bindString(11, categoryName);
        }
        // Slots 12 to 18 are the NOT NULL numeric columns, bound in the same order as in the first
        // overload.
        stmt.bindLong(12, entity.duration);
        stmt.bindLong(13, entity.musicType);
        stmt.bindLong(14, entity.order);
        stmt.bindLong(15, entity.newFlag);
        stmt.bindLong(16, entity.categoryOrder);
        stmt.bindLong(17, entity.createTime);
        stmt.bindLong(18, entity.isDownloaded ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. isNull is checked first, since getLong
        // cannot itself report a NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBTemplateAudioInfo readEntity(Cursor cursor, int offset) {
        // Arguments go to the DBTemplateAudioInfo constructor in column order, so that
        // constructor's parameter order must match the Properties ordinals. String columns are
        // null-checked, while numeric ones are read directly because createTable declares them NOT
        // NULL.
        DBTemplateAudioInfo entity = new DBTemplateAudioInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // index
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // audioUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // musicFilePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // timeStr
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // categoryId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // categoryName
            cursor.getInt(offset + 11), // duration
            cursor.getInt(offset + 12), // musicType
            cursor.getLong(offset + 13), // order
            cursor.getInt(offset + 14), // newFlag
            cursor.getInt(offset + 15), // categoryOrder
            cursor.getLong(offset + 16), // createTime
            cursor.getShort(offset + 17) != 0 // isDownloaded
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBTemplateAudioInfo entity, int offset) {
        // This form refills an existing instance in place rather than making a new one, so a
        // caller holding a reference sees the stored values. It must read the same offsets as the
        // constructor form above.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.index = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.author = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.album = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.audioUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.musicFilePath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.coverUrl = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.timeStr = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.categoryId = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.categoryName = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.duration = cursor.getInt(offset + 11);
        entity.musicType = cursor.getInt(offset + 12);
        entity.order = cursor.getLong(offset + 13);
        entity.newFlag = cursor.getInt(offset + 14);
        entity.categoryOrder = cursor.getInt(offset + 15);
        entity.createTime = cursor.getLong(offset + 16);
        // A stored 1 gives true and 0 gives false. Any other non-zero value also reads as true.
        entity.isDownloaded = cursor.getShort(offset + 17) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(DBTemplateAudioInfo entity, long rowId) {
        // Copies the row id from the insert into _id, so the same object can then be updated or
        // deleted by key.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBTemplateAudioInfo entity) {
        // A null entity yields a null key. hasKey below has no such check and needs a non-null
        // entity.
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBTemplateAudioInfo entity) {
        // False while _id is null, that is, before a row id has been set or written back.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity, using the key from getKey to
        // pick the row.
        return true;
    }

}

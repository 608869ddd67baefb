/*
 * Maps ProjectPreSetting objects to rows of the ProjectPreSetting table for greenDAO. Column
 * position is the shared contract: the Properties ordinals, the CREATE TABLE order, the 1-based
 * bind slots and the cursor offsets all follow id, project id, fps, resolution, width and height.
 * Changing the order in one place means changing it in all four. The id is the key; AUTOINCREMENT
 * fills it on insert, and it is written back to the entity afterwards.
 */
package com.dordeno.mobile.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.xiaoying.sdk.editor.model.ProjectPreSetting;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PreSettingDBObjectDao extends AbstractDao<ProjectPreSetting, Long> {

    public static final String TABLENAME = "ProjectPreSetting";

    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ProjectId = new Property(1, Long.class, "projectId", false, "prj_id");
        public final static Property Fps = new Property(2, int.class, "fps", false, "fps");
        public final static Property Resolution = new Property(3, int.class, "resolution", false, "resolution");
        public final static Property Width = new Property(4, int.class, "w", false, "orign_w");
        public final static Property Height = new Property(5, int.class, "h", false, "orign_h");
    }


    public PreSettingDBObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // prj_id is UNIQUE but nullable, so a second row with the same project id fails the
        // insert, while SQLite allows any number of rows whose project id is null.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"prj_id\" INTEGER UNIQUE ," + // 1: projectId
                "\"fps\" INTEGER NOT NULL ," + // 2: fps
                "\"resolution\" INTEGER NOT NULL ," + // 3: resolution
                "\"orign_w\" INTEGER NOT NULL ," + // 4: w
                "\"orign_h\" INTEGER NOT NULL );"); // 5: h
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProjectPreSetting entity) {
        // Bindings are cleared first because the nullable id and project id are skipped when null;
        // without this, a reused statement would keep the previous entity's values in those slots.
        // For example, an entity with a null id, project id 7, fps 30 and size 1920x1080 binds
        // slots 2 to 6 and leaves slot 1 NULL, so SQLite assigns the next row id.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(2, projectId);
        }
        stmt.bindLong(3, entity.getFps());
        stmt.bindLong(4, entity.getResolution());
        stmt.bindLong(5, entity.getW());
        stmt.bindLong(6, entity.getH());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjectPreSetting entity) {
        // Same mapping as the SQLiteStatement overload, used when greenDAO runs on its own
        // Database statement; the two must be kept identical.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindLong(2, projectId);
        }
        stmt.bindLong(3, entity.getFps());
        stmt.bindLong(4, entity.getResolution());
        stmt.bindLong(5, entity.getW());
        stmt.bindLong(6, entity.getH());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ProjectPreSetting readEntity(Cursor cursor, int offset) {
        // The two nullable long columns are tested with isNull before reading, while the four int
        // columns are declared NOT NULL and read directly.
        ProjectPreSetting entity = new ProjectPreSetting( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // projectId
                cursor.getInt(offset + 2), // fps
                cursor.getInt(offset + 3), // resolution
                cursor.getInt(offset + 4), // w
                cursor.getInt(offset + 5) // h
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ProjectPreSetting entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFps(cursor.getInt(offset + 2));
        entity.setResolution(cursor.getInt(offset + 3));
        entity.setW(cursor.getInt(offset + 4));
        entity.setH(cursor.getInt(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ProjectPreSetting entity, long rowId) {
        // Continuing the bind example, if SQLite assigns row id 12, the entity's id becomes 12 and
        // 12 is returned as its key.
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ProjectPreSetting entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ProjectPreSetting entity) {
        // An entity without an id counts as keyless, which is the state of a new object before its
        // first insert.
        return entity.get_id() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

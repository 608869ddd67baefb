/*
 * Maps QETemplatePackage objects to and from the "TemplatePackage" SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, the two bindValues methods fill a
 * statement's twelve parameters from an entity, and the two readEntity methods rebuild an entity
 * from a cursor row. All of them share one column order: the Properties ordinals, the CREATE TABLE
 * column list, the 1-based bind indexes and the cursor offsets must stay in step, so a new column
 * has to go in at the same position in each place. The _id column is the key, and
 * updateKeyAfterInsert writes the row id SQLite returns back into the entity.
 */
package com.dordeno.mobile.templatex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TemplatePackage".
 */
public class QETemplatePackageDao extends AbstractDao<QETemplatePackage, Long> {

    /**
     * The same table name is also written out literally in createTable and dropTable, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "TemplatePackage";

    /**
     * Properties of entity QETemplatePackage
     */
    public static class Properties {
        /**
         * The ordinal is the column's position: ordinal n is bind index n + 1 and cursor offset +
         * n. For example, OrderNo (ordinal 7) is bound at index 8 and read at offset + 7. Only Id
         * passes true, which marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property GroupCode = new Property(1, String.class, "groupCode", false, "groupCode");
        public final static Property Model = new Property(2, String.class, "model", false, "model");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Intro = new Property(4, String.class, "intro", false, "intro");
        public final static Property Icon = new Property(5, String.class, "icon", false, "icon");
        public final static Property Banner = new Property(6, String.class, "banner", false, "banner");
        /**
         * OrderNo and FlagForGroup are primitive ints, so their columns are NOT NULL and they are
         * always bound and read without a null check. Every other property is nullable.
         */
        public final static Property OrderNo = new Property(7, int.class, "orderNo", false, "orderNo");
        public final static Property FlagForGroup = new Property(8, int.class, "flagForGroup", false, "flagForGroup");
        public final static Property Lang = new Property(9, String.class, "lang", false, "lang");
        public final static Property CountryCode = new Property(10, String.class, "countryCode", false, "countryCode");
        public final static Property Extend = new Property(11, String.class, "extend", false, "extend");
    }

    public QETemplatePackageDao(DaoConfig config, TemplateDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the call does nothing on a database that already has the table; with
     * false, a second call fails because SQLite refuses to create an existing table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TemplatePackage\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: _id
                "\"groupCode\" TEXT," + // 1: groupCode
                "\"model\" TEXT," + // 2: model
                "\"title\" TEXT," + // 3: title
                "\"intro\" TEXT," + // 4: intro
                "\"icon\" TEXT," + // 5: icon
                "\"banner\" TEXT," + // 6: banner
                "\"orderNo\" INTEGER NOT NULL," + // 7: orderNo
                "\"flagForGroup\" INTEGER NOT NULL," + // 8: flagForGroup
                "\"lang\" TEXT," + // 9: lang
                "\"countryCode\" TEXT," + // 10: countryCode
                "\"extend\" TEXT);"); // 11: extend
    }

    /**
     * With ifExists false, dropping a table that is not there makes SQLite raise an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TemplatePackage\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QETemplatePackage entity) {
        // The statement is reused across entities, and a null field skips its bind. Clearing first
        // therefore makes sure a skipped slot is NULL and not a value left over from the previous
        // entity.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // An unsaved entity has a null _id, so slot 1 stays NULL and the INTEGER PRIMARY KEY
        // AUTOINCREMENT column gets a new id from SQLite.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(2, groupCode);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, model);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(5, intro);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(7, banner);
        }
        // These two are bound unconditionally because their columns are NOT NULL; the int is
        // widened to the long that bindLong takes.
        stmt.bindLong(8, entity.getOrderNo());
        stmt.bindLong(9, entity.getFlagForGroup());

        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(10, lang);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(11, countryCode);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
    }

    /**
     * This is the same binding for greenDAO's Database wrapper statement, so any change to the
     * column binds has to be made in both overloads.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QETemplatePackage entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(2, groupCode);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, model);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(5, intro);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(7, banner);
        }
        stmt.bindLong(8, entity.getOrderNo());
        stmt.bindLong(9, entity.getFlagForGroup());

        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(10, lang);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(11, countryCode);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the first column of the entity is read. The offset lets the entity's columns start
        // later in a cursor that holds more columns than this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QETemplatePackage readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order exactly. Nullable columns become null
        // when the cursor holds NULL; the two NOT NULL int columns are read directly.
        return new QETemplatePackage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // model
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // intro
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // banner
                cursor.getInt(offset + 7), // orderNo
                cursor.getInt(offset + 8), // flagForGroup
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lang
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // countryCode
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // extend
        );
    }

    @Override
    public void readEntity(Cursor cursor, QETemplatePackage entity, int offset) {
        // This fills an existing entity in place, using the same offsets as the constructor form
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntro(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBanner(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrderNo(cursor.getInt(offset + 7));
        entity.setFlagForGroup(cursor.getInt(offset + 8));
        entity.setLang(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountryCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtend(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(QETemplatePackage entity, long rowId) {
        // The row id returned by the insert becomes _id, so later updates or deletes of the same
        // object address the stored row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QETemplatePackage entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(QETemplatePackage entity) {
        // This is false for an entity that has not been inserted yet, since its _id is still null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on rows of this entity and not only inserts and
        // deletes.
        return true;
    }
}

/*
 * Builds the greenDAO master for the gallery database. The constructor registers the MediaBeen DAO
 * at schema version 1, and newSession wraps the registered configs in a DaoSession. OpenHelper
 * creates the MEDIA_BEEN table when a new database file is made; it is abstract, so callers use a
 * subclass of it.
 */
package com.dordeno.vivacut.gallery.db.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens gallery.db at schema version 1 and creates its table.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Both the master and the open helper use this value, so existing files are opened at the same
     * version the DAOs expect.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering here puts MediaBeenDao's config into daoConfigMap, which each DaoSession
        // looks up when it is constructed.
        registerDaoClass(MediaBeenDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default scope is Session, so an entity loaded twice in one session comes back as the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false leaves out IF NOT EXISTS; onCreate runs only on a fresh file, where the table
            // cannot exist yet.
            MediaBeenDao.createTable(db, false);
        }
    }
}

/*
 * Defines the greenDAO schema for four template tables: QETemplatePackage, QECollect,
 * QETemplateInfo and TemplateLockInfo. createAllTables and dropAllTables each delegate to the
 * static table methods of every DAO. The constructor registers the DAO classes so that
 * daoConfigMap holds one config per class, and newSession passes that map to TemplateDaoSession,
 * which expects all four entries.
 */
package com.dordeno.mobile.templatex.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class TemplateDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the master, so a change to any table layout is signalled
     * to SQLite by raising this number.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        QETemplatePackageDao.createTable(db, ifNotExists);
        QECollectDao.createTable(db, ifNotExists);
        QETemplateInfoDao.createTable(db, ifNotExists);
        TemplateLockInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        QETemplatePackageDao.dropTable(db, ifExists);
        QECollectDao.dropTable(db, ifExists);
        QETemplateInfoDao.dropTable(db, ifExists);
        TemplateLockInfoDao.dropTable(db, ifExists);
    }

    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false builds plain CREATE TABLE statements, so an existing table with the
            // same name would make the statement fail; onCreate only runs for a brand-new database
            // file.
            createAllTables(db, false);
        }
    }

    public TemplateDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds an entry to daoConfigMap; TemplateDaoSession looks up these four
        // classes by name and would hit a null config if one were missing here.
        registerDaoClass(QETemplatePackageDao.class);
        registerDaoClass(QECollectDao.class);
        registerDaoClass(QETemplateInfoDao.class);
        registerDaoClass(TemplateLockInfoDao.class);
    }

    public TemplateDaoSession newSession() {
        // Session scope caches loaded entities by key, so two loads of the same id within one
        // session return the same object.
        return new TemplateDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public TemplateDaoSession newSession(IdentityScopeType type) {
        return new TemplateDaoSession(db, type, daoConfigMap);
    }

}

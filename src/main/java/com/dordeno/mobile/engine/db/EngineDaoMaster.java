/*
 * Defines schema version 1 for the four engine tables and creates sessions over one database. The
 * constructor registers each DAO class so that its config lands in daoConfigMap, which every
 * DaoSession later reads. The static helpers create or drop all four tables, and DbOpenHelper
 * creates them when a fresh database is opened.
 */
package com.dordeno.mobile.engine.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class EngineDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created in this DAO order, and dropAllTables removes them in the same order.
        DBClipDao.createTable(db, ifNotExists);
        DBClipRefDao.createTable(db, ifNotExists);
        PreSettingDBObjectDao.createTable(db, ifNotExists);
        QEDBProjectDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DBClipDao.dropTable(db, ifExists);
        DBClipRefDao.dropTable(db, ifExists);
        PreSettingDBObjectDao.dropTable(db, ifExists);
        QEDBProjectDao.dropTable(db, ifExists);
    }

    public static abstract class DbOpenHelper extends DatabaseOpenHelper {
        public DbOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here because an SQLite open helper calls onCreate only when the
            // database is first created, before any table exists.
            createAllTables(db, false);
        }
    }

    public EngineDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBClipDao.class);
        registerDaoClass(DBClipRefDao.class);
        registerDaoClass(PreSettingDBObjectDao.class);
        registerDaoClass(QEDBProjectDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        return newDefaultSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newSessionWithScope(type);
    }

    /**
     * The default session uses the Session identity scope, so within one session a row that is
     * loaded twice yields the same entity object.
     */
    public DaoSession newDefaultSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSessionWithScope(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

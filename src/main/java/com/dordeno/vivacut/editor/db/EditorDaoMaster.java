/*
 * greenDAO master for the editor schema at version 4. It registers four DAO classes so the base
 * class builds a DaoConfig for each one. It opens sessions that share those configs, and it can
 * create or drop all four tables in one call. DevOpenHelper ties the schema version to the open
 * helper and builds every table when the database is first created.
 */
package com.dordeno.vivacut.editor.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class EditorDaoMaster extends AbstractDaoMaster {

    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            // The open helper and the master constructor both pass 4, which keeps them on the same
            // schema version.
            super(context, name, 4);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 4");
            // Passes false as the flag that createAllTables forwards to every DAO.
            EditorDaoMaster.createAllTables(db, false);
        }
    }

    public EditorDaoMaster(Database db) {
        super(db, 4);
        // Every DAO class that EditorDaoSession looks up in daoConfigMap must be registered here,
        // or that session's constructor fails on the missing entry.
        registerDaoClass(UserAssetsDao.class);
        registerDaoClass(ColorDao.class);
        registerDaoClass(QRcodeInfoDao.class);
        registerDaoClass(DBTemplateAudioInfoDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        // Sessions opened without arguments use Session identity scope, so each session caches the
        // entities it has loaded.
        return createSessionWithDefaultScope();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    public EditorDaoSession createSessionWithDefaultScope() {
        return new EditorDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public EditorDaoSession createSession(IdentityScopeType type) {
        return new EditorDaoSession(db, type, daoConfigMap);
    }

    /**
     * The flag goes unchanged to each DAO's createTable, and the tables are built in the order
     * they are listed.
     */
    public static void createAllTables(Database db, boolean ignoreFlag) {
        UserAssetsDao.createTable(db, ignoreFlag);
        ColorDao.createTable(db, ignoreFlag);
        QRcodeInfoDao.createTable(db, ignoreFlag);
        DBTemplateAudioInfoDao.createTable(db, ignoreFlag);
    }

    public static void dropAllTables(Database db, boolean ignoreFlag) {
        UserAssetsDao.dropTable(db, ignoreFlag);
        ColorDao.dropTable(db, ignoreFlag);
        QRcodeInfoDao.dropTable(db, ignoreFlag);
        DBTemplateAudioInfoDao.dropTable(db, ignoreFlag);
    }
}

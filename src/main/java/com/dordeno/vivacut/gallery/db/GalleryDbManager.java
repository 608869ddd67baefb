/*
 * Lazily creates one process-wide holder for the gallery database. The first getInstance call
 * opens "gallery.db" through a greenDAO open helper, starts a DaoSession and wraps it in a
 * MediaDao. Later calls return the same instance, and getMediaDao hands out that one MediaDao.
 */
package com.dordeno.vivacut.gallery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.gallery.db.bean.DaoMaster;
import com.dordeno.vivacut.gallery.db.bean.DaoSession;
import com.dordeno.vivacut.gallery.db.dao.MediaDao;

import org.greenrobot.greendao.database.Database;

public class GalleryDbManager {

    private DbOpenHelper openHelper;
    private boolean initialized;
    private DaoSession daoSession;
    private static volatile GalleryDbManager instance;
    private MediaDao mediaDao;

    /**
     * Both null checks run under the class lock, so only the first call constructs the manager and
     * opens the database.
     */
    public static GalleryDbManager getInstance() {
        synchronized (GalleryDbManager.class) {
            if (instance == null) {
                synchronized (GalleryDbManager.class) {
                    if (instance == null) {
                        instance = new GalleryDbManager();
                    }
                }
            }
            return instance;
        }
    }

    private GalleryDbManager() {
        initDatabase();
    }

    /**
     * Runs from the constructor. The initialized flag makes a repeat call return early. It uses
     * the application context, so the holder keeps no Activity alive.
     */
    private void initDatabase() {
        if (initialized) {
            return;
        }
        synchronized (GalleryDbManager.this) {
            initialized = true;
            Context context = AppContextHolder.getContext().getApplicationContext();
            openHelper = new DbOpenHelper(context, "gallery.db");
            // Opens or creates the database file before the session is built on it.
            Database db = openHelper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
            createMediaDao(daoSession);
        }
    }

    private void createMediaDao(DaoSession session) {
        mediaDao = new MediaDao(session);
    }

    public MediaDao getMediaDao() {
        return mediaDao;
    }

    class DbOpenHelper extends DaoMaster.OpenHelper {

        DbOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * With an empty body, opening a file whose stored version is newer does not throw, and the
         * existing tables are left as they are.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}

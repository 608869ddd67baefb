/*
 * Serves DAOs for a SQLite database named assets.db, opened through a greenDAO helper when init
 * runs. getDao builds each DAO once per requested class and caches it. Only UserAssets can be
 * served, wrapped in UserAssetCache, and other classes get null. init must run before getDao,
 * because createDao reads the session that init creates.
 */
package com.dordeno.vivacut.editor.userasset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.vivacut.editor.db.BaseDao;
import com.dordeno.vivacut.editor.db.DaoProvider;
import com.dordeno.vivacut.editor.db.EditorDaoMaster;
import com.dordeno.vivacut.editor.db.EditorDaoSession;

import org.greenrobot.greendao.database.Database;

import java.util.HashMap;
import java.util.Map;

public class UserAssetManager extends DaoProvider {
    /**
     * Keyed by the requested class; lookups that produce null are not stored, so they are retried
     * on each call.
     */
    private Map<Class, BaseDao> daoCache = new HashMap<>();
    private EditorDaoSession daoSession;

    private UserAssetOpenHelper openHelper;

    class UserAssetOpenHelper extends EditorDaoMaster.DevOpenHelper {
        public UserAssetOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // On a downgrade every table is dropped and recreated, so stored assets are lost.
            EditorDaoMaster.dropAllTables(wrap(db), true);
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        openHelper = new UserAssetOpenHelper(context, "assets.db");
        // Opening the database here creates the file and runs onCreate or the upgrade hooks before
        // the wrapped handle is taken.
        openHelper.getWritableDatabase();
        Database database = openHelper.getWritableDb();
        daoSession = new EditorDaoMaster(database).createSessionWithDefaultScope();
        initSession();
    }

    private void initSession() {
    }

    @Override
    public synchronized <T> BaseDao<T> getDao(Class<? extends T> cls) {
        BaseDao dao = daoCache.get(cls);
        if (null == dao) {
            dao = createDao(cls);
            if (null != dao) {
                daoCache.put(cls, dao);
            }
        }

        return dao;
    }

    private final BaseDao createDao(Class cls) {
        // isAssignableFrom is true when cls is UserAssets or one of its supertypes, so a request
        // for Object.class also receives the asset cache.
        if (cls.isAssignableFrom(UserAssets.class)) {
            return new UserAssetCache(daoSession.getUserAssetsDao());
        }
        return null;
    }
}

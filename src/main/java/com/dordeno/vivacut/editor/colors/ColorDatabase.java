package com.dordeno.vivacut.editor.colors;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.vivacut.editor.db.BaseDao;
import com.dordeno.vivacut.editor.db.DaoProvider;
import com.dordeno.vivacut.editor.db.EditorDaoMaster;
import com.dordeno.vivacut.editor.db.EditorDaoSession;

import org.greenrobot.greendao.database.Database;

import java.util.HashMap;
import java.util.Map;

public class ColorDatabase extends DaoProvider {
    private ColorOpenHelper colorOpenHelper;
    private EditorDaoSession daoSession;
    private Map<Class, BaseDao> repositories = new HashMap<>();

    @Override
    protected void init(Context context) {
        super.init(context);
        // Opening the writable database here runs the create, upgrade or downgrade callbacks
        // during init rather than on first query.
        colorOpenHelper = new ColorOpenHelper(context, "colors.db");
        colorOpenHelper.getWritableDatabase();
        Database db = colorOpenHelper.getWritableDb();
        // getDao relies on this session, so repositories can only be built after init has run.
        daoSession = new EditorDaoMaster(db).createSessionWithDefaultScope();
        afterInit();
    }


    /**
     * Returns the cached repository for the entity class, creating it on first use.
     *
     * @param entityClass entity class
     * @param <T>         entity type
     * @return repository, or null if none exists for the class
     */
    @Override
    public synchronized <T> BaseDao<T> getDao(Class<? extends T> entityClass) {
        // Synchronized so concurrent callers share one repository per class. A null result is
        // never cached, so an unknown class is looked up again on every call.
        BaseDao repository = repositories.get(entityClass);
        if (repository == null) {
            repository = createRepository(entityClass);
            if (repository != null) {
                repositories.put(entityClass, repository);
            }
        }
        return repository;
    }

    /**
     * Create a Repository based on the entity class
     *
     * @param entityClass entity class
     * @return repository, or null if none exists for the class
     */
    private final BaseDao createRepository(Class entityClass) {
        // True for Color and for any supertype of Color, so getDao(Object.class) also returns a
        // ColorRepository.
        if (entityClass.isAssignableFrom(Color.class)) {
            return new ColorRepository(daoSession.getColorDao());

        }
        return null;
    }

    private void afterInit() {

    }

    /**
     * Open helper that recreates all tables on downgrade and ignores upgrades.
     */
    class ColorOpenHelper extends EditorDaoMaster.DevOpenHelper {

        public ColorOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every table, if it exists, and rebuilds the schema, so stored colors are lost
            // on a downgrade.
            EditorDaoMaster.dropAllTables(wrap(db), true);
            onCreate(db);
        }

        /**
         * Creates the tables
         * @param db database
         */
        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        /**
         * Upgrades are ignored.
         *
         * @param db         database
         * @param oldVersion old version
         * @param newVersion new Version
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


        /**
         * Both upgrade overloads are empty, so a version increase keeps the existing tables and
         * data and runs no migration.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
        }
    }

}

/*
 * Holds one shared handle on the template database and the repositories built on it. init opens
 * the file and builds each repository and the REMOTE_RECORD DAO from one session; until init runs,
 * every getter returns null. init is synchronized and returns at once when a session exists, so
 * repeated calls keep the first context's database and the same repository objects.
 */
package com.dordeno.mobile.platform.template.db;

import android.content.Context;

import com.dordeno.mobile.platform.template.db.dao.RemoteRecordDao;
import com.dordeno.mobile.platform.template.db.repository.CollectRepository;
import com.dordeno.mobile.platform.template.db.repository.CollectRepositoryImpl;
import com.dordeno.mobile.platform.template.db.repository.TemplateInfoRepository;
import com.dordeno.mobile.platform.template.db.repository.TemplateInfoRepositoryImpl;
import com.dordeno.mobile.platform.template.db.repository.TemplateLockRepository;
import com.dordeno.mobile.platform.template.db.repository.TemplateLockRepositoryImpl;
import com.dordeno.mobile.platform.template.db.repository.TemplatePackageRepository;
import com.dordeno.mobile.platform.template.db.repository.TemplatePackageRepositoryImpl;
import com.dordeno.mobile.templatex.db.TemplateDaoMaster;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * The template DB ("template.db"): its groups, templates, locks and favourites.
 */
public class TemplateDbManager {
    /**
     * Created eagerly when the class loads, but it holds no database until init is called.
     */
    private static final TemplateDbManager INSTANCE = new TemplateDbManager();
    /**
     * A non-null session is also the "already initialised" flag that init checks.
     */
    private TemplateDaoSession session;
    private TemplateInfoRepository infoRepository;
    private TemplatePackageRepository packageRepository;
    private TemplateLockRepository lockRepository;
    private CollectRepository collectRepository;
    private RemoteRecordDao remoteRecordDao;

    public static TemplateDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the DB once; a schema change drops the old tables and makes them anew (they only
     * hold what the server hands out again).
     */
    public synchronized void init(Context context) {
        // A later call with a different context is ignored, because the first session stays in
        // use.
        if (session != null) {
            return;
        }
        TemplateDaoMaster.DevOpenHelper helper = new TemplateDaoMaster.DevOpenHelper(context, "template.db") {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                TemplateDaoMaster.dropAllTables(db, true);
                // Recreating the tables right after the drop leaves the upgraded file with the
                // current schema instead of no tables at all.
                onCreate(db);
            }
        };
        // getWritableDb opens the file, creating or upgrading it first, on the calling thread.
        session = new TemplateDaoMaster(helper.getWritableDb()).newSession();
        infoRepository = new TemplateInfoRepositoryImpl(session);
        packageRepository = new TemplatePackageRepositoryImpl(session);
        lockRepository = new TemplateLockRepositoryImpl(session);
        collectRepository = new CollectRepositoryImpl(session);
        // The DAO's constructor runs CREATE TABLE IF NOT EXISTS, so REMOTE_RECORD exists once init
        // returns, even on a fresh file.
        remoteRecordDao = new RemoteRecordDao(session.getDatabase());
    }

    public TemplateInfoRepository getTemplateInfoRepository() {
        return infoRepository;
    }

    /**
     * Alias of getTemplateInfoRepository; both return the same object.
     */
    public TemplateInfoRepository getInfoRepository() {
        return infoRepository;
    }

    public TemplatePackageRepository getPackageRepository() {
        return packageRepository;
    }

    public TemplateLockRepository getTemplateLockRepository() {
        return lockRepository;
    }

    /**
     * Alias of getTemplateLockRepository; both return the same object.
     */
    public TemplateLockRepository getLockRepository() {
        return lockRepository;
    }

    /**
     * Returns the collect repository under another name, by delegating to getCollectRepository.
     */
    public CollectRepository getDbHelper() {
        return getCollectRepository();
    }

    public CollectRepository getCollectRepository() {
        return collectRepository;
    }

    /** Null until init. */
    public RemoteRecordDao getRemoteRecordDao() {
        return remoteRecordDao;
    }
}

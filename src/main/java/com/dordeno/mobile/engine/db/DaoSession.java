/*
 * Gives one database session its own DAO for each of the four entity types. The constructor clones
 * the shared DaoConfig of each DAO and sets up an identity scope of the requested type on the
 * copy. It then builds the DAO on that copy and registers it under its entity class, so generic
 * session calls can find it. The getters return these same instances for the whole life of the
 * session.
 */
package com.dordeno.mobile.engine.db;

import com.dordeno.mobile.engine.prj.model.QEDBProject;
import com.dordeno.xiaoying.sdk.database.model.DBClip;
import com.dordeno.xiaoying.sdk.database.model.DBClipRef;
import com.dordeno.xiaoying.sdk.editor.model.ProjectPreSetting;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DBClipDao dbClipDao;
    private final DBClipRefDao dbClipRefDao;
    private final PreSettingDBObjectDao preSettingDbObjectDao;
    private final QEDBProjectDao qeDbProjectDao;

    private final DaoConfig dbClipIdentityScope;
    private final DaoConfig dbClipRefIdentityScope;
    private final DaoConfig preSettingIdentityScope;
    private final DaoConfig qeDbProjectIdentityScope;

    /**
     * The map must hold a config for each of the four DAO classes, as EngineDaoMaster registers
     * them; a missing entry makes get return null, and the clone call then throws.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate, so cached entities are not shared
        // with other sessions built from the same map.
        dbClipIdentityScope = daoConfigMap.get(DBClipDao.class).clone();
        dbClipIdentityScope.initIdentityScope(type);

        dbClipRefIdentityScope = daoConfigMap.get(DBClipRefDao.class).clone();
        dbClipRefIdentityScope.initIdentityScope(type);

        preSettingIdentityScope = daoConfigMap.get(PreSettingDBObjectDao.class).clone();
        preSettingIdentityScope.initIdentityScope(type);

        qeDbProjectIdentityScope = daoConfigMap.get(QEDBProjectDao.class).clone();
        qeDbProjectIdentityScope.initIdentityScope(type);

        dbClipDao = new DBClipDao(dbClipIdentityScope, this);
        dbClipRefDao = new DBClipRefDao(dbClipRefIdentityScope, this);
        preSettingDbObjectDao = new PreSettingDBObjectDao(preSettingIdentityScope, this);
        qeDbProjectDao = new QEDBProjectDao(qeDbProjectIdentityScope, this);

        registerDao(DBClip.class, dbClipDao);
        registerDao(DBClipRef.class, dbClipRefDao);
        registerDao(ProjectPreSetting.class, preSettingDbObjectDao);
        registerDao(QEDBProject.class, qeDbProjectDao);
    }

    public DBClipDao getDBClipDao() {
        return dbClipDao;
    }

    public DBClipRefDao getDBClipRefDao() {
        return dbClipRefDao;
    }

    public PreSettingDBObjectDao getPreSettingDBObjectDao() {
        return preSettingDbObjectDao;
    }

    public QEDBProjectDao getQEDBProjectDao() {
        return qeDbProjectDao;
    }
}

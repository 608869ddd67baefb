/*
 * Builds one set of the four template DAOs for a single session. The constructor clones each
 * config from the master's map and gives the clone its own identity scope of the requested type.
 * It then creates each DAO on its clone and registers the DAO under its entity class. Nothing is
 * mutated after construction, so the getters always return the same four DAO instances.
 */
package com.dordeno.mobile.templatex.db;

import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.db.entity.TemplateLockInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class TemplateDaoSession extends AbstractDaoSession {

    private final DaoConfig templatePackageScope;
    private final DaoConfig collectScope;
    private final DaoConfig templateInfoScope;
    private final DaoConfig lockInfoScope;

    private final QETemplatePackageDao templatePackageDao;
    private final QECollectDao collectDao;
    private final QETemplateInfoDao templateInfoDao;
    private final TemplateLockInfoDao lockInfoDao;

    public TemplateDaoSession(Database db, IdentityScopeType type,
                              Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below private to this session rather than shared
        // through the master's map; get returns null for an unregistered DAO class, which makes
        // clone throw.
        templatePackageScope = daoConfigMap.get(QETemplatePackageDao.class).clone();
        templatePackageScope.initIdentityScope(type);

        collectScope = daoConfigMap.get(QECollectDao.class).clone();
        collectScope.initIdentityScope(type);

        templateInfoScope = daoConfigMap.get(QETemplateInfoDao.class).clone();
        templateInfoScope.initIdentityScope(type);

        lockInfoScope = daoConfigMap.get(TemplateLockInfoDao.class).clone();
        lockInfoScope.initIdentityScope(type);

        // DAOs are created only after every scope is initialised, because each DAO picks up its
        // config's identity scope at construction and would otherwise see none.
        templatePackageDao = new QETemplatePackageDao(templatePackageScope, this);
        collectDao = new QECollectDao(collectScope, this);
        templateInfoDao = new QETemplateInfoDao(templateInfoScope, this);
        lockInfoDao = new TemplateLockInfoDao(lockInfoScope, this);

        // Mapping entity class to DAO lets the generic insert, update and load methods on
        // AbstractDaoSession find the right DAO from the class of the object passed in.
        registerDao(QETemplatePackage.class, templatePackageDao);
        registerDao(QECollect.class, collectDao);
        registerDao(QETemplateInfo.class, templateInfoDao);
        registerDao(TemplateLockInfo.class, lockInfoDao);
    }

    public QETemplatePackageDao getTemplatePackageDao() {
        return templatePackageDao;
    }

    public QECollectDao getCollectDao() {
        return collectDao;
    }

    public QETemplateInfoDao getTemplateInfoDao() {
        return templateInfoDao;
    }

    public TemplateLockInfoDao getLockInfoDao() {
        return lockInfoDao;
    }

}

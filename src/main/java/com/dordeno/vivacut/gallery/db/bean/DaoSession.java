/*
 * Wraps one database and hands its callers a MediaBeenDao whose identity cache follows the scope
 * chosen in DaoMaster.newSession. The DAO is built once per session, in the constructor.
 */
package com.dordeno.vivacut.gallery.db.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The gallery database's session: hands out the MediaBeen DAO.
 */
public class DaoSession extends AbstractDaoSession {

    private final MediaBeenDao mediaBeenDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone gives this session its own identity scope instead of changing the config the
        // master shares. The get returns null if MediaBeenDao was never registered with the
        // master.
        DaoConfig mediaBeenDaoConfig = daoConfigMap.get(MediaBeenDao.class).clone();
        mediaBeenDaoConfig.initIdentityScope(type);
        mediaBeenDao = new MediaBeenDao(mediaBeenDaoConfig, this);
        // Registering under the entity class lets the base session's generic insert and load calls
        // reach this DAO for MediaBeen objects.
        registerDao(MediaBeen.class, mediaBeenDao);
    }

    public MediaBeenDao getMediaBeenDao() {
        return mediaBeenDao;
    }
}

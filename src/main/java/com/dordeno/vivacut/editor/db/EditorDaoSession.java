/*
 * A greenDAO session over the editor database that holds one DAO each for user assets, colors, QR
 * code info and template audio info. Each DAO gets its own copy of the master's DaoConfig, set to
 * the requested identity scope type, so sessions do not share cached entities. Each entity class
 * is also registered against its DAO, so the base session's generic entity methods find the right
 * one.
 */
package com.dordeno.vivacut.editor.db;

import com.dordeno.vivacut.editor.colors.Color;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.userasset.UserAssets;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class EditorDaoSession extends AbstractDaoSession {

    private final UserAssetsDao userAssetsDao;
    private final ColorDao colorDao;
    private final QRcodeInfoDao qrCodeInfoDao;
    private final DBTemplateAudioInfoDao templateAudioInfoDao;

    private final DaoConfig userAssetsIdentityScope;
    private final DaoConfig colorIdentityScope;
    private final DaoConfig qrCodeIdentityScope;
    private final DaoConfig templateAudioIdentityScope;

    public EditorDaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> map) {
        super(db);
        // Cloning before initIdentityScope leaves the master's shared config untouched. The map
        // must hold an entry for each DAO class, or clone() throws a NullPointerException.
        userAssetsIdentityScope = map.get(UserAssetsDao.class).clone();
        userAssetsIdentityScope.initIdentityScope(identityScopeType);
        colorIdentityScope = map.get(ColorDao.class).clone();
        colorIdentityScope.initIdentityScope(identityScopeType);
        qrCodeIdentityScope = map.get(QRcodeInfoDao.class).clone();
        qrCodeIdentityScope.initIdentityScope(identityScopeType);
        templateAudioIdentityScope = map.get(DBTemplateAudioInfoDao.class).clone();
        templateAudioIdentityScope.initIdentityScope(identityScopeType);

        // The DAOs are built only after all four configs are ready, and each receives this session
        // as its owner.
        userAssetsDao = new UserAssetsDao(userAssetsIdentityScope, this);
        colorDao = new ColorDao(colorIdentityScope, this);
        qrCodeInfoDao = new QRcodeInfoDao(qrCodeIdentityScope, this);
        templateAudioInfoDao = new DBTemplateAudioInfoDao(templateAudioIdentityScope, this);

        // These class-to-DAO entries let AbstractDaoSession route generic calls such as
        // insert(entity) by the entity's class.
        registerDao(UserAssets.class, userAssetsDao);
        registerDao(Color.class, colorDao);
        registerDao(QRcodeInfo.class, qrCodeInfoDao);
        registerDao(DBTemplateAudioInfo.class, templateAudioInfoDao);
    }

    public UserAssetsDao getUserAssetsDao() {
        return userAssetsDao;
    }

    public ColorDao getColorDao() {
        return colorDao;
    }

    public QRcodeInfoDao getQRcodeInfoDao() {
        return qrCodeInfoDao;
    }

    public DBTemplateAudioInfoDao getDBTemplateAudioInfoDao() {
        return templateAudioInfoDao;
    }
}

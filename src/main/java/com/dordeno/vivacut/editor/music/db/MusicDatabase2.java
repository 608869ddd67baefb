/*
 * Keeps downloaded tracks in a greenDAO table of music.db behind one shared instance. init opens
 * the database once, and until it runs getAudioDao returns null. Saving first removes any row with
 * the same index, so each index has at most one row. The lists come back newest first by
 * createTime.
 */
package com.dordeno.vivacut.editor.music.db;

import android.content.Context;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.db.DBTemplateAudioInfoDao;
import com.dordeno.vivacut.editor.db.EditorDaoMaster;
import com.dordeno.vivacut.editor.music.db.dao.TemplateAudioDao;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloaded music list: one row per downloaded track, keyed by its template index. The
 * status the queries take is the music type (0 music, 1 sound effect).
 */
public class MusicDatabase2 implements TemplateAudioDao {
    private static final MusicDatabase2 INSTANCE = new MusicDatabase2();
    private DBTemplateAudioInfoDao dao;

    public static MusicDatabase2 getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized together with the null check, so repeated or concurrent calls open the database
     * only once.
     */
    public synchronized void init(Context context) {
        if (dao != null) {
            return;
        }
        Database db = new EditorDaoMaster.DevOpenHelper(context, "music.db") {
        }.getWritableDb();
        dao = new EditorDaoMaster(db).createSessionWithDefaultScope().getDBTemplateAudioInfoDao();
    }

    /** Null until init has run. */
    public TemplateAudioDao getAudioDao() {
        // Returns this rather than the greenDAO object, so callers go through the replacing save
        // and the detaching delete.
        return dao == null ? null : this;
    }

    public TemplateAudioDao getTemplateAudioDao() {
        return getAudioDao();
    }

    @Override
    public List<DBTemplateAudioInfo> queryAudioInfosByStatus(int status) {
        return dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.MusicType.eq(status))
                .orderDesc(DBTemplateAudioInfoDao.Properties.CreateTime).list();
    }

    @Override
    public List<DBTemplateAudioInfo> queryAudioInfosByCategory(String categoryId, int status) {
        return dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.CategoryId.eq(categoryId),
                DBTemplateAudioInfoDao.Properties.MusicType.eq(status))
                .orderDesc(DBTemplateAudioInfoDao.Properties.CreateTime).list();
    }

    @Override
    public void deleteByKey(String index) {
        dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.Index.eq(index))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete leaves cached entities in greenDAO's identity scope. detachAll drops
        // them, so later reads do not hand back rows that were deleted.
        dao.detachAll();
    }

    @Override
    public void saveAudioInfo(DBTemplateAudioInfo item) {
        if (item == null) {
            return;
        }
        // Deleting first keeps one row per index. A null _id lets the database assign a fresh key.
        // An item that already has a createTime keeps it; otherwise it is stamped now and sorts
        // first.
        deleteByKey(item.index);
        item._id = null;
        if (item.createTime == 0) {
            item.createTime = System.currentTimeMillis();
        }
        dao.insert(item);
    }

    @Override
    public void insertOrReplaceInTx(Iterable<DBTemplateAudioInfo> items) {
        // Each item replaces in turn, so of two items with the same index the later one stays.
        for (DBTemplateAudioInfo item : items) {
            saveAudioInfo(item);
        }
    }

    @Override
    public List<TemplateAudioCategory> queryCategories(int status) {
        Map<String, TemplateAudioCategory> categories = new LinkedHashMap<>();
        // Rows are read by categoryOrder, smallest first, and the map keeps the first row per
        // categoryId in order. Rows (a,2), (b,1), (a,0) give a, then b. Rows with no categoryId
        // are skipped.
        for (DBTemplateAudioInfo info : dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.MusicType.eq(status))
                .orderAsc(DBTemplateAudioInfoDao.Properties.CategoryOrder).list()) {
            if (info.categoryId != null && !categories.containsKey(info.categoryId)) {
                TemplateAudioCategory category = new TemplateAudioCategory();
                category.index = info.categoryId;
                category.name = info.categoryName;
                category.order = info.categoryOrder;
                categories.put(info.categoryId, category);
            }
        }
        return new ArrayList<>(categories.values());
    }

    @Override
    public void deleteByKeyInTx(Iterable<String> codeList) {
        for (String index : codeList) {
            deleteByKey(index);
        }
    }
}

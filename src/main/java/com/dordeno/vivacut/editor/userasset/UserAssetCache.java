/*
 * Puts an in-memory list in front of the greenDAO user-asset table, loaded once at construction.
 * Reads come from the list, and inserts go to the database first and then to the list. Only insert
 * and loadAll are served, and deleteAll throws.
 */
package com.dordeno.vivacut.editor.userasset;

import com.dordeno.vivacut.editor.db.BaseDao;
import com.dordeno.vivacut.editor.db.UserAssetsDao;

import java.util.LinkedList;
import java.util.List;

public class UserAssetCache implements BaseDao<UserAssets> {

    UserAssetsDao dao;
    List<UserAssets> cachedAssets = null;

    public UserAssetCache(UserAssetsDao dao) {
        this.dao = dao;

        init();
    }


    private void init() {
        if (null == cachedAssets) {
            // Every row is loaded at once, so rows written through the dao outside this class do
            // not appear in the list.
            cachedAssets = dao.queryBuilder().build().list();
        }
    }

    @Override
    public long insert(UserAssets userAssets) {
        return insertAssets(userAssets);
    }

    @Override
    public void deleteAll(List<UserAssets> userAssets) {
        throw new IllegalStateException("not Implement");
    }

    @Override
    public List<UserAssets> loadAll() {
        // A copy is returned, so callers can change it without altering the cache.
        return new LinkedList(cachedAssets);
    }

    public long insertAssets(UserAssets userAssets) {
        long id = dao.insert(userAssets);
        // The list receives a new object built with the returned id, not the caller's instance.
        if (id != -1) {
            if (null != cachedAssets) {
                cachedAssets.add(new UserAssets(id, userAssets.identifier, userAssets.parentIdentifier
                        , userAssets.userId, userAssets.createTime, userAssets.type));
            }
        }

        return id;
    }
}

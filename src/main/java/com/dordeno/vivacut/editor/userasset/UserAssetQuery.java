/*
 * Reads user assets through the DAO registered for assets.db and answers whether a given asset is
 * already recorded.
 */
package com.dordeno.vivacut.editor.userasset;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.db.BaseDao;
import com.dordeno.vivacut.editor.db.DaoProviderRegistry;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.List;

public final class UserAssetQuery {

    public static List<UserAssets> queryUserAssets() {
        BaseDao dao = DaoProviderRegistry.getDao(AppContextHolder.getAppContext(), "assets.db", UserAssets.class);
        if (null != dao) {
            return dao.loadAll();
        } else {
            // With no DAO registered the result is null, so callers must handle null as well as an
            // empty list.
            return null;
        }
    }

    /**
     * A match needs an equal type and identifier; for example identifier "a", type 2 and an empty
     * parentId match a stored row ("a", parent "p", type 2).
     */
    public static boolean containsAsset(String identifier, String parentId, int type) {
        List<UserAssets> assets = queryUserAssets();
        if (CollectionUtils.isEmpty(assets)) {
            return false;
        }

        for (int i = 0; i < assets.size(); ++i) {
            UserAssets temp = assets.get(i);
            if (temp.type == type && TextUtils.equals(temp.identifier, identifier)) {
                // An empty parent id matches any parent
                if (TextUtils.isEmpty(parentId) || TextUtils.equals(temp.parentIdentifier, parentId)) {
                    return true;
                }
            }
        }
        return false;
    }
}

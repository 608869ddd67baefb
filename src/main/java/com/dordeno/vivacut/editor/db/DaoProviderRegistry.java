/*
 * Maps database names to DaoProvider instances. Each provider is created on its first request, its
 * init runs with the caller's Context, and it is then cached under its name for later calls.
 * getDao chains these steps, so callers get a typed BaseDao, or null when the name is empty or
 * unknown.
 */
package com.dordeno.vivacut.editor.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.vivacut.editor.colors.ColorDatabase;
import com.dordeno.vivacut.editor.userasset.UserAssetManager;

import java.util.HashMap;
import java.util.Map;

public final class DaoProviderRegistry {

    /**
     * getProvider reads and writes this map only while holding a lock on the map itself.
     */
    public static Map<String, DaoProvider> providerCache = new HashMap<>();

    @Nullable
    public static DaoProvider getProvider(@NonNull Context context,
                                          @NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        synchronized (providerCache) {
            DaoProvider provider = providerCache.get(name);
            if (provider == null) {
                // Unknown names yield null and are not cached, so every later call with such a
                // name runs the switch again.
                provider = createProvider(context, name);
                if (provider != null) {
                    providerCache.put(name, provider);
                }
            }
            return provider;
        }
    }

    @Nullable
    private static DaoProvider createProvider(Context context, String name) {
        DaoProvider result = null;
        switch (name) {
            case "colors.db":
                result = new ColorDatabase();
                break;
            case "assets.db":
                result = new UserAssetManager();
                break;
            default:
                break;
        }
        if (result != null) {
            // init runs inside getProvider's lock, before the provider is cached and returned, so
            // it runs once per name.
            result.init(context);
        }
        return result;
    }

    @Nullable
    public static <T> BaseDao<T> getDao(Context context, @NonNull String databaseName,
                                        @NonNull Class<? extends T> entityClass) {
        DaoProvider provider = getProvider(context, databaseName);
        // Example: getDao(ctx, "colors.db", Color.class) builds a ColorDatabase on first use,
        // inits it, caches it and asks it for the DAO. A name such as "x.db" returns null without
        // calling getDao.
        return null == provider ? null : provider.getDao(entityClass);
    }

}

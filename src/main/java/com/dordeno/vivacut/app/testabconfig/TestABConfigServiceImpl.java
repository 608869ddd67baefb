package com.dordeno.vivacut.app.testabconfig;

import android.app.Application;
import android.content.Context;

import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.testabconfig.ITestABConfigService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The AB values the platform serves: the keys of the efficacy list in the app config (AppConfigRouter),
 * read when asked, so a refreshed config applies at once. A missing key, or a value of another kind,
 * reads as the default.
 */
public class TestABConfigServiceImpl implements ITestABConfigService {

    @Override
    public void init(Context context) {
    }

    /**
     * The values come with the app config that the device login refreshes; nothing to set up here.
     */
    @Override
    public void init(Application application, boolean isDebug) {
    }

    @Override
    public boolean getABConfigBoolean(String key) {
        JsonElement value = value(key);
        try {
            return value != null && (value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : value.getAsInt() != 0);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public int getABConfigInt(String key) {
        return getABConfigInt(key, 0);
    }

    @Override
    public int getABConfigInt(String key, int defaultValue) {
        JsonElement value = value(key);
        try {
            return value == null ? defaultValue : value.getAsInt();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    @Override
    public String getABConfigString(String key) {
        JsonElement value = value(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static JsonElement value(String key) {
        JsonObject list = AppConfigRouter.getEfficacyList();
        JsonElement value = list == null ? null : list.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }
}

// Stand-in for the in-house H5 container (com.vivavideo.mobile.h5core), not served by any registry: shows the page in a WebView and hands its calls to the plugins.
package com.vivavideo.mobile.h5core.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vivavideo.mobile.h5api.api.H5Bundle;
import com.vivavideo.mobile.h5api.api.H5Context;
import com.vivavideo.mobile.h5api.api.H5PluginConfig;
import com.vivavideo.mobile.h5api.service.H5ProviderManager;
import com.vivavideo.mobile.h5api.service.HybridService;
import com.vivavideo.mobile.h5core.ui.H5Activity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each service is one page session: its plugin list is read when the page is created. */
public class HybridServiceImpl implements HybridService {
    private static final Map<String, List<H5PluginConfig>> SESSIONS = new ConcurrentHashMap<>();
    private final String sessionId = UUID.randomUUID().toString();
    private final List<H5PluginConfig> plugins = new CopyOnWriteArrayList<>();

    public HybridServiceImpl() {
        SESSIONS.put(sessionId, plugins);
    }

    /** The plugin list of a session, removed once the page has taken it. */
    public static List<H5PluginConfig> takePlugins(String sessionId) {
        List<H5PluginConfig> list = sessionId == null ? null : SESSIONS.remove(sessionId);
        return list == null ? new CopyOnWriteArrayList<>() : list;
    }

    @Override
    public void startPage(H5Context context, H5Bundle params) {
        Context ctx = context.getContext();
        Intent intent = new Intent(ctx, H5Activity.class);
        intent.putExtras(params.getParams());
        intent.putExtra(H5Activity.EXTRA_SESSION, sessionId);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    public HybridService addPluginConfig(H5PluginConfig config) {
        plugins.add(config);
        return this;
    }

    @Override
    public H5ProviderManager getProviderManager() {
        return H5ProviderManager.getInstance();
    }
}

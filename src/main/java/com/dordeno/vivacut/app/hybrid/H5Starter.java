/*
 * Starts hybrid H5 pages and sets up each new HybridService with a fixed set of plugin configs
 * plus any configs and providers contributed through registered H5Injector modules. Modules live
 * in two static registries: plugin-config injectors in a list and provider injectors in a map
 * keyed by target class, so a module only applies to pages opened after it is registered. Opening
 * a page stores the URL in the bundle under "url", builds an H5Context and calls registerPlugins,
 * which adds the plugin configs, a network provider and, when one is injected, a file provider.
 */
package com.dordeno.vivacut.app.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.plugin.PlatformPlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5AuthPlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5ClipboardPlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5CommonPlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5DeviceAuthPlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5FilePlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5NetworkPlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5PagePlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5ShareBridgePlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5UserPlugin;
import com.dordeno.vivacut.app.lifecycle.ActivityStack;
import com.dordeno.vivacut.router.app.H5Injector;
import com.vivavideo.mobile.h5api.api.H5Context;
import com.vivavideo.mobile.h5api.api.H5NetworkHandler;
import com.vivavideo.mobile.h5api.api.H5Params;
import com.vivavideo.mobile.h5api.api.H5Plugin;
import com.vivavideo.mobile.h5api.api.H5PluginConfig;
import com.vivavideo.mobile.h5api.page.H5Page;
import com.vivavideo.mobile.h5api.provider.FileProvider;
import com.vivavideo.mobile.h5api.provider.NetworkProvider;
import com.vivavideo.mobile.h5api.service.HybridService;
import com.vivavideo.mobile.h5core.service.HybridServiceImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("rawtypes")
public class H5Starter {
    /**
     * Injectors whose target class is H5PluginConfig, kept in registration order; copy-on-write so
     * buildPluginConfigs can iterate while another thread registers.
     */
    private static final List<H5Injector<H5PluginConfig>> pluginModules = new CopyOnWriteArrayList<>();
    /**
     * Provider injectors keyed by target class; a second registration for the same class replaces
     * the first.
     */
    private static final Map<Class<?>, H5Injector> providerModules = new ConcurrentHashMap<>();

    /**
     * Uses the application context instead of the top activity; here registerPlugins is called
     * only after startPage has returned.
     */
    public static void openPageWithAppContext(String url, Bundle bundle) {
        HybridService hybridService = new HybridServiceImpl();
        H5Params params = new H5Params();
        // A null bundle is replaced by a fresh one; a caller-supplied bundle is modified in place,
        // since the URL is written into it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", url);
        params.setParams(bundle);
        H5Context h5Context = new H5Context(AppContextHolder.getAppContext());
        hybridService.startPage(h5Context, params);
        registerPlugins(hybridService);
    }

    /**
     * Prefers the activity on top of ActivityStack, falling back to the application context when
     * the stack has no entry or the weak reference has been cleared.
     */
    private static Context getContext() {
        WeakReference<Activity> topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            Activity activity = topActivity.get();
            if (activity != null) {
                return activity;
            }
        }
        return AppContextHolder.getAppContext();
    }

    public static void openPage(String url, Bundle bundle) {
        HybridService hybridService = new HybridServiceImpl();
        H5Params params = new H5Params();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", url);
        params.setParams(bundle);
        H5Context h5Context = new H5Context(getContext());
        // Plugins and providers are put on the service before startPage is called.
        registerPlugins(hybridService);
        hybridService.startPage(h5Context, params);
    }

    /**
     * One H5NetworkPlugin instance serves two roles: it is added to the config list as a ready
     * plugin instance and is passed as the handler behind the fallback network provider.
     */
    private static void registerPlugins(HybridService hybridService) {
        H5NetworkPlugin h5NetworkPlugin = new H5NetworkPlugin(AppContextHolder.getAppContext());
        for (H5PluginConfig config : buildPluginConfigs(h5NetworkPlugin)) {
            hybridService.addPluginConfig(config);
        }
        registerNetworkProvider(hybridService, h5NetworkPlugin);
        registerFileProvider(hybridService);
    }

    /**
     * Uses only the first object the injector adds to its list; with no injector, or an injector
     * that adds nothing, an H5ProviderAdapter around the given handler is used, so a network
     * provider is set on every call.
     */
    private static void registerNetworkProvider(HybridService hybridService, H5NetworkHandler networkHandler) {
        H5Injector h5Injector = providerModules.get(NetworkProvider.class);
        NetworkProvider networkProvider = null;
        if (h5Injector != null) {
            ArrayList arrayList = new ArrayList();
            h5Injector.inject(arrayList);
            if (!arrayList.isEmpty()) {
                networkProvider = (NetworkProvider) arrayList.get(0);
            }
        }
        if (networkProvider == null) {
            networkProvider = new H5ProviderAdapter(networkHandler);
        }
        hybridService.getProviderManager().setProvider(NetworkProvider.class.getName(), networkProvider);
    }

    /**
     * Unlike the network provider there is no fallback: without an injector, or when it adds
     * nothing, the provider manager gets no file provider from this call.
     */
    private static void registerFileProvider(HybridService hybridService) {
        H5Injector h5Injector = providerModules.get(FileProvider.class);
        FileProvider fileProvider = null;
        if (h5Injector != null) {
            ArrayList arrayList = new ArrayList();
            h5Injector.inject(arrayList);
            if (!arrayList.isEmpty()) {
                fileProvider = (FileProvider) arrayList.get(0);
            }
        }
        if (fileProvider != null) {
            hybridService.getProviderManager().setProvider(FileProvider.class.getName(), fileProvider);
        }
    }

    /**
     * A plain return compiles because H5NetworkHandler is a subtype of H5Page; the same object is
     * handed back with no conversion.
     */
    static H5Page toH5Page(H5NetworkHandler networkHandler) {
        return networkHandler;
    }

    /**
     * Builds a new list in a fixed order: eight class-name entries, one entry holding the given
     * plugin instance, then one more class-name entry; every registered plugin module then
     * receives the same list and may append to or change it, in registration order.
     */
    public static List<H5PluginConfig> buildPluginConfigs(H5Plugin plugin) {
        ArrayList arrayList = new ArrayList();

        H5PluginConfig deviceAuthConfig = new H5PluginConfig();
        deviceAuthConfig.className = H5DeviceAuthPlugin.class.getName();
        arrayList.add(deviceAuthConfig);

        H5PluginConfig authConfig = new H5PluginConfig();
        authConfig.className = H5AuthPlugin.class.getName();
        arrayList.add(authConfig);

        H5PluginConfig pageConfig = new H5PluginConfig();
        pageConfig.className = H5PagePlugin.class.getName();
        arrayList.add(pageConfig);

        H5PluginConfig filePluginConfig = new H5PluginConfig();
        filePluginConfig.className = H5FilePlugin.class.getName();
        arrayList.add(filePluginConfig);

        H5PluginConfig h5ClipboardPluginConfig = new H5PluginConfig();
        h5ClipboardPluginConfig.className = H5ClipboardPlugin.class.getName();
        arrayList.add(h5ClipboardPluginConfig);

        H5PluginConfig shareBridgePluginConfig = new H5PluginConfig();
        shareBridgePluginConfig.className = H5ShareBridgePlugin.class.getName();
        arrayList.add(shareBridgePluginConfig);

        H5PluginConfig userPluginConfig = new H5PluginConfig();
        userPluginConfig.className = H5UserPlugin.class.getName();
        arrayList.add(userPluginConfig);

        H5PluginConfig platformPluginConfig = new H5PluginConfig();
        platformPluginConfig.className = PlatformPlugin.class.getName();
        arrayList.add(platformPluginConfig);

        // This entry sets plugin rather than className, carrying the caller's own object.
        H5PluginConfig pluginConfig = new H5PluginConfig();
        pluginConfig.plugin = plugin;
        arrayList.add(pluginConfig);

        H5PluginConfig commonPluginConfig = new H5PluginConfig();
        commonPluginConfig.className = H5CommonPlugin.class.getName();
        arrayList.add(commonPluginConfig);

        if (!pluginModules.isEmpty()) {
            for (H5Injector<H5PluginConfig> module : pluginModules) {
                module.inject(arrayList);
            }
        }

        return arrayList;
    }

    /**
     * Routes by target class: H5PluginConfig injectors are appended to the list, so registering
     * one twice makes it run twice, while any other target class replaces the stored provider
     * injector for that class.
     */
    public static void registerPluginModule(H5Injector h5Injector) {
        if (h5Injector.getTargetClass() == H5PluginConfig.class) {
            pluginModules.add((H5Injector<H5PluginConfig>) h5Injector);
        } else {
            providerModules.put(h5Injector.getTargetClass(), h5Injector);
        }
    }

    /**
     * Empties both registries; pages opened afterwards get only the built-in configs and the
     * H5ProviderAdapter network provider.
     */
    public static void clearRegistrations() {
        pluginModules.clear();
        providerModules.clear();
    }
}

/*
 * Opens feedback web pages. A single lazily created instance holds a ParamProvider supplied by the
 * host, and openPage starts a hybrid page for a URL, then registers plugins and a config provider
 * on the same service object. The provider, when set, adds its own plugin configs and may replace
 * the default FeedbackHybridConfig. FaqPlugin and CommonPlugin are added after those, and
 * CommonPlugin reads the same provider back through the singleton, so setParamProvider must run
 * first or its answers are empty.
 */
package com.dordeno.moblie.component.feedback.plugin.hybrid;

import android.content.Context;
import android.os.Bundle;

import com.vivavideo.mobile.h5api.api.H5Bundle;
import com.vivavideo.mobile.h5api.api.H5Context;
import com.vivavideo.mobile.h5api.api.H5PluginConfig;
import com.vivavideo.mobile.h5api.api.HybridConfig;
import com.vivavideo.mobile.h5api.config.H5Config;
import com.vivavideo.mobile.h5api.provider.H5ConfigProvider;
import com.vivavideo.mobile.h5api.service.HybridService;
import com.vivavideo.mobile.h5core.service.HybridServiceImpl;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.List;

/**
 * 反馈H5模块对外提供的入口类
 */
public class QvFeedbackHybridApp {

    /**
     * SYNCHRONIZED mode means concurrent first calls still build exactly one instance, through
     * InstanceFactory.
     */
    private static final Lazy<QvFeedbackHybridApp> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) InstanceFactory.instance);

    /**
     * Stays null until the host calls setParamProvider; registerPlugins and CommonPlugin both
     * check for null before using it.
     */
    private ParamProvider paramProvider;

    private QvFeedbackHybridApp() {

    }

    /**
     * The marker is ignored; InstanceFactory calls this with null to reach the private
     * constructor.
     */
    public QvFeedbackHybridApp(DefaultConstructorMarker marker) {
        this();
    }

    public final static Companion Companion2 = new Companion(null);

    public static final class Companion {
        static final KProperty[] properties = {
                (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/dordeno/" +
                        "moblie/component/feedback/plugin/hybrid/QvFeedbackHybridApp;"))
        };

        /**
         * The first call creates the instance and later calls return the same one; the property
         * entry read here has no effect on the result.
         */
        public final QvFeedbackHybridApp getInstance() {
            Lazy lazy = instanceLazy;
            Companion companion = Companion2;
            KProperty property = properties[0];
            return (QvFeedbackHybridApp) lazy.getValue();
        }

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static final class InstanceFactory extends Lambda implements Function0 {
        public static final InstanceFactory instance = new InstanceFactory();

        InstanceFactory() {
            super(0);
        }

        public final QvFeedbackHybridApp createInstance() {
            return new QvFeedbackHybridApp(null);
        }

        @Override
        public Object invoke() {
            return createInstance();
        }
    }
    /**
     * A null provider throws, so once set the provider can be replaced but not cleared.
     */
    public void setParamProvider(ParamProvider paramProvider) {
        Intrinsics.checkParameterIsNotNull(paramProvider, "paramProvider");
        this.paramProvider = paramProvider;
    }

    public final ParamProvider getParamProvider() {
        return this.paramProvider;
    }

    /**
     * 打开H5页面
     *
     * @param ctx 上下文
     * @param url 页面地址
     */
    public void openPage(Context ctx, String url) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(url, "url");

        // A new service object is made on every call, and the plugins and config below are
        // registered on that object.
        HybridServiceImpl h5Page = new HybridServiceImpl();

        H5Bundle startParams = new H5Bundle();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startParams.setParams(bundle);

        h5Page.startPage(new H5Context(ctx.getApplicationContext()), startParams);

        registerPlugins(ctx, h5Page);
    }

    private final void registerPlugins(Context ctx, HybridService h5Page) {
        // Starts with the default config; the adapter keeps this holder and reads its current
        // element on every getConfig call.
        Ref.ObjectRef ref = new Ref.ObjectRef();
        ref.element = (HybridConfig) new FeedbackHybridConfig(ctx);

        // Without a provider, only the default config and the two built-in plugins are registered.
        if (paramProvider != null) {
            List<H5PluginConfig> pluginConfigs = paramProvider.getPluginConfigs();
            if (pluginConfigs != null) {
                for (H5PluginConfig pluginConfig : pluginConfigs) {
                    h5Page.addPluginConfig(pluginConfig);
                }
            }

            // a config from the provider replaces the default one
            HybridConfig providerConfig = paramProvider.getProviderConfig();
            ref.element = providerConfig == null ?
                    (HybridConfig) ref.element : providerConfig;
        }

        h5Page.getProviderManager().setProvider(H5ConfigProvider.class.getName(), new ConfigProviderAdapter(ref));

        H5PluginConfig faqPlugin = new H5PluginConfig();
        faqPlugin.className = FaqPlugin.class.getName();
        H5PluginConfig commonPlugin = new H5PluginConfig();
        commonPlugin.className = CommonPlugin.class.getName();
        // The built-in FAQ and common plugins go in after the provider's, so a provider returning
        // two configs leads to four plugin configs added for this page.
        h5Page.addPluginConfig(faqPlugin).addPluginConfig(commonPlugin);
    }

    static final class ConfigProviderAdapter implements H5ConfigProvider {

        public final HybridConfig getHybridConfig() {
            return (HybridConfig) this.config.element;
        }

        @Override
        public H5Config getConfig() {
            // Throws ClassCastException if the chosen config is not also an H5Config.
            return (H5Config) this.getHybridConfig();
        }

        final Ref.ObjectRef config;

        ConfigProviderAdapter(Ref.ObjectRef config) {
            this.config = config;
        }
    }

    /**
     * Exposes the Lazy itself, so callers can test isInitialized without creating the instance.
     */
    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }
}

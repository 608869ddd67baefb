/*
 * Holds process-wide state for the feedback module: its config, its settings source and its data
 * service. The single FeedbackCore is created lazily the first time getInstance2 reads the Lazy
 * holder, whose factory calls the private constructor. setProvider copies the config and the data
 * service out of the provider once, while getSettings asks the provider again on every call. Until
 * setProvider runs, config is a default FeedbackConfig, the data service is null and settings come
 * back as a fresh default FeedbackSettings.
 */
package com.dordeno.moblie.component.feedback;

import com.dordeno.moblie.component.feedback.config.FeedbackConfig;
import com.dordeno.moblie.component.feedback.config.FeedbackSettings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class FeedbackCore {
    /**
     * companion and instance point to the same Companion object.
     */
    public static final Companion companion = new Companion(null);
    public static final Companion instance = companion;
    /**
     * SYNCHRONIZED mode ensures that concurrent first calls still create only one FeedbackCore.
     */
    private static final Lazy<FeedbackCore> lazyHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) InstanceFactory.instance);

    private FeedbackConfig config = new FeedbackConfig();
    private FeedbackService dataService;
    private FeedbackProvider provider;

    static final class InstanceFactory extends Lambda implements Function0 {
        public static final InstanceFactory instance = new InstanceFactory();

        InstanceFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createInstance();
        }

        public final FeedbackCore createInstance() {
            return new FeedbackCore(null);
        }
    }

    /**
     * The marker is ignored; this constructor only exists so the factory can reach the private
     * no-argument constructor.
     */
    public FeedbackCore(DefaultConstructorMarker marker) {
        this();
    }

    public final static class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstruct) {
            this();
        }

        /**
         * The first getValue runs InstanceFactory; every later call returns that same instance.
         */
        public final FeedbackCore getInstance2() {
            Lazy holder = FeedbackCore.getHolder();
            Companion companion = FeedbackCore.companion;
            return (FeedbackCore) holder.getValue();
        }

        public final FeedbackCore getCore() {
            return getInstance2();
        }
    }

    private FeedbackCore() {
    }

    public static final Lazy getHolder() {
        return lazyHolder;
    }

    public final void setProvider(FeedbackProvider provider) {
        // provider must be non-null, since it is dereferenced at once; a second call replaces the
        // provider, config and service together.
        this.provider = provider;
        this.config = provider.getConfig();
        this.dataService = provider.getDataService();
    }

    public final FeedbackConfig getConfig() {
        return this.config;
    }

    /**
     * Falls back to a new default object on every call made before a provider is set, so callers
     * never receive null.
     */
    public final FeedbackSettings getSettings() {
        FeedbackProvider feedbackProvider = this.provider;
        if (feedbackProvider == null) {
            return new FeedbackSettings();
        }
        return feedbackProvider.getSettings();
    }

    public final FeedbackService getDataService() {
        return this.dataService;
    }


}

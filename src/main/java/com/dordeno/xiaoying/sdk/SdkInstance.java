/*
 * Holds the process-wide SDK setup: the application context and an immutable Config built with its
 * Builder. init stores both, sets up the config prefs, applies the export path and creates the
 * engine, in that order. Other classes read the context and config back through getInstance.
 */
package com.dordeno.xiaoying.sdk;

import android.content.Context;

import com.dordeno.xiaoying.sdk.config.ConfigPrefs;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;

/** The SDK's setup: its context, the template file provider, the export path and its tips. */
public class SdkInstance {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final SdkInstance INSTANCE = new SdkInstance();
    private Context context;
    /**
     * A config with every field empty, so the getters work before init; the template provider is
     * null until init sets one.
     */
    private Config config = new Config.Builder().build();

    public static SdkInstance getInstance() {
        return INSTANCE;
    }

    /** Keeps the config, sets the export path and creates the engine. */
    public void init(Context context, Config config) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        // The context is stored first because the prefs and the engine are set up from it.
        ConfigPrefs.getInstance().init(this.context);
        // Without an export path, SdkPaths keeps the one it already had.
        if (config.exportPath != null) {
            SdkPaths.setExportPath(config.exportPath);
        }
        EngineHolder.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public TemplateFileProvider getTemplateFileProvider() {
        return config.templateFileProvider;
    }

    /**
     * Values are copied from the builder when build is called, so later builder changes do not
     * reach a built config.
     */
    public static class Config {
        public final TemplateFileProvider templateFileProvider;
        public final int sdcardFullTip;
        public final int saveFailedTip;
        public final String exportPath;
        public final boolean enableEngLog;

        private Config(Builder builder) {
            templateFileProvider = builder.templateFileProvider;
            sdcardFullTip = builder.sdcardFullTip;
            saveFailedTip = builder.saveFailedTip;
            exportPath = builder.exportPath;
            enableEngLog = builder.enableEngLog;
        }

        public static class Builder {
            private TemplateFileProvider templateFileProvider;
            private int sdcardFullTip;
            private int saveFailedTip;
            private String exportPath;
            private boolean enableEngLog;

            public Builder setTemplateFileProvider(TemplateFileProvider provider) {
                templateFileProvider = provider;
                return this;
            }

            public Builder setSdcardFullTip(int resId) {
                sdcardFullTip = resId;
                return this;
            }

            public Builder setSaveFailedTip(int resId) {
                saveFailedTip = resId;
                return this;
            }

            public Builder setExportPath(String path) {
                exportPath = path;
                return this;
            }

            public Builder setEnableEngLog(boolean enable) {
                enableEngLog = enable;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}

package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.content.Context;

import xiaoying.engine.QEngine;

/** Holds the one engine of the process, created on first use. */
public class EngineHolder implements AssetHelper {
    /** Storyboard work mode 0: editing. */
    private static final int WORK_MODE_EDIT = 0;
    private static final EngineHolder INSTANCE = new EngineHolder();
    private QEngine engine;
    private Context context;
    private LogListener logListener;

    /** Hears the engine's log lines. */
    public interface LogListener {
        void onLog(String log);
    }

    protected EngineHolder() {
    }

    public static EngineHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context;
        }
        getEngine();
    }

    public synchronized QEngine getEngine() {
        if (engine == null) {
            QEngine created = new QEngine();
            if (created.create() == 0) {
                engine = created;
            }
        }
        return engine;
    }

    /** Where bundled engine assets are read from. */
    @Override
    public String getAssetSource() {
        return "assets_android://xiaoying/";
    }

    public int getWorkMode() {
        return WORK_MODE_EDIT;
    }

    public void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called before a new stream is built: the engine is created again if it was lost.
     */
    public synchronized void reset() {
        getEngine();
    }
}

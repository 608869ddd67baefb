/*
 * Keeps one process-wide ThePluginModel behind a holder-class singleton, which is created on the
 * first getInstance call; callers store a model, then read it back through its obtain() call or
 * compare paths against it.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;

public class PluginModelManager {

    private ThePluginModel model;

    private PluginModelManager() {
    }

    public static PluginModelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setModel(ThePluginModel model) {
        this.model = model;
    }

    public ThePluginModel obtainModel() {
        // Returns null until setModel has stored a non-null model.
        return model != null ? model.obtain() : null;
    }

    public boolean isSameModel(String xytPath) {
        // Returns false with no model; TextUtils.equals treats two nulls as equal, so a null path
        // matches a model whose path is null.
        return model != null && TextUtils.equals(xytPath, model.getXytPath());
    }

    private static class SingletonHolder {
        static PluginModelManager INSTANCE = new PluginModelManager();
    }
}

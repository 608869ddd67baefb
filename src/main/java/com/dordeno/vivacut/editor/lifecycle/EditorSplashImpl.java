/*
 * Splash-phase initialiser for the editor that only delegates onCreate and onSyncBackgroundTask to
 * BaseSplashInit and adds no work of its own.
 */
package com.dordeno.vivacut.editor.lifecycle;

import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;

/**
 * app启动时需要初始化的模块，
 */
public class EditorSplashImpl extends BaseSplashInit {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onSyncBackgroundTask() {
        super.onSyncBackgroundTask();
    }
}

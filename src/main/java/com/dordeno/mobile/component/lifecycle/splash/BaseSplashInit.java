package com.dordeno.mobile.component.lifecycle.splash;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;

/** A module's part of the splash screen's start, reached by its route; LifecycleDispatcher runs it. */
public class BaseSplashInit implements IProvider {
    @Override
    public void init(Context context) {
    }

    public void onCreate() {
    }

    public void onSyncBackgroundTask() {
    }
}
